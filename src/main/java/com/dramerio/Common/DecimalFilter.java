package com.dramerio.Common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Digit key listener with a decimal point allowed and no sign, which also limits how many digits
 * may follow the point.
 */
public class DecimalFilter extends DigitsKeyListener {
	
    private int digits = 2;

    public DecimalFilter() {
        // First flag false means no sign key is accepted; second flag true allows the decimal
        // point.
        super(false, true);
    }

    public void setDigits(int d) {
        digits = d;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        /**
         * Accepts digits and a decimal point, and blocks any input that would
         * leave more than {@code digits} digits after the decimal point.
         */
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        // With a dot already typed, dlen 4 ("1.23") and one inserted digit gives 4 - 2 + 1 = 2.
        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {

                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len > digits) ? "" : new SpannableStringBuilder(
                        source, start, end);

            }
        }

        // Here the dot is being inserted; digits after it are the existing text beyond dend plus
        // inserted chars after the dot.
        for (int i = start; i < end; ++i) {

            if (source.charAt(i) == '.') {

                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > digits)
                    return "";
                else
                    break;
            }
        }

        // if the dot is after the inserted part,
        // nothing can break
        return new SpannableStringBuilder(source, start, end);
    }

}
