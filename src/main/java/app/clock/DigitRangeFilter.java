package app.clock;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an edit through only when the field's text after it is empty or a whole number from min to
 * max, so deleting digits stays possible while "91" or a letter does not get in.
 */
public class DigitRangeFilter implements InputFilter {
    private final int min;
    private final int max;

    public DigitRangeFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        // A rejected edit puts back the text it would replace, so a selection typed over stays.
        if (!result.matches("[0-9]{1,9}")) {
            return dest.subSequence(dstart, dend);
        }
        int value = Integer.parseInt(result);
        return value >= min && value <= max ? null : dest.subSequence(dstart, dend);
    }
}
