/*
 * Hosts the brokerage tabs: onCreate places a ClientMasterUtilTab fragment into the
 * containerViewRak container. The activity supplies the same popup menu as the detail screen, with
 * a jump to LDMenus and a confirmed logout. Logout clears the "MyPass" preferences, resets the
 * user fields in Constants and restarts the task at the login screen.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramerio.Common.Constants;

public class ClientMasterBrokerageMain extends AppCompatActivity {
    public static final String MyPREFERENCES = "LoginPref" ;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_master_brokerage_main);
        try
        {
            // replace removes whatever fragment sits in containerViewRak. Since this runs on every
            // onCreate, a recreated activity gets a new ClientMasterUtilTab in place of any
            // restored one.
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            ClientMasterUtilTab brokerageTabs = new ClientMasterUtilTab();
            fragmentTransaction.replace(R.id.containerViewRak, brokerageTabs).commit();
        }
        catch (Exception e)
        {
            // Failures while adding the fragment are dropped, leaving the container empty.
            e.getMessage();
        }
    }

    /**
     * There is no onPrepareOptionsMenu override here, so the action bar keeps menu_main as
     * inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Called only from showPopup, on the popup's own menu. It rebuilds that menu from menu_main,
     * hides refrr, and shows logout only when Constants.IsSingleLogin is exactly "YES".
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item= menu.findItem(R.id.logout);
        MenuItem itemss= menu.findItem(R.id.refrr);
        itemss.setVisible(false);

        if(Constants.IsSingleLogin.equals("YES"))
        {
            item.setVisible(true);
        }
        else
        {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void showPopup(View v)
    {
        //v is the current view which you may get using findViewById()
        PopupMenu popup = new PopupMenu(this, v);
        // menuss returns to LDMenus with CLEAR_TOP, finishing the activities above an existing
        // instance. logout needs a YES in a non-cancelable dialog before anything is cleared.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                if(item.getItemId()==R.id.menuss)
                {
                    Intent sim = new Intent(ClientMasterBrokerageMain.this, LDMenus.class);
                    sim.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(sim);
                }
                else if(item.getItemId()==R.id.logout)
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterBrokerageMain.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //--Do nothing--
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //--clear preferences
                            SharedPreferences pref = getSharedPreferences("MyPass", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.clear();
                            // commit writes synchronously, so the cleared preferences are
                            // persisted before the login activity starts.
                            editor.commit();
                            Constants.UserName="Welcome Guest";
                            Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ClientMasterBrokerageMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            //--going to login screen--
                            Intent login = new Intent(ClientMasterBrokerageMain.this, New_LD_Login_Screen.class);
                            // NEW_TASK with CLEAR_TASK empties the current task, so back cannot
                            // return to this screen.
                            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(login);
                        }
                    });
                    alertDialog.show();
                }
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // Runs after inflation and rebuilds the popup's menu, so the visibility it sets is what
        // the user sees.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
}
