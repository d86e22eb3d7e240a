/*
 * Hosts the funding screen: it places an NBFCFunUtilTab fragment in the container and offers two
 * popup menus. Tapping the profile image shows a user_profile menu whose userInfo item greets
 * Constants.UserName. showPopup builds a menu_main popup, hides the refrr item and shows logout
 * only when Constants.IsSingleLogin is "YES". Its click listener either returns to LDMenus or,
 * after a confirmation dialog, clears the "MyPass" preferences, resets shared Constants fields and
 * starts the login screen in a fresh task.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramerio.Common.Constants;

public class NBFCFundingMain extends AppCompatActivity {

    ImageView profileImageView;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nbfcfunding_main);

        profileImageView=(ImageView)findViewById(R.id.userPro);
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(NBFCFundingMain.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        fragmentManager=getSupportFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();
        // replace() drops any fragment already in containerViewRak. commit() is asynchronous, so
        // the tab fragment's views exist only after the transaction runs.
        fragmentTransaction.replace(R.id.containerViewRak, new NBFCFunUtilTab()).commit();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        // Both menus are inflated here. Before the options menu is shown, onPrepareOptionsMenu
        // clears it and leaves only the user_profile items.
        inflater.inflate(R.menu.user_profile, menu);
        return true;
    }

    public void showPopup(View v) {

        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // LDMenus is started with CLEAR_TOP, so if it is already in the back stack, the
                // activities above it are finished.
                if (item.getItemId() == R.id.menuss) {
                    Intent i = new Intent(NBFCFundingMain.this, LDMenus.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else if (item.getItemId() == R.id.logout) {
                    final AlertDialog alertDialog1 = new AlertDialog.Builder(
                            NBFCFundingMain.this).create();
                    alertDialog1.setTitle("Alert");
                    alertDialog1.setCancelable(false);
                    alertDialog1.setMessage("Are you sure you want to logout ?");
                    alertDialog1.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    // The YES button does the logout. The dialog is not cancelable, so the user
                    // must choose NO or YES.
                    alertDialog1.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences shareprefs = getSharedPreferences(
                                    "MyPass", MODE_PRIVATE);
                            shareprefs.edit().clear().commit();
                            // These static Constants fields are shared with other screens, so they
                            // are reset along with the stored preferences.
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(NBFCFundingMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intnt = new Intent(NBFCFundingMain.this, New_LD_Login_Screen.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the current task,
                            // so Back from the login screen cannot return here.
                            intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intnt);

                        }
                    });
                    alertDialog1.show();
                }
                // Returning false leaves the click unconsumed in both branches.
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // The helper below clears and re-inflates menu_main, then sets item visibility from
        // Constants before the popup is shown.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // clear menu
        menu.clear();

        // setup menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);

        MenuItem userInfo = menu.findItem(R.id.userInfo);
        userInfo.setTitle("Welcome "+ Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Works like onPrepareOptionsMenu but for the showPopup menu. It always hides refrr, and it
     * shows logout only when IsSingleLogin equals "YES", case-sensitive.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        // clear menu
        menu.clear();

        // setup menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem logout = menu.findItem(R.id.logout);
        MenuItem refer = menu.findItem(R.id.refrr);
        refer.setVisible(false);
        if(Constants.IsSingleLogin.equals("YES")==true)
        {

            logout.setVisible(true);


        }
        else
        {
            logout.setVisible(false);

        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        finish();

    }
}
