/*
 * Draws a 24-hour dial where each minute of the day is a quarter degree, so midnight sits at the
 * bottom, noon at the top, and a glowing dot marks the sun's current position. setPrayerTimes
 * turns seven time strings into PrayerTime entries whose angles place labelled callouts and
 * coloured arc segments on the rim, then sets the sun angle from the clock. draw stores the
 * canvas, fixes the dial at 130 units across, centres it on the ImageView and runs drawClock.
 * Every helper shares that canvas, the arcBounds rectangle and the reused stroke paint paints[1].
 * The sehri/iftar and five prayer callouts appear only when their modes from setDaylightState are
 * positive.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.elrolor.banglaclock.R;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ClockDrawable extends Drawable {

    private ImageView imageView;
    private float width;
    private float height;
    /**
     * Degrees on the dial: 90 at midnight, rising 0.25 per minute, so a computed value stays
     * within 90 to just under 450.
     */
    private float sunAngle;
    private Canvas canvas;
    /**
     * Index order is fajr, sunrise, dhuhr, asr, sunset, maghrib, isha. setPrayerTimes must fill it
     * before draw, because drawSunrise and drawSunset run on every draw and read entries 1 and 4.
     */
    private PrayerTime[] prayerTimes;
    /**
     * Index 1 is the shared stroke paint, whose colour and width each helper resets before use.
     * Index 4 fills the base circle with the tiled bitmap.
     */
    private Paint[] paints;
    /**
     * Stroke width of lines and arcs, in multiples of unitPx.
     */
    private int strokeScale;
    private String iftarTime;
    private String sehriTime;
    private int prayerTimesMode;
    private int sehriIftarMode;
    private SimpleDateFormat timeFormat;
    /**
     * Static so localizeDigits, and through it the static nested PrayerTime, can read string
     * resources. Each constructor call replaces it, so all instances use the most recent context.
     */
    private static Context appContext;
    /**
     * Set by computeSunAngle as 1440 minus the day length; sunrise 06:00 and sunset 18:15 give a
     * 735-minute day and a 705-minute night.
     */
    private long nightLengthMinutes;
    private long dayLengthMinutes;

    private float left;
    private float right;
    private float bottom;
    private float top;
    private RectF arcBounds;
    private DisplayMetrics displayMetrics;
    private float density;
    private float scaledDensity;
    /**
     * Centre of the ImageView in pixels, using integer halving, so a width of 301 gives 150.
     */
    private int centerX;
    private int centerY;
    private float tenDpPixels;
    /**
     * Roughly pixels per dp. Callout offsets are multiples of it, so the layout scales with screen
     * density.
     */
    private float unitPx;
    /**
     * Scale-independent text size, used only by the sunrise callout; the other callouts pass 20
     * directly.
     */
    private int textSize = 20;
    private Typeface typeface;
    private String sunriseLabel;
    private String sunsetLabel;



    public ClockDrawable(Context context, ImageView imageView) {
        prayerTimes = new PrayerTime[7];
        timeFormat = new SimpleDateFormat("hh:mm");
        strokeScale = 3;
        appContext = context;
        this.imageView = imageView;
        int counter = 0;
        paints = new Paint[6];

        Paint whiteLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteLinePaint.setStyle(Paint.Style.STROKE);
        whiteLinePaint.setStrokeWidth(3);
        whiteLinePaint.setColor(Color.WHITE);
        paints[counter] = whiteLinePaint;
        counter++;

        Paint greenlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenlinePaint.setStyle(Paint.Style.STROKE);
        greenlinePaint.setStrokeWidth(3);
        greenlinePaint.setColor(Color.GREEN);
        greenlinePaint.setAlpha(50);
        paints[counter] = greenlinePaint;
        counter++;

        Paint redFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redFillPaint.setColor(Color.parseColor("#ED5C4E"));
        redFillPaint.setStyle(Paint.Style.FILL);
        paints[counter] = redFillPaint;
        counter++;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.MAGENTA);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(40.0f);
        paints[counter] = textPaint;
        counter++;

        // The repeating shader tiles this bitmap across whatever paint 4 fills, so the base disc
        // shows the image instead of a flat colour.
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.world1);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);

        Paint clockBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clockBackgroundPaint.setColor(Color.GREEN);
        clockBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clockBackgroundPaint.setShader(shader);
        paints[counter] = clockBackgroundPaint;


        displayMetrics = appContext.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;

        // The 10dp length is truncated to whole pixels before unitPx is derived from it: at
        // density 2.75, 27.5 becomes 27 and unitPx becomes 2.7.
        tenDpPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, appContext.getResources().getDisplayMetrics());

        unitPx = tenDpPixels / 10;
        Log.d("DPToPixel","1=>"+unitPx);

        // Loaded once and applied to every text paint through createTextPaint.
        typeface=Typeface.createFromAsset(appContext.getAssets(),"font/NIKOSHBAN.TTF");
        sunriseLabel = new String(appContext.getApplicationContext().getString(R.string.sunrise).getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        sunsetLabel = new String(appContext.getApplicationContext().getString(R.string.sunset).getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);

    }

    /**
     * Uses the ImageView's laid-out size, so before layout both values are 0 and the dial is
     * centred on the view's top-left corner.
     */
    private void updateCenter(){
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        centerX = viewWidth/2;
        centerY = viewHeight/2;
    }

    /**
     * The base circle is painted first because it produces the arcBounds that every later arc
     * uses. The glow and the sun dot come last so they sit above the callouts, with the glow
     * beneath the dot.
     */
    private void drawClock() {

        //Draw base circle
        arcBounds = drawBaseCircle();

        //Draw routine
        drawSunrise();
        drawSunset();

        if (sehriIftarMode > 0) {
            drawSehri();
            drawIftar();
        }

        if (prayerTimesMode > 0) {
            drawFajr();
            drawDhuhr();
            drawAsr();
            drawMaghrib();
            drawIsha();
        }

        ScreenPoint sunPos = polarToPoint(sunAngle, false);

        // 15 units across; with unitPx at 2 the sun is 30 px wide.
        int sunDiameter = (int)(15*unitPx);
        drawGlow(sunDiameter, sunPos.posX, sunPos.posY);
        drawSunDot(sunDiameter, sunPos.posX, sunPos.posY);
    }

    /**
     * Draws the asr callout up and to the right of its rim point, plus an arc that stops 2° before
     * sunset. For example, asr at 15:45 (326.25°) and sunset at 18:00 (360°) give a sweep of 360 -
     * 2 - 326.25 = 31.75°.
     */
    private void drawAsr() {
        ScreenPoint asrPos = polarToPoint(prayerTimes[3].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#CC9315"));

        canvas.drawLine(asrPos.posX, asrPos.posY+3*unitPx, asrPos.posX+45*unitPx, asrPos.posY-40*unitPx, paints[1]);

        RectF asrRect = new RectF(asrPos.posX+33*unitPx, asrPos.posY-50*unitPx, asrPos.posX+130*unitPx, asrPos.posY-24*unitPx);
        canvas.drawRoundRect(asrRect, 10, 10, createFillPaint("#CC9315"));
        canvas.drawText(prayerTimes[3].getLabel()+": "+prayerTimes[3].getTime(), asrPos.posX+40*unitPx, asrPos.posY-30*unitPx, createTextPaint(20, "#000000"));

        canvas.drawArc(arcBounds, prayerTimes[3].getAngle(), prayerTimes[4].getAngle()-2-prayerTimes[3].getAngle(), false, paints[1]);

    }

    /**
     * The arc runs from dhuhr straight to asr with no gap: dhuhr at 12:15 (273.75°) and asr at
     * 15:45 (326.25°) give a 52.5° sweep.
     */
    private void drawDhuhr() {
        ScreenPoint dhuhrPos = polarToPoint(prayerTimes[2].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#c5cc54"));

        canvas.drawLine(dhuhrPos.posX+3*unitPx, dhuhrPos.posY+1*unitPx, dhuhrPos.posX-40*unitPx, dhuhrPos.posY-30*unitPx, paints[1]);

        RectF dhuhrRect = new RectF(dhuhrPos.posX-50*unitPx, dhuhrPos.posY-43*unitPx, dhuhrPos.posX+57*unitPx, dhuhrPos.posY-17*unitPx);
        canvas.drawRoundRect(dhuhrRect, 10, 10, createFillPaint("#C5CC54"));
        canvas.drawText(prayerTimes[2].getLabel()+": "+prayerTimes[2].getTime(), dhuhrPos.posX-40*unitPx, dhuhrPos.posY-25*unitPx, createTextPaint(20, "#000000"));

        canvas.drawArc(arcBounds, prayerTimes[2].getAngle(), prayerTimes[3].getAngle() - prayerTimes[2].getAngle(), false, paints[1]);

    }

    /**
     * Builds a square of side getWidth() centred on the view, and the 360° pie arc fills it as a
     * full disc. Its half-side matches the radius polarToPoint uses only because draw sets the
     * width and height equal.
     */
    private RectF drawBaseCircle() {
        left = centerX - getWidth() / 2;
        top = centerY - getHeight() / 2;
        right = centerX + getWidth() / 2;
        bottom = centerY + getHeight() / 2;

        RectF arcBounds = new RectF(left, top, right, bottom);

        //Draw Whole Circle
        canvas.drawArc(arcBounds,0,360,true,paints[4]);
        return arcBounds;
    }

    /**
     * The arc from fajr stops 3° before sunrise: fajr at 04:30 (270 min, 157.5°) and sunrise at
     * 06:00 (180°) give a sweep of 180 - 3 - 157.5 = 19.5°.
     */
    private void drawFajr() {
        ScreenPoint fajrPos = polarToPoint(prayerTimes[0].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#0aff86"));

        canvas.drawLine(fajrPos.posX, fajrPos.posY-2*unitPx, fajrPos.posX-30*unitPx, fajrPos.posY+15*unitPx, paints[1]);

        RectF fajrRect = new RectF(fajrPos.posX-120*unitPx, fajrPos.posY-23*unitPx+30*unitPx, fajrPos.posX-11*unitPx, fajrPos.posY+3*unitPx+30*unitPx);
        canvas.drawRoundRect(fajrRect, 10, 10, createFillPaint("#0aff86"));
        canvas.drawText(prayerTimes[0].getLabel()+": "+prayerTimes[0].getTime(), fajrPos.posX-110*unitPx, fajrPos.posY-4*unitPx+30*unitPx, createTextPaint(20, "#000000"));

        canvas.drawArc(arcBounds, prayerTimes[0].getAngle(), prayerTimes[1].getAngle() - 3 - prayerTimes[0].getAngle(), false, paints[1]);

    }

    /**
     * Placed at the maghrib rim point (entry 5), because prayerTimes holds no iftar entry. The
     * text is iftarTime exactly as it was set, with no digit localisation, and no arc is drawn.
     */
    private void drawIftar() {
        ScreenPoint iftarPos = polarToPoint(prayerTimes[5].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        // Color.parseColor reads eight hex digits as AARRGGBB, so this colour carries its own
        // alpha.
        paints[1].setColor(Color.parseColor("#FBD4E24D"));

        canvas.drawLine(iftarPos.posX, iftarPos.posY+7*unitPx, iftarPos.posX+15*unitPx, iftarPos.posY+60*unitPx, paints[1]);

        RectF iftarRect = new RectF(iftarPos.posX+10*unitPx, iftarPos.posY+60*unitPx, iftarPos.posX+120*unitPx, iftarPos.posY+86*unitPx);
        canvas.drawRoundRect(iftarRect, 10, 10, createFillPaint("#FBD4E24D"));
        canvas.drawText("ইফতার: "+getIftarTime(), iftarPos.posX+16*unitPx, iftarPos.posY+80*unitPx, createTextPaint(20, "#000000"));

    }

    /**
     * Draws the isha callout well below its rim point, plus an arc that runs on toward fajr.
     */
    private void drawIsha() {
        ScreenPoint ishaPos = polarToPoint(prayerTimes[6].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#ff9526"));

        canvas.drawLine(ishaPos.posX, ishaPos.posY, ishaPos.posX+1*unitPx, ishaPos.posY+82*unitPx, paints[1]);

        RectF ishaRect = new RectF(ishaPos.posX-20*unitPx, ishaPos.posY+80*unitPx, ishaPos.posX+80*unitPx, ishaPos.posY+106*unitPx);
        canvas.drawRoundRect(ishaRect, 10, 10, createFillPaint("#FF9526"));
        canvas.drawText(prayerTimes[6].getLabel()+": "+prayerTimes[6].getTime(), ishaPos.posX-10*unitPx, ishaPos.posY+100*unitPx, createTextPaint(20, "#000000"));

        float sa=0;
        if(prayerTimes[6].getAngle()>=360){
            sa=prayerTimes[6].getAngle()-360; //angle past a full turn wraps back so the arc runs on to fajr
        }
        else{
            sa=prayerTimes[6].getAngle();
        }
        // drawArc takes the start angle even past 360, while the sweep uses the wrapped value so
        // the arc ends 3° before fajr. For example, isha at 20:00 (390°) wraps to 30, and with
        // fajr at 157.5 the sweep is 157.5 - 3 - 30 = 124.5°.
        canvas.drawArc(arcBounds, prayerTimes[6].getAngle(), prayerTimes[0].getAngle() - 3 - sa, false, paints[1]);

    }

    private void drawMaghrib() {
        ScreenPoint maghribPos = polarToPoint(prayerTimes[5].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#4acc9f"));

        canvas.drawLine(maghribPos.posX, maghribPos.posY+7*unitPx, maghribPos.posX+25*unitPx, maghribPos.posY+40*unitPx, paints[1]);

        RectF maghribRect = new RectF(maghribPos.posX+15*unitPx, maghribPos.posY+25*unitPx, maghribPos.posX+125*unitPx, maghribPos.posY+51*unitPx);
        canvas.drawRoundRect(maghribRect, 10, 10, createFillPaint("#4ACC9F"));
        canvas.drawText(prayerTimes[5].getLabel()+": "+prayerTimes[5].getTime(), maghribPos.posX+21*unitPx, maghribPos.posY+45*unitPx, createTextPaint(20, "#000000"));

        // The arc starts 3° after maghrib and ends at isha: maghrib at 18:05 (361.25°) and isha at
        // 20:00 (390°) give a sweep of 390 - 364.25 = 25.75°.
        canvas.drawArc(arcBounds, prayerTimes[5].getAngle()+3, prayerTimes[6].getAngle() - (prayerTimes[5].getAngle() + 3), false, paints[1]);
    }

    /**
     * Anchored to the fajr rim point, with the callout set further down than fajr's own. The text
     * is sehriTime as set, and no arc is drawn.
     */
    private void drawSehri() {
        ScreenPoint sehriPos = polarToPoint(prayerTimes[0].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#0AC2FF"));

        canvas.drawLine(sehriPos.posX+2*unitPx, sehriPos.posY +2*unitPx, sehriPos.posX-25*unitPx, sehriPos.posY+65*unitPx, paints[1]);

        RectF sehriRect = new RectF(sehriPos.posX-115*unitPx, sehriPos.posY-10*unitPx+55*unitPx, sehriPos.posX-4*unitPx, sehriPos.posY+16*unitPx+55*unitPx);
        canvas.drawRoundRect(sehriRect, 10, 10, createFillPaint("#0AC2FF"));
        canvas.drawText("সাহ্\u200cরি: "+getSehriTime(), sehriPos.posX-105*unitPx, sehriPos.posY+10*unitPx+55*unitPx, createTextPaint(20, "#000000"));

    }

    /**
     * Fills a disc of diameter sunDotDiameter around the point, drawn after the glow so it sits on
     * top.
     */
    private void drawSunDot(int sunDotDiameter, float dotX, float dotY) {
        Paint redPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPointPaint.setColor(Color.parseColor("#ED5C4E"));
        redPointPaint.setStyle(Paint.Style.FILL);
        RectF redPointRect = new RectF(dotX + sunDotDiameter / 2.0f, dotY + sunDotDiameter / 2.0f, dotX - sunDotDiameter / 2.0f, dotY - sunDotDiameter / 2.0f);
        canvas.drawArc(redPointRect,0,360,true,redPointPaint);
    }

    private void drawSunrise() {
        ScreenPoint sunrisePos = polarToPoint(prayerTimes[1].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#ED5C4E"));

        canvas.drawLine(sunrisePos.posX, sunrisePos.posY-1*unitPx, sunrisePos.posX-55*unitPx, sunrisePos.posY-15*unitPx, paints[1]);

        RectF sunRect = new RectF(sunrisePos.posX-128*unitPx, sunrisePos.posY-18*unitPx, sunrisePos.posX-19*unitPx, sunrisePos.posY+7*unitPx);
        canvas.drawRoundRect(sunRect, 10, 10, createFillPaint("#ED5C4E"));
        canvas.drawText(prayerTimes[1].getLabel()+": "+prayerTimes[1].getTime(), sunrisePos.posX - 123*unitPx, sunrisePos.posY, createTextPaint(textSize, "#000000"));

        // Only a 2° tick marks sunrise; the neighbouring arcs stop short of it, leaving it
        // visible.
        canvas.drawArc(arcBounds, prayerTimes[1].getAngle(), 2, false, paints[1]);

    }


    private void drawSunset() {
        ScreenPoint sunsetPos = polarToPoint(prayerTimes[4].getAngle(), false);

        paints[1].setStrokeWidth(strokeScale*unitPx);
        paints[1].setColor(Color.parseColor("#ED5C4E"));

        canvas.drawLine(sunsetPos.posX, sunsetPos.posY+2*unitPx, sunsetPos.posX+25*unitPx, sunsetPos.posY-10*unitPx, paints[1]);

        RectF sunRect = new RectF(sunsetPos.posX+24*unitPx, sunsetPos.posY-20*unitPx, sunsetPos.posX+122*unitPx, sunsetPos.posY+6*unitPx);
        canvas.drawRoundRect(sunRect, 10, 10, createFillPaint("#ED5C4E"));
        canvas.drawText(prayerTimes[4].getLabel()+": "+prayerTimes[4].getTime(), sunsetPos.posX + 30*unitPx, sunsetPos.posY, createTextPaint(20, "#000000"));

        // A 3° tick marks sunset, just past the point where the asr arc stops 2° short.
        canvas.drawArc(arcBounds, prayerTimes[4].getAngle(), 3, false, paints[1]);

    }

    /**
     * The size is multiplied by scaledDensity so text follows the user's font scale: 20 at a
     * scaledDensity of 3 gives 60 px.
     */
    private Paint createTextPaint(float textSize,String color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor(color));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(scaledDensity * textSize);
        textPaint.setTypeface(typeface);
        return textPaint;
    }

    private Paint createFillPaint(String color) {
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor(color));
        fillPaint.setStyle(Paint.Style.FILL);
        return fillPaint;
    }

    /**
     * Converts degrees to radians (0.017453292 is π/180) and steps getWidth()/2 out from the
     * centre. Screen y grows downward, so 90° lands straight below the centre and 270° straight
     * above. Every caller passes false.
     */
    private ScreenPoint polarToPoint(float angle, boolean counterClockwise) {
        float rotatedAngle = counterClockwise ? -1 * angle : angle;
        float rad = 0.017453292f * rotatedAngle;
        float radius = getWidth()/2;
        float posX = (float) (centerX + radius * Math.cos(rad));
        float posY = (float) (centerY + radius * Math.sin(rad));
        return new ScreenPoint(posX, posY);
    }

    /**
     * The diameter grows cumulatively by 1, 2, … 7, ending 28 px wider: from 30 the rings are 31,
     * 33, 36, 40, 45, 51 and 58, with alpha running from 7 to 49. The centre is covered by every
     * translucent ring, so it is the most opaque part.
     */
    private void drawGlow(int sunDotDiameter, float dotX, float dotY) {
        for (int i = 1; i <= 7; i++) {
            sunDotDiameter = sunDotDiameter + i;
            RectF yellowPointRect = new RectF(dotX + sunDotDiameter / 2.0f, dotY + sunDotDiameter / 2.0f, dotX - sunDotDiameter / 2.0f, dotY - sunDotDiameter / 2.0f);
            Paint yellowPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            yellowPointPaint.setColor(Color.parseColor("#FFCC33"));
            yellowPointPaint.setStyle(Paint.Style.FILL);
            yellowPointPaint.setAlpha(7*i);
            canvas.drawArc(yellowPointRect,0,360,true, yellowPointPaint);
        }
    }

    /**
     * Replaces each ASCII digit with its string resource, one digit at a time from 0 to 9; colons,
     * spaces and letters pass through unchanged. It needs appContext, which a constructor must
     * already have set.
     */
    private static String localizeDigits(String time) {
        return time.replace("0", appContext.getApplicationContext().getString(R.string.zero))
                .replace("1", appContext.getApplicationContext().getString(R.string.one))
                .replace("2", appContext.getApplicationContext().getString(R.string.two))
                .replace("3", appContext.getApplicationContext().getString(R.string.three))
                .replace("4", appContext.getApplicationContext().getString(R.string.four))
                .replace("5", appContext.getApplicationContext().getString(R.string.five))
                .replace("6", appContext.getApplicationContext().getString(R.string.six))
                .replace("7", appContext.getApplicationContext().getString(R.string.seven))
                .replace("8", appContext.getApplicationContext().getString(R.string.eight))
                .replace("9", appContext.getApplicationContext().getString(R.string.nine));
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setIftarTime(String iftarTime) {
        this.iftarTime=iftarTime;
    }

    public void setSehriTime(String sehriTime) {
        this.sehriTime=sehriTime;
    }

    public void setDaylightState(int prayerTimesMode, int sehriIftarMode){
        this.prayerTimesMode=prayerTimesMode;
        this.sehriIftarMode=sehriIftarMode;
    }

    public void setSunAngle(float sunAngle) {
        this.sunAngle=sunAngle;
    }

    /**
     * List indices 0, 2, 3, 5 and 6 must hold Strings parseable as "h:m a". Entries 1 and 4 come
     * from the dates, formatted like "06:05 am" after lowercasing. A bad string makes the
     * PrayerTime constructor throw. The method ends by recomputing sunAngle from the current
     * clock.
     */
    public void setPrayerTimes(Date sunriseDate, Date sunsetDate, ArrayList prayerTimesCur) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "hh:mm a", Locale.US);
        String sunriseStr = simpleDateFormat.format(sunriseDate
                .getTime());

        String sunsetStr = simpleDateFormat.format(sunsetDate
                .getTime());

        prayerTimes[0] = new PrayerTime("ফজর", (String) prayerTimesCur.get(0));
        prayerTimes[1] = new PrayerTime("সূর্যোদয\u09bc", sunriseStr.toLowerCase());
        prayerTimes[2] = new PrayerTime("যোহর", (String) prayerTimesCur.get(2));
        prayerTimes[3] = new PrayerTime("আছর", (String) prayerTimesCur.get(3));
        prayerTimes[4] = new PrayerTime("সূর্যাস্ত", sunsetStr.toLowerCase());
        prayerTimes[5] = new PrayerTime("মাগরিব", (String) prayerTimesCur.get(5));
        prayerTimes[6] = new PrayerTime("এশা", (String) prayerTimesCur.get(6));

        computeSunAngle(sunriseDate,sunsetDate);
    }

    /**
     * Midnight is found by zeroing the hours, minutes and seconds of now; leftover milliseconds
     * are dropped when toMinutes truncates. For example, 14:30 gives 870 minutes and an angle of
     * 90 + 217.5 = 307.5. The result is both stored in sunAngle and returned.
     */
    public float computeSunAngle(Date sunriseDate, Date sunsetDate) {
        long diff=sunsetDate.getTime()-sunriseDate.getTime();
        dayLengthMinutes= TimeUnit.MILLISECONDS.toMinutes(diff);
        nightLengthMinutes=1440-dayLengthMinutes;

        Date today=new Date();

        Date start_ofCurrentDay=new Date();
        start_ofCurrentDay.setHours(0);
        start_ofCurrentDay.setMinutes(0);
        start_ofCurrentDay.setSeconds(0);



        long timeNow=today.getTime()-start_ofCurrentDay.getTime();
        // a quarter degree per minute, midnight at the bottom of the dial
        sunAngle=90+(0.25f*TimeUnit.MILLISECONDS.toMinutes(timeNow));

        System.out.println("Sunangle:"+sunAngle);

        return sunAngle;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is kept in a field because every helper draws through it. The dial size is
        // reset to 130 units on each draw, before updateCenter and drawClock read it.
        this.canvas =canvas;
        setWidth(130*unitPx);
        setHeight(130*unitPx);

        updateCenter();

        drawClock();
    }

    /**
     * Alpha and colour-filter requests have no effect; each paint keeps its own colour and alpha.
     */
    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    /**
     * Holds a display label, a localised time string without am/pm, and the dial angle of that
     * time today. The angle comes from parsing the original string, so localisation changes only
     * what is shown.
     */
    private static class PrayerTime {
        private String label;
        private String time;
        private float angle;
        private float minutesOffset;
        private Date date;

        public PrayerTime(String label, String time) {
            Date today=new Date();

            Date start_ofCurrentDay=new Date();
            start_ofCurrentDay.setHours(0);
            start_ofCurrentDay.setMinutes(0);
            start_ofCurrentDay.setSeconds(0);
            // Dividing and multiplying by 1000 drops the leftover milliseconds, so the start of
            // the day is exact.
            start_ofCurrentDay.setTime(start_ofCurrentDay.getTime() / 1000 * 1000);


            this.label = new String(label.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            // For example, "05:30 pm" is shown as the localised 05:30 followed by a trailing
            // space, because only the letters are removed.
            String localizedTime = localizeDigits(time).replace("am", "").replace("pm", "");
            this.time = new String(localizedTime.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:m a", Locale.US);
            try {
                // Parsing yields 1 January 1970 at that clock time, and the next lines move it
                // onto today's date so the difference from midnight is just the time of day. A
                // ParseException is rethrown unchecked.
                date = timeFormat.parse(time);
                date.setDate(start_ofCurrentDay.getDate());
                date.setYear(start_ofCurrentDay.getYear());
                date.setMonth(start_ofCurrentDay.getMonth());
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            long diff=date.getTime()-start_ofCurrentDay.getTime();

            minutesOffset= TimeUnit.MILLISECONDS.toMinutes(diff);
            // Uses the same scale as the sun: 17:30 gives 1050 minutes and 90 + 262.5 = 352.5°.
            angle=90+(0.25f*minutesOffset);
        }

        public float getAngle() {
            return angle;
        }

        public String getLabel() {
            return label;
        }

        public String getTime() {
            return time;
        }
    }

    private static class ScreenPoint {
        public float posX, posY;

        public ScreenPoint(float posX, float posY) {
            this.posX = posX;
            this.posY = posY;
        }
    }

    /**
     * Returns the dial size set in draw, not the drawable's bounds; polarToPoint and
     * drawBaseCircle size the dial from it.
     */
    public float getHeight() {
        return this.height;
    }

    public float getWidth() {
        return this.width;
    }

    public String getIftarTime() {
        return iftarTime;
    }

    public String getSehriTime(){
        return sehriTime;
    }

}
