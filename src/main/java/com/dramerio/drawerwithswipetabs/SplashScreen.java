/*
 * Runs once at launch and fills the shared static fields of Constants and Utills that later
 * screens read. The values come from the package manager, the device model, a string resource and
 * the server address saved in the session. After a two-second delay it opens SettingUrl and
 * finishes itself. The delayed Runnable runs on the main looper after onCreate returns, so every
 * field is already set by the time SettingUrl starts.
 */
package com.dramerio.drawerwithswipetabs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.Common.UserSessionManager;
import com.dramerio.Common.Utills;
import com.dramerio.app.MyApplication;

/**
 * Launcher screen (also opened by a notification tap). Sets the start-up values that come from the
 * package itself and from the saved server address, then opens the server address screen, whose
 * settings call leads on to MainActivity.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before SettingUrl is started; it is passed to postDelayed below.
     */
    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // If getPackageInfo throws, every assignment in this block is skipped and the exception is
        // only reported; the model, login mode and URL steps after the block still run.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            Constants.appPackage = getPackageName();
            Constants.appName = packageManager.getApplicationLabel(getApplicationInfo()).toString();
            // the folder downloads and exports go to, where MainActivity looks for the help guide
            Utills.downloadDirectory = Constants.appName;
            // VersionNO and appVersion both receive the manifest's versionName.
            Constants.VersionNO = packageInfo.versionName;
            Constants.appVersion = packageInfo.versionName;
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        Constants.ModelName = Build.MODEL;
        // The firm's login set-up (res/values/firm.xml). "NO": MainActivity shows the LD, CDSL and
        // NSDL tabs and a saved LD login goes through CheckAccess; "YES": the LD tab only, and a
        // saved LD login goes through SingleLoginAccess.
        Constants.IsSingleLogin = getString(R.string.is_single_login);
        // MainActivity downloads the help guide under this name and looks for it under the same name.
        Constants.pdfFileName = "LDMobileHelpguide.pdf";

        // Report files are fetched from the download folder of the saved server, as SettingUrl
        // builds FILE_DOWNLOAD_URL.
        String savedUrl = new UserSessionManager(getApplicationContext()).getUserDetails().get("name");
        // When nothing is stored under "name", pdf1stUrl keeps its earlier value, and SettingUrl
        // is still opened.
        if (savedUrl != null) {
            Constants.pdf1stUrl = "http://" + savedUrl + "/LdMobileService/Download/";
        }

        // SettingUrl only saves an address while this is "yes" (as the drawer's setnurl item sets it).
        Constants.ConIniLogSet = "yes";
        // A main-looper Handler makes startActivity run on the UI thread. finish() removes the
        // splash, so Back from SettingUrl does not return here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreen.this, SettingUrl.class);
                startActivity(intent);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
