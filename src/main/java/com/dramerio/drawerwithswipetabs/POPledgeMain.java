/*
 * Hosts the margin pledge request screen. It sets the title, wires a help dialog and a profile
 * popup, and places a new PoPledgeUtil fragment in the container. showPopup offers a way back to
 * LDMenus and, when single login is on, a logout that clears saved credentials and restarts at the
 * login screen. Pressing back resets shared selection and pledge state in Constants, so the next
 * request starts fresh.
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

public class POPledgeMain extends AppCompatActivity {
    FrameLayout containerLayout;
    FragmentManager fm;
    FragmentTransaction ft;
    ProgressBar progressBar;
    ImageView profileImage,infoImage;
    TextView titleView;
    public static final String MyPREFERENCES = "LoginPref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popledge_main);
        progressBar=findViewById(R.id.basic);
        containerLayout = findViewById(R.id.containerViewRak);
        this.titleView = findViewById(R.id.toolTitlenew);
        profileImage=findViewById(R.id.userPro);
        infoImage=findViewById(R.id.imginfo);
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the help text from the help_pledge string resource under this screen's
                // title.
                LDMenus.ViewDialog alert = new LDMenus.ViewDialog();
                alert.showDialogCommon(POPledgeMain.this, "Margin Pledge Request", getResources().getString(R.string.help_pledge));
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(POPledgeMain.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
        this.titleView.setText("Margin Pledge Request");

        // Clears any client chosen earlier, before the fragment is created and can read it.
        Constants.selClientCode = "";
        this.fm = getSupportFragmentManager();
        FragmentTransaction beginTransaction = this.fm.beginTransaction();
        this.ft = beginTransaction;
        // replace removes whatever the container already holds. commit schedules the change, so it
        // is not applied synchronously.
        beginTransaction.replace(R.id.containerViewRak, new PoPledgeUtil()).commit();
    }

    /**
     * Builds the main-menu popup. onPrepareOptionsMenu2 fills its items, and the click listener
     * returns false for every item.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menuss) {
                    Intent intent=new Intent(POPledgeMain.this, LDMenus.class);
                    // CLEAR_TOP brings an existing LDMenus instance to the front and finishes the
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    POPledgeMain.this.startActivity(intent);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog alertDialog = new AlertDialog.Builder(POPledgeMain.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // setButton2 holds the logout action. The NO button only dismisses the dialog.
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Clears the MyPass preferences and resets the shared user name before
                            // leaving.
                            getSharedPreferences("MyPass", MODE_PRIVATE).edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(POPledgeMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(POPledgeMain.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so back
                            // cannot return to the screens behind the login screen.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    });
                    alertDialog.show();
                }
                return false;
            }
        });
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, popup.getMenu());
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
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem title = menu.findItem(R.id.userInfo);
        title.setTitle("Welcome "+ Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Refills the popup from menu_main and hides the refresh item. Logout is shown only when
     * IsSingleLogin is exactly "YES".
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {

        menu.clear();


        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.logout);
        MenuItem refreshBtn = menu.findItem(R.id.refrr);
        refreshBtn.setVisible(false);
        if (Constants.IsSingleLogin.equals("YES")) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the shared state is reset.
        super.onBackPressed();
        Constants.selClientCode = "";
        Constants.lastSelClient = "";
        Constants.NewUIdata = "";
        Constants.LongPressData = "";
        // Puts back the default value of the flag that drives POAPledgeUI's two-request sequence,
        // and empties the shared pledge quantity collection.
        Constants.firstCall = true;
        Constants.poPledgeQuantity.clear();
    }
}
