/*
 * Shows a screen that loads GDNOSFragmentMain into its container, with a title chosen from
 * Constants.FinancialType, and offers popup menus built from the user_profile and menu_main
 * resources. The activity reads and resets shared static fields in Constants. It blanks the
 * selected client before the fragment loads and blanks three selection fields on Back. The
 * menu_main popup from showPopup either goes to LDMenus or, after a confirmation dialog, clears
 * the saved login preferences and starts the login screen in a fresh task.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class GDNOSMain extends AppCompatActivity {
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ProgressBar progressBar;
    FrameLayout containerLayout;
    TextView toolbarTitle;
    ImageView infoImage,userProfileImage;
    public static final String MyPREFERENCES = "LoginPref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_statement_main);

        progressBar = (ProgressBar) findViewById(R.id.basic);
        containerLayout = (FrameLayout) findViewById(R.id.containerViewRak);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        userProfileImage = (ImageView) findViewById(R.id.userPro);
        infoImage = (ImageView) findViewById(R.id.imginfo);

        // The listener opens a dialog through LDMenus.ViewDialog, but the icon is set to GONE
        // right after, so taps reach it only while the view is made visible.
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LDMenus.ViewDialog alert = new LDMenus.ViewDialog();
                alert.showDialogCommon(GDNOSMain.this, "Financial Statement Report", "");
            }
        });
        infoImage.setVisibility(View.GONE);

        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is filled with the user_profile items and then passed through
                // onPrepareOptionsMenu, which clears and re-inflates them so the userInfo entry
                // carries the current user name.
                PopupMenu popup = new PopupMenu(GDNOSMain.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        // Only an exact, case-sensitive match of "family" picks the longer title; any other value
        // gets the plain one.
        if(Constants.FinancialType.equals("family"))
        {
            toolbarTitle.setText("Real Family Global Derivative Net O/S");
        }else {
            toolbarTitle.setText("Global Derivative Net O/S");
        }


        // The client selection is blanked before the fragment is attached, so the fragment starts
        // with no client chosen on an earlier screen.
        Constants.selClientCode = "";
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in containerViewRak, and the transaction is not
        // added to the back stack, so Back leaves the activity instead of undoing this step.
        fragmentTransaction.replace(R.id.containerViewRak, new GDNOSFragmentMain()).commit();
    }

    /**
     * Anchors a menu_main popup to the given view; onPrepareOptionsMenu2 filters the items before
     * the popup is shown.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(GDNOSMain.this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent in = new Intent(GDNOSMain.this, LDMenus.class);
                    // CLEAR_TOP finishes any activities above an existing LDMenus instance in the
                    // task and brings that instance forward instead of stacking a new one.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }else if (item.getItemId() == R.id.logout){
                    AlertDialog alertDialog = new AlertDialog.Builder(GDNOSMain.this).create();
                    alertDialog.setTitle("Alert");
                    // Not cancelable, so Back or an outside tap cannot dismiss it; the user must
                    // pick NO, which only closes the dialog, or YES.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // commit writes synchronously, so the cleared "MyPass" values and the
                            // reset static user name and password-flow flag are in place before
                            // the login screen starts.
                            GDNOSMain.this.getSharedPreferences("MyPass", Context.MODE_PRIVATE).edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(GDNOSMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(GDNOSMain.this, New_LD_Login_Screen.class);
                            // The login screen opens in a new task that replaces the earlier
                            // screens, so Back from it does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            GDNOSMain.this.finish();
                        }
                    });
                    alertDialog.show();
                }
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());

        popup.show();
    }

    //region user information
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Both menus are inflated here, but the framework calls onPrepareOptionsMenu before the
        // menu is displayed and that method clears it, so the action bar ends up with only the
        // user_profile items.
        inflater.inflate(R.menu.menu_main, menu);

        //add the user_profile items into the menu programmatically
        inflater.inflate(R.menu.user_profile, menu);

        return true;
    }

    /**
     * Used both by the framework for the action-bar menu and directly for the profile popup; each
     * call clears whatever the menu held and rebuilds user_profile, so repeated calls never
     * duplicate items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //reset the menu
        menu.clear();

        //add the user_profile items into the menu programmatically
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);

        // find the menu item
        MenuItem item = menu.findItem( R.id.userInfo);

        // With Constants.UserName set to "Admin", the entry reads "Welcome Admin".
        item.setTitle( "Welcome " +Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Same clear-and-rebuild pattern as onPrepareOptionsMenu but for menu_main; it is not a
     * framework callback, and showPopup ignores its return value.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        //reset the menu
        menu.clear();

        //add the menu_main items into the menu programmatically
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        // find the menu item
        MenuItem item = menu.findItem( R.id.logout);

        // Logout shows only when IsSingleLogin is exactly "YES"; the refrr item is hidden in every
        // case.
        if(Constants.IsSingleLogin.equals("YES")){
            item.setVisible(true);
        }else {
            item.setVisible(false);
        }
        MenuItem item1 = menu.findItem( R.id.refrr);
        item1.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
    //endregion

    @Override
    public void onBackPressed() {
        // super runs first and by default finishes the activity; the three shared selection fields
        // are then blanked so a screen opened afterwards inherits none of this screen's choices.
        super.onBackPressed();
        Constants.selClientCode = "";
        Constants.lastSelClient = "";
        Constants.NewUIdata = "";
    }
}
