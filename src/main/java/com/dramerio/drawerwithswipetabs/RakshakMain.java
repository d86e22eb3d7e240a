/*
 * Hosts the RakUtilTab tabs and two popup menus. onCreate loads RakUtilTab into the container and
 * wires the profile image to a user_profile popup, whose userInfo item onPrepareOptionsMenu
 * retitles with the stored user name. showPopup builds a menu_main popup with two actions:
 * navigate to LDMenus, or log out after confirmation by clearing the "MyPass" preferences and
 * starting the login screen in a fresh task.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class RakshakMain extends AppCompatActivity {

    ImageView profileImage;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rak_mainlayout);
        profileImage = (ImageView) findViewById(R.id.userPro);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(RakshakMain.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // onPrepareOptionsMenu clears this popup menu and reinflates user_profile before
                // setting the welcome title, so the inflate above is replaced. This popup has no
                // item click listener.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();

            }
        });
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Runs on every onCreate, including recreation, and replaces whatever the container
        // already holds.
        fragmentTransaction.replace(R.id.containerViewRak, new RakUtilTab()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        // Both menus go into the options menu, but onPrepareOptionsMenu clears it and keeps only
        // user_profile.
        inflater.inflate(R.menu.user_profile, menu);
        return true;
    }

    public void showPopup(View v) {

        // Uses the framework PopupMenu, while the profile image uses the AppCompat one; the view
        // passed in is the anchor.
        android.widget.PopupMenu popup = new android.widget.PopupMenu(RakshakMain.this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menuss) {

                    Intent r = new Intent(RakshakMain.this, LDMenus.class);
                    // CLEAR_TOP reuses an existing LDMenus in the task and removes the activities
                    // above it.
                    r.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(r);
                }

                else if(item.getItemId() == R.id.logout){

                    AlertDialog alertDialog= new AlertDialog.Builder(RakshakMain.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?" );
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {



                        }
                    });
                    // YES clears the "MyPass" preferences synchronously with commit() and resets
                    // two Constants. It then starts the login screen with NEW_TASK|CLEAR_TASK,
                    // which discards the whole back stack, and finishes this activity.
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getSharedPreferences("MyPass", MODE_PRIVATE).edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(RakshakMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(RakshakMain.this, New_LD_Login_Screen.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });alertDialog.show();

                }

                // Returns false for every item, including the two it handles.
                return false;
            }
        });


        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome "+ Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }



    /**
     * Rebuilds the popup from menu_main, always hides refrr, and shows logout only when
     * IsSingleLogin equals "YES" exactly, with case sensitivity.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.logout);
        MenuItem item1 = menu.findItem(R.id.refrr);
        item1.setVisible(false);
        if(Constants.IsSingleLogin.equals("YES") ){
            item.setVisible(true);
        }else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
        finish();
    }
}
