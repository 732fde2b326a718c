/*
 * Drives a two-row tab bar shared by the app's screens. It looks up the menu rows and buttons in
 * the given activity's layout, and setupClickListeners wires two toggle buttons and six
 * destination buttons. The toggles swap which row is shown with chained slide animations: one row
 * slides out, and the other slides in only when that first animation ends. Both directions share
 * the cached holder width as the slide distance. Destination buttons start the chosen screen and
 * finish the current one, unless the current screen is already that one.
 */
package app.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.elrolor.banglaclock.AlarmActivity;
import com.elrolor.banglaclock.CalendarActivity;
import com.elrolor.banglaclock.Compass;
import com.elrolor.banglaclock.MainActivity;
import com.elrolor.banglaclock.OnthisdayActivity;
import com.elrolor.banglaclock.R;
import com.elrolor.banglaclock.SettingsActivity;

public class BottomTabNavigation {
    private Context context;
    private Activity activity;
    private LinearLayout topTabMenu;
    private LinearLayout bottomTabMenu;
    private LinearLayout showTopButtonLayout;
    private LinearLayout showBottomButtonLayout;
    private LinearLayout bottomTabHolder;
    private LinearLayout homeButtonLayout;
    private LinearLayout onThisDayButtonLayout;
    private LinearLayout alarmButtonLayout;
    private LinearLayout settingsButtonLayout;
    private LinearLayout compassButtonLayout;
    private LinearLayout calendarButtonLayout;
    /**
     * Holder size in pixels, -1 until showBottomTab first measures it; showTopTab reads
     * tabHolderWidth as its slide distance but never sets it.
     */
    private int tabHolderHeight = -1;
    private int tabHolderWidth = -1;

