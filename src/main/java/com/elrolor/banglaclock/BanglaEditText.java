package com.elrolor.banglaclock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Only the XML-inflation constructor exists, so the font is applied to every instance at creation.
 */
public class BanglaEditText extends AppCompatEditText {
    private Context context;

    public BanglaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        applyBanglaFont();
    }

    /**
     * Sets the default font for this EditText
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
