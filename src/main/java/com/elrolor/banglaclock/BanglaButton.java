package com.elrolor.banglaclock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Only the XML-inflation constructor exists, so the font is applied to every instance at creation.
 */
public class BanglaButton extends androidx.appcompat.widget.AppCompatButton {
    private Context context;

    public BanglaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        applyBanglaFont();
    }

    /**
     * Sets the default font for this Button
     */
    public void applyBanglaFont() {
        // Skip font loading in the layout editor preview
        if (isInEditMode()) return;

        // Loads a new Typeface per instance; the asset path must exist or creation throws.
        setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font/NIKOSHBAN.TTF"));
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