    /**
     * Every view is looked up in the activity's current layout, so its content view must already
     * be set, and each id must name a LinearLayout or the cast throws ClassCastException.
     */
    public BottomTabNavigation(Context context, Activity activity) {
        Log.d("BottomTabNavigationInit", "Called");
        this.context = context;
        this.activity = activity;
        topTabMenu = (LinearLayout) activity.findViewById(R.id.menuTabTop);
        bottomTabMenu = (LinearLayout) this.activity.findViewById(R.id.menuTabBottom);
        // Only the top row starts visible; the bottom row appears later through showBottomTab.
        bottomTabMenu.setVisibility(View.GONE);
        showTopButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnShowTabTop);
        showBottomButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnShowTabBottom);
        bottomTabHolder = (LinearLayout) this.activity.findViewById(R.id.layoutBottomTabHolder);
        homeButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnGoHome);
        onThisDayButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnOnThisDay);
        alarmButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnSetAlarm);
        settingsButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnSetting);
        compassButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnCompass);
        calendarButtonLayout = (LinearLayout) this.activity.findViewById(R.id.layoutBtnCalender);
    }

    /**
     * All six open methods follow this pattern. The exact-class check stops a tap on the current
     * screen's own button from relaunching it, and finishing after startActivity replaces the
     * current screen instead of leaving it under the new one.
     */
    private void openCalendar(){
        if (this.activity.getClass() == CalendarActivity.class){
            return;
        }
        Intent calendarIntent = new Intent(context, CalendarActivity.class);
        this.activity.startActivity(calendarIntent);
        this.activity.finish();
    }

    private void openCompass(){
        if (this.activity.getClass() == Compass.class){
            return;
        }
        Intent compassIntent = new Intent(context, Compass.class);
        this.activity.startActivity(compassIntent);
        this.activity.finish();
    }

    private void openHome(){
        if (this.activity.getClass() == MainActivity.class){
            return;
        }
        Intent homeIntent = new Intent(context, MainActivity.class);
        this.activity.startActivity(homeIntent);
        this.activity.finish();
    }

    private void openOnThisDay(){
        if (this.activity.getClass() == OnthisdayActivity.class){
            return;
        }
        Intent onThisDayIntent = new Intent(context, OnthisdayActivity.class);
        this.activity.startActivity(onThisDayIntent);
        this.activity.finish();
    }

    private void openAlarm(){
        if (this.activity.getClass() == AlarmActivity.class){
            return;
        }
        Intent alarmIntent = new Intent(context, AlarmActivity.class);
        this.activity.startActivity(alarmIntent);
        this.activity.finish();
    }

    private void openSettings(){
        if (this.activity.getClass() == SettingsActivity.class){
            return;
        }
        Intent settingsIntent = new Intent(context, SettingsActivity.class);
        this.activity.startActivity(settingsIntent);
        this.activity.finish();
    }

    /**
     * Slides the top row out to the left, then in onAnimationEnd slides the bottom row in from the
     * right; each leg lasts 100 ms, so the swap takes about 200 ms.
     */
    private void showBottomTab(){
        // On the first call the holder's measured size is cached and written into its layout
        // params, which pins it to fixed pixel dimensions while the rows are swapped. Later calls
        // skip this because the fields are no longer negative. If the holder has not been laid out
        // yet, getHeight and getWidth return 0 and that 0 is what gets cached.
        if (tabHolderHeight < 0) {
            tabHolderHeight = bottomTabHolder.getHeight();
            bottomTabHolder.getLayoutParams().height = tabHolderHeight;
        }
        if (tabHolderWidth < 0) {
            tabHolderWidth = bottomTabHolder.getWidth();
            bottomTabHolder.getLayoutParams().width = tabHolderWidth;
        }

        Log.d("showBottom", "Called");
        Log.d("showBottom", "layoutBottomTabHolderHeight: " + bottomTabHolder.getHeight());
        //animation to hide top tab menu, then show bottom tab menu
        Animation hideTopMenu = new TranslateAnimation(0, -tabHolderWidth, 0, 0);
        hideTopMenu.setDuration(100);
        hideTopMenu.setFillAfter(true);
        topTabMenu.startAnimation(hideTopMenu);
        topTabMenu.setVisibility(View.GONE);

        hideTopMenu.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("showBottom", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("showBottom", "onAnimationEnd");
                // Mirror of the hide step: with width 1080 the bottom row starts 1080 px to the
                // right and slides back to 0, then bringToFront moves it to the front of its
                // parent's children.
                Animation showBottomMenu = new TranslateAnimation(tabHolderWidth, 0, 0, 0);
                showBottomMenu.setDuration(100);
                showBottomMenu.setFillAfter(true);
                bottomTabMenu.startAnimation(showBottomMenu);
                bottomTabMenu.setVisibility(View.VISIBLE);
                bottomTabMenu.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reverse of showBottomTab: the bottom row slides out to the right, then the top row slides in
     * from the left. The distance comes from the width cached by showBottomTab, since this method
     * never measures the holder itself.
     */
    private void showTopTab(){
        Log.d("showTop", "Called");
        Animation hideBottomMenu = new TranslateAnimation(0, tabHolderWidth, 0, 0);
        hideBottomMenu.setDuration(100);
        hideBottomMenu.setFillAfter(true);
        bottomTabMenu.startAnimation(hideBottomMenu);
        bottomTabMenu.setVisibility(View.GONE);

        hideBottomMenu.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("showTop", "onAnimationStart");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("showTop", "onAnimationEnd");

                // Starts at minus the width, off the left edge, which is where showBottomTab sent
                // the top row.
                Animation showTopMenu = new TranslateAnimation(-tabHolderWidth, 0, 0, 0);
                showTopMenu.setDuration(100);
                showTopMenu.setFillAfter(true);
                topTabMenu.startAnimation(showTopMenu);
                topTabMenu.setVisibility(View.VISIBLE);
                topTabMenu.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Call once after construction. The two show buttons only animate the rows, while the other
     * six navigate through the open methods, each of which ends by finishing this activity unless
     * it is already the target.
     */
    public void setupClickListeners() {
        showTopButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopTab();
            }
        });

        showBottomButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomTab();
            }
        });

        homeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });

        onThisDayButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOnThisDay();
            }
        });

        alarmButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlarm();
            }
        });

        settingsButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        compassButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompass();
            }
        });

        calendarButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });

    }
}
