/*
 * Hosts the Ultimate Delivery report screen. onCreate binds the toolbar views, clears the selected
 * client code and places a UltimUtil fragment in the container frame. The profile icon opens a
 * popup that onPrepareOptionsMenu fills with the user's name. showPopup builds a second popup
 * through onPrepareOptionsMenu2, whose items open LDMenus or ask for logout. Shared state lives in
 * static Constants fields, which this activity reads and resets on create, logout and back
 * navigation.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramerio.Common.Constants;

public class UltimateDelMain extends AppCompatActivity {

    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    ProgressBar progressBar;
    FrameLayout container;
    public static final String MyPREFERENCES = "LoginPref";
    TextView titleText;
    ImageView profileImage,infoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultimate_del_main);
        progressBar = (ProgressBar) findViewById(R.id.basic);
        container = (FrameLayout) findViewById(R.id.containerViewRak);
        titleText = (TextView) findViewById(R.id.toolTitlenew);
        profileImage = (ImageView) findViewById(R.id.userPro);
        infoImage = (ImageView) findViewById(R.id.imginfo);

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LDMenus.ViewDialog alert = new LDMenus.ViewDialog();
                alert.showDialogCommon(UltimateDelMain.this, "Ultimate Delivery Report", getResources().getString(R.string.help_ultimate_report));
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(UltimateDelMain.this, v);
                popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
                // onPrepareOptionsMenu clears the menu just inflated and inflates user_profile
                // again, so the popup holds one copy of the items, with the welcome title set.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        titleText.setText("Ultimate Delivery");

        // Resets the shared client selection each time the activity is created.
        Constants.selClientCode = "";

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment occupies the container, including one restored from
        // saved state, and puts a new UltimUtil in its place.
        transaction.replace(R.id.containerViewRak, new UltimUtil()).commit();

    }

    /**
     * Anchors a popup at v whose items are filled by onPrepareOptionsMenu2 before it is shown.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(UltimateDelMain.this, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menuss) {
                    Intent menusIntent = new Intent(UltimateDelMain.this, LDMenus.class);
                    // With CLEAR_TOP, if an LDMenus instance is already on the back stack, the
                    // activities above it are finished instead of a second copy being stacked.
                    menusIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(menusIntent);
                } else if (item.getItemId() == R.id.logout) {

                    AlertDialog alertDialog = new AlertDialog.Builder(UltimateDelMain.this).create();
                    alertDialog.setTitle("Alert");
                    // Because the dialog cannot be cancelled, it closes only through one of its
                    // two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // The empty NO handler leaves all state untouched; pressing the button just
                    // dismisses the dialog.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the "MyPass" preferences file and resets the shared user name
                            // and password flag, so the next screen sees a guest user.
                            getSharedPreferences("MyPass", MODE_PRIVATE).edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(UltimateDelMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            // Clear-task flags are set, so this activity does not stay on the back
                            // stack under the login screen.
                            Intent intent = new Intent(UltimateDelMain.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                // Returning false reports the click as not consumed; the navigation or dialog
                // above has already been started either way.
                return false;
            }
        });

        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating stops items from piling up each time the menu is prepared.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem logoutItem = menu.findItem(R.id.logout);
        // The refrr item is always hidden here; logout is shown only when IsSingleLogin is exactly
        // "YES", because equals is case-sensitive.
        menu.findItem(R.id.refrr).setVisible(false);

        if (Constants.IsSingleLogin.equals("YES")) {
            logoutItem.setVisible(true);
        } else {
            logoutItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // These shared selection fields are emptied after the default back handling, so a screen
        // opened later starts with no client or data carried over.
        Constants.selClientCode = "";
        Constants.lastSelClient = "";
        Constants.NewUIdata = "";
        Constants.LongPressData = "";
    }
}
