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
    public DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {

        // The counts are the most digits before and after the point; with (5, 3) the parts are
        // [0-9]{0,5} and \.[0-9]{0,3}. The || adds an empty alternative, so empty text always
        // matches.
        pattern = Pattern.compile("[0-9]{0," + digitsBeforePoint + "}+((\\.[0-9]{0," + digitsAfterPoint + "})?)||(\\.)?");
    }
    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {

        // The match is tried on the text the field would hold after this edit is applied.
        String result = spanned.subSequence(0, dstart).toString() + charSequence.subSequence(start, end) + spanned.subSequence(dend, spanned.length());
        Matcher matcher=pattern.matcher(result);

        // Returning "" throws away the incoming text; returning null keeps it unchanged.
        if(!matcher.matches()){
            return "";
        }
        return null;
    }

}
