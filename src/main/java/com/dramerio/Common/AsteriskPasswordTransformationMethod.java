/*
 * Masks password-field text with a CharSequence view whose charAt replaces some characters of the
 * trimmed text with '*' (character 42). length and subSequence pass the source through unchanged.
 * The masking rule is chosen on every call from the source's current text.
 */
package com.dramerio.Common;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    private class PasswordCharSequence implements CharSequence {
        private CharSequence mSource;

        public PasswordCharSequence(CharSequence source) {
            // Only the reference is kept, so later edits to the source show through this view.
            mSource = source; // Store char sequence
        }

        public char charAt(int index) {
          int length = mSource.length();

            // The rules below apply to the trimmed value, with indexes moved past its leading
            // spaces; the spaces around it show as they are.
            String str=mSource.toString().trim();
            int start=mSource.toString().indexOf(str);
            if(index<start || index>=start+str.length()) {
                return mSource.charAt(index);
            }
            index-=start;
            if(length>0) {
                try {
                    // All-digit text longer than two characters masks its first six positions; for
                    // example, "12345678" reads "******78". This check runs first, so a 10-digit
                    // number uses this rule: "1234567890" becomes "******7890".
                    if (str.matches("[0-9]+") && str.length() > 2) {
                        if (index == 0 || index == 1 || index == 2 || index==3 || index==4 || index==5) {
                            return 42;
                        } else {
                            return str.charAt(index);
                        }
                    }
                    // Any other 10-character text keeps positions 0, 1 and 6 to 9 and masks
                    // positions 2 to 5; for example, "ab12cd3456" reads "ab****3456". Text of any
                    // other length is shown unmasked.
                    if (str.length() == 10) {
                        if (index == 0 || index == 1 ||  index==8 || index==9   || index==7 || index==6 ) {
                            return str.charAt(index);
                        } else {
                            return 42;
                        }
                    }
                    else {
                        return str.charAt(index);
                    }
        }catch(Exception e)
        {e.getMessage();}
            }
            return str.charAt(index);
        }

        public int length() {
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end); // Return default
        }
    }

}
