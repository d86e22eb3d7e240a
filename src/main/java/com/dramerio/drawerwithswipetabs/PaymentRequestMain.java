/*
 * Activity with a title bar, a profile icon and two swipe tabs served by the inner adapter. The
 * profile icon pops up the user-profile menu. showPopup pops up the main menu, where one item
 * returns to LDMenus and another asks to log out; logout is shown only for single-login users.
 * Confirming the logout clears the saved credentials and starts the login screen in a new task.
 * onPrepareOptionsMenu and onPrepareOptionsMenu2 rebuild a given menu from scratch each time they
 * run.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dramerio.Common.Constants;
import com.google.android.material.tabs.TabLayout;

/**
 * Payout requests: two swipe tabs, the request form (PaymentSelection) and the status of the
 * requests made (PaymentRequestStatus). LDMenus loads the client's banks, balances, payment modes
 * and firm bank (getClientBankDetails) into Constants before opening it.
 */
public class PaymentRequestMain extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TextView titleText;
    ImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request_main);
        titleText = (TextView) findViewById(R.id.toolTitlenew);
        profileImage = (ImageView) findViewById(R.id.userPro);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's menu is passed through onPrepareOptionsMenu, which clears it,
                // inflates user_profile again and sets the welcome title.
                PopupMenu popup = new PopupMenu(PaymentRequestMain.this, v);
                popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        titleText.setText("Payment Request");
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Called after setAdapter, so the tabs are built from the adapter's two titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Pops up the main menu anchored at v, filtered by onPrepareOptionsMenu2 before it is shown.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(PaymentRequestMain.this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(PaymentRequestMain.this, LDMenus.class);
                    // CLEAR_TOP returns to an LDMenus already in the back stack and finishes the
                    // activities above it, this one included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog alertDialog = new AlertDialog.Builder(PaymentRequestMain.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // "MyPass" is the file that New_LD_Login_Screen.MyPASSWORD names, so
                            // clearing it also removes the credentials that fingerprint login
                            // would submit.
                            getSharedPreferences("MyPass", MODE_PRIVATE).edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(PaymentRequestMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(PaymentRequestMain.this, New_LD_Login_Screen.class);
                            // NEW_TASK with CLEAR_TASK empties the whole back stack, so Back from
                            // the login screen cannot return to the logged-in screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                // Returning false leaves the click unconsumed; the actions above have already run
                // by then.
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs after this, before the menu is shown, and replaces menu_main
        // with user_profile.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        // Constants.UserName is read on every preparation, so the title follows later changes such
        // as the reset on logout.
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem logoutItem = menu.findItem(R.id.logout);
        menu.findItem(R.id.refrr).setVisible(false);
        // Logout is offered only when IsSingleLogin is exactly "YES"; the refrr item is hidden in
        // every case.
        if (Constants.IsSingleLogin.equals("YES")) {
            logoutItem.setVisible(true);
        } else {
            logoutItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PaymentSelection();
                case 1:
                    return new PaymentRequestStatus();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at two; getItem and getPageTitle handle exactly positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Payment Request";
                case 1:
                    return "Request Status";
            }
            return null;
        }
    }
}
