package com.dramerio.CustAdapter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps decimal text input to a limited count of digits before and after the point.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    Pattern pattern;
    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {

        // Both counts are reduced by one inside the quantifiers; with (5, 3) the parts become
        // [0-9]{0,4} and \.[0-9]{0,2}. The || adds an empty alternative, so empty text always
        // matches.
        pattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
    }
    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {

        // The match is tried on spanned, which holds the field's text before this edit, not the
        // text being typed in.
        Matcher matcher=pattern.matcher(spanned);

        // Returning "" throws away the incoming text; returning null keeps it unchanged.
        if(!matcher.matches()){
            return "";
        }
        return null;
    }

}
