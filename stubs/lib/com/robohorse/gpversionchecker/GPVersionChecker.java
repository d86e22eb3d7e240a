/*
 * Stand-in for gpversionchecker's com.robohorse.gpversionchecker.GPVersionChecker (not served by any
 * registry): only the members the app uses, written for this project. There is no store to ask,
 * so no newer version than the installed one is known.
 */
package com.robohorse.gpversionchecker;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.robohorse.gpversionchecker.domain.CheckingStrategy;
import com.robohorse.gpversionchecker.domain.Version;
import com.robohorse.gpversionchecker.domain.VersionInfoListener;

public class GPVersionChecker {

    public static class Builder {
        private final Activity activity;
        private CheckingStrategy checkingStrategy;
        private VersionInfoListener versionInfoListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCheckingStrategy(CheckingStrategy checkingStrategy) {
            // Never read here; in the library the strategy decides whether a check runs.
            this.checkingStrategy = checkingStrategy;
            return this;
        }

        public Builder setVersionInfoListener(VersionInfoListener versionInfoListener) {
            this.versionInfoListener = versionInfoListener;
            return this;
        }

        /**
         * Runs the check: the newest version known is the installed versionName, with no
         * changes listed; a failure to read it goes to onErrorHandled.
         */
        public void create() {
            try {
                // Answers at once on this thread; the library fetches the store's version over the
                // network first.
                String installed = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
                versionInfoListener.onResulted(new Version(installed == null ? "" : installed, ""));
            } catch (PackageManager.NameNotFoundException e) {
                versionInfoListener.onErrorHandled(e);
            }
        }
    }
}
