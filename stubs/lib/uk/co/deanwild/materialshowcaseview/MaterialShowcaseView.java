/*
 * Stand-in for MaterialShowcaseView's uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
 * (not served by any registry): only the Builder members the app calls, written for this
 * project. The hint is a plain dialog with the content text instead of a spotlight overlay.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

public class MaterialShowcaseView {

    private static final String PREFS_NAME = "material_showcaseview_prefs";

    public static class Builder {
        private final Activity activity;
        private View target;
        private String dismissText;
        private boolean dismissOnTouch;
        private String contentText;
        private String singleUseId;
        private int delay;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setDismissText(String dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /** The hint with this id is shown until it is dismissed once, then never again. */
        public Builder singleUse(String showcaseId) {
            this.singleUseId = showcaseId;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            this.delay = delayMillis;
            return this;
        }

        /** Shows the hint after the delay, once the target view is laid out. */
        public void show() {
            final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (singleUseId != null && prefs.getBoolean(singleUseId, false)) {
                return;
            }
            // The target only serves to post the delayed run. Nothing marks its position on
            // screen.
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(contentText);
                    if (dismissText != null) {
                        builder.setPositiveButton(dismissText, null);
                    }
                    AlertDialog dialog = builder.create();
                    // Here dismissOnTouch closes the dialog only on a touch outside it. The
                    // library's showcase view dismisses on a touch anywhere on its overlay.
                    dialog.setCanceledOnTouchOutside(dismissOnTouch);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            if (singleUseId != null) {
                                prefs.edit().putBoolean(singleUseId, true).apply();
                            }
                        }
                    });
                    dialog.show();
                }
            }, delay);
        }
    }
}
