/*
 * Sets up the Global Cash Net O/S screen. It titles the toolbar according to whether FinancialType
 * is exactly "family", clears the selected client code, and places a new GCNOSFragmentMain in the
 * content container, which builds the tabs from the same shared Constants. It also supplies the
 * profile popup and a main popup that links to the menu list and, for single-login users, to
 * logout. Leaving with Back clears the shared client selection so the next report starts empty.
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

public class GCNOSMain extends AppCompatActivity
{
    public static final String MyPREFERENCES = "LoginPref" ;
    TextView toolbarTitle;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    FrameLayout contentContainer;
    ImageView userProfileButton;
    ProgressBar progressBar;
    ImageView infoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_statement_main);

        progressBar = (ProgressBar) findViewById(R.id.basic);
        contentContainer = (FrameLayout) findViewById(R.id.containerViewRak);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        userProfileButton = (ImageView) findViewById(R.id.userPro);
        infoButton = (ImageView) findViewById(R.id.imginfo);


        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LDMenus.ViewDialog alert = new LDMenus.ViewDialog();
                alert.showDialogCommon(GCNOSMain.this, "Financial Statement Report", "");

            }
        });
        // The click listener stays attached while the button is hidden, so making it visible again
        // is enough to open the dialog.
        infoButton.setVisibility(View.GONE);
        userProfileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GCNOSMain.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // The popup's contents come from onPrepareOptionsMenu, which re-inflates
                // user_profile and sets the greeting.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show(); //showing popup menu
            }
        });
        
        if (Constants.FinancialType.equals("family"))
        {   
            // Uses exact equality, unlike the tab logic in GCNOSFragmentMain, which only needs
            // "family" to appear somewhere in the value.
            toolbarTitle.setText("Real Family Global Cash Net O/S");
        }
        else
        {
            toolbarTitle.setText("Global Cash Net O/S");
        }
        

        // Cleared before the fragment is added so that no client chosen on an earlier visit
        // carries into the new report.
        Constants.selClientCode = "";
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Replace is used rather than add, so any fragment already in the container is swapped for
        // a fresh one.
        fragmentTransaction.replace(R.id.containerViewRak, new GCNOSFragmentMain()).commit();

    }

    // On Click of Action Bar Menu
    public void showPopup(View v)
    {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {

                if (item.getItemId() == R.id.menuss)
                {
                    Intent in = new Intent(GCNOSMain.this, LDMenus.class);
                    // If LDMenus is already in the back stack, the activities above it are
                    // finished and it comes to the front.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
                else if (item.getItemId() == R.id.logout)
                {
                    //Creating an alert dialog to confirm logout
                    AlertDialog alertDialog = new AlertDialog.Builder(GCNOSMain.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // This listener is empty; pressing "NO" only dismisses the dialog.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Clears the stored "MyPass" preferences with a synchronous commit,
                            // then resets the shared user name and password-mode values before
                            // going to the login screen.
                            getSharedPreferences("MyPass", Context.MODE_PRIVATE).edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(GCNOSMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent in = new Intent(GCNOSMain.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK leaves the login screen as the
                            // only activity, so Back cannot return to this report after logout.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);

                        }
                    });
                    alertDialog.show();
                }

                // Returning false reports the click as not consumed, but both handled actions have
                // already run by this point.
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // Rebuilds the popup from menu_main and sets which items are visible before it is shown.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show(); //showing popup menu
    }

    // for multi menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Both menus are inflated here, but onPrepareOptionsMenu then clears the menu and
        // re-inflates only user_profile. The menu_main items do not remain once the menu is
        // prepared.
        inflater.inflate(R.menu.menu_main, menu);
        inflater.inflate(R.menu.user_profile, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item1 = menu.findItem(R.id.userInfo);
        item1.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);

    }

    public boolean onPrepareOptionsMenu2(Menu menu)
    {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem otherItem = menu.findItem(R.id.logout);
        // Logout is visible only when IsSingleLogin is exactly "YES", and the refrr item is always
        // hidden.
        if (Constants.IsSingleLogin.equals("YES"))
        {
            otherItem.setVisible(true);
        }
        else
        {
            otherItem.setVisible(false);
        }
        MenuItem otherItem2 = menu.findItem(R.id.refrr);
        otherItem2.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        // The shared selection and UI data are cleared after the default back handling, so the
        // next report screen starts with no client selected.
        super.onBackPressed();
        Constants.selClientCode = "";
        Constants.lastSelClient = "";
        Constants.NewUIdata = "";

    }
}
