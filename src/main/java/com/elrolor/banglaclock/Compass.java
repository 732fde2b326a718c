/*
 * Compass screen that rotates a compass layout and a heading label to the azimuth reported by the
 * orientation sensor. The listener is registered in onResume and removed in onPause, so readings
 * arrive only while the screen is in front. A notice is shown instead when no such sensor exists.
 * onCreate applies the theme, logs a screen view, finds the views, loads a bottom ad and wires the
 * tab bar.
 */
package com.elrolor.banglaclock;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.clock.BottomTabNavigation;

public class Compass extends Activity implements SensorEventListener
{

    private FirebaseAnalytics analytics;


    private SensorManager sensorManager;
    private BanglaTextView enableNotice;

    private LinearLayout compassImage;
    private TextView headingText;

    /**
     * Rotation last applied to the compass layout, the negated azimuth; each animation starts from
     * it so turns continue from the previous reading.
     */
    private float currentAngle=0;

    /**
     * Loads a banner into the AdView with the given id.
     */
    private void loadAd(int id) {
        AdView adView =findViewById(id);

        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        adView.loadAd(adRequest);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
            if (SettingsActivity.getActiveTheme(this).equals("Black"))
                setTheme(R.style.Theme_Black);
            else if (SettingsActivity.getActiveTheme(this).equals("White"))
                setTheme(R.style.Theme_White);
        setContentView(R.layout.activity_compass);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("Screen","Compass");
        analytics.logEvent("ScreenView", bundle);

        enableNotice=findViewById(R.id.tvCompassEnableOrNot);
        compassImage=findViewById(R.id.imgCompass);
        headingText=findViewById(R.id.tvHeading);
        sensorManager= (SensorManager) getSystemService(SENSOR_SERVICE);
        // load ad
        loadAd(R.id.adViewCompassBottom);
        new BottomTabNavigation(this, this).setupClickListeners();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the screen is not in front.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_GAME);
        // The same default-sensor lookup decides whether the unsupported notice is shown.
        if(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)!=null){
            enableNotice.setVisibility(View.GONE);
            System.out.println("Compass  supported");
        }
        else
        {
            enableNotice.setVisibility(View.VISIBLE);
            System.out.println("Compass not supported");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // values[0] of the orientation sensor is the azimuth in degrees; rounding keeps the label
        // a whole number.
        float azimuth =Math.round( event.values[0]);

        headingText.setText((int)azimuth+"");

        // The layout turns against the heading while the label turns by the mirrored amount.
        // Example: going from 30 to 90 animates the layout from -30 to -90 and the label from 30
        // to 90 over 210 ms, and setFillAfter holds each at its end angle.
        RotateAnimation imageRotation= new RotateAnimation(currentAngle,(-azimuth),
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        imageRotation.setDuration(210);
        imageRotation.setFillAfter(true);
        RotateAnimation headingRotation= new RotateAnimation(-currentAngle,(azimuth),
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        headingRotation.setDuration(210);
        headingRotation.setFillAfter(true);
        compassImage.startAnimation(imageRotation);
        headingText.startAnimation(headingRotation);
        // Saved as the start angle for the next pair of animations.
        currentAngle=-azimuth;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }
}
