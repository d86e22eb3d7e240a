/*
 * Shows the margin unpledge screen by swapping an UnPledgeUtil fragment, which holds the tab
 * pages, into the container frame after it sets the toolbar title and clears the selected client
 * code. Two popups share the app's menu resources. One shows user_profile with a greeting built
 * from Constants.UserName. The other shows menu_main, which leads either to LDMenus or, after a
 * confirmation dialog, to a logout that clears the "MyPass" preferences and starts
 * New_LD_Login_Screen in a fresh task. Pressing back resets several global Constants fields so
 * that the next visit starts with no selection.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class UnPledgeMain extends AppCompatActivity {
    ImageView userProfileView,infoIcon;
    ProgressBar progressBar;
    FrameLayout containerFrame;
    TextView titleView;
    /**
     * Public name for a preference file; the logout path in this class clears a different file,
     * "MyPass".
     */
    public static final String MyPREFERENCES = "LoginPref" ;
    /**
     * These two fields are only used in onCreate to place the fragment.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /* Android LifeCycle Methods initiated */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popledge_main);
        progressBar = findViewById(R.id.basic);
        containerFrame = findViewById(R.id.containerViewRak);
        titleView=findViewById(R.id.toolTitlenew);
        userProfileView=findViewById(R.id.userPro);
        infoIcon = findViewById(R.id.imginfo);
        // The info icon from the shared toolbar layout stays hidden on this screen.
        infoIcon.setVisibility(View.GONE);
        userProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(UnPledgeMain.this,v);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.user_profile, popup.getMenu());
                // onPrepareOptionsMenu clears this popup menu, inflates user_profile again and
                // sets the userInfo title, so the popup reads "Welcome " followed by the user
                // name.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        titleView.setText("Margin UnPledge Request");

        // An empty client code means the fragment pages start with no client chosen.
        Constants.selClientCode = "";
        fragmentManager =  getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in containerViewRak and adds a new UnPledgeUtil;
        // commit schedules the change rather than running it at once.
        fragmentTransaction.replace(R.id.containerViewRak,new UnPledgeUtil()).commit();
    }
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menuss){
                    Intent menus = new Intent(UnPledgeMain.this, LDMenus.class);
                    // CLEAR_TOP finishes the activities above an existing LDMenus instead of
                    // stacking a second one.
                    menus.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(menus);
                }else if (item.getItemId() == R.id.logout) {
                    final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(UnPledgeMain.this).create();
                    alertDialog.setTitle("Alert");
                    // Back and outside taps can't dismiss the dialog, so the user must answer NO
                    // or YES.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // The empty handler still closes the dialog, because a dialog button dismisses
                    // it after its click.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // commit writes the empty preferences synchronously, before the login
                            // screen is started.
                            SharedPreferences pref = getSharedPreferences("MyPass", MODE_PRIVATE);
                            pref.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(UnPledgeMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(UnPledgeMain.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK ends the current task, so back
                            // can't return to this screen after logout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                // Every branch returns false, so the click is never reported as consumed.
                return false;
            }
        });
        //Inflating the menu_main popup
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        // onPrepareOptionsMenu2 clears the menu and inflates menu_main again itself before it sets
        // item visibility.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first stops items from appearing twice, because every caller has already
        // inflated into this menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        // userInfo must exist in user_profile, or findItem returns null and setTitle throws a
        // NullPointerException.
        menu.findItem(R.id.userInfo).setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * This is not a framework callback and runs only when it is called directly. It always hides
     * refrr and shows logout only in single-login mode.
     */
    public boolean onPrepareOptionsMenu2(Menu menu)
    {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem logoutItem = menu.findItem(R.id.logout);
        menu.findItem(R.id.refrr).setVisible(false);
        // The comparison is case-sensitive, so "yes" hides logout; a null IsSingleLogin would
        // throw here.
        if (Constants.IsSingleLogin.equals("YES")) {
            logoutItem.setVisible(true);
        }else{
            logoutItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the globals are reset afterwards.
        super.onBackPressed();
        Constants.selClientCode = "";
        Constants.lastSelClient = "";
        Constants.NewUIdata = "";
        Constants.LongPressData = "";
        // Setting firstCall back to true lets the next UnPledgeUI request start again as the first
        // of its two calls.
        Constants.firstCall = true;
        Constants.poPledgeQuantity.clear();
    }
}
