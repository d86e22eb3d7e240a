/*
 * Offers two payment options, each of which opens its own activity when tapped. Which options
 * appear and what colour they are come from shared values in Constants, read once when the screen
 * is created. The profile icon opens a popup menu that is built by onPrepareOptionsMenu, so the
 * popup and the activity's options menu show the same greeting.
 */
package com.dramerio.drawerwithswipetabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.Constants;

public class FundTransferGateway extends AppCompatActivity {

    LinearLayout atomPaymentButton;
    LinearLayout razorPayButton;
    ImageView userProfileButton;
    /**
     * Holds the code currently being checked by the hiding loop and is overwritten on each pass,
     * so after onCreate it only holds the last code seen.
     */
    String menuName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_gateway);
        atomPaymentButton = (LinearLayout) findViewById(R.id.btnAtomPayment);
        razorPayButton = (LinearLayout) findViewById(R.id.btnRazor);
        userProfileButton = (ImageView) findViewById(R.id.userPro);


        userProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(FundTransferGateway.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // Calling onPrepareOptionsMenu clears what was inflated on the line above and
                // re-inflates user_profile, so the popup shows the greeting item with the current
                // user name filled in.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show(); //showing popup menu
            }
        });



        atomPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent in = new Intent(FundTransferGateway.this, FundTransfer.class);
                startActivity(in);
            }
        });


        razorPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent in = new Intent(FundTransferGateway.this, RazorPay.class);
                startActivity(in);
            }
        });




        // apply the theme color to the payment buttons
        if (Constants.isTemeAllowed)
        {
            atomPaymentButton.setBackgroundColor(Constants.Themecolor);
            razorPayButton.setBackgroundColor(Constants.Themecolor);
        }



        if (!Constants.MenuNames.isEmpty())
        {
            // Codes are separated by '*'; the backslashes escape it because split takes a regular
            // expression. For example, "AP*RP" becomes ["AP", "RP"], and both buttons are hidden.
            String[] separated = Constants.MenuNames.split("\\*");
            for (int i = 0; i < separated.length; i++) {
                // Any string longer than one character is matched token by token. A one-character
                // string is compared whole, and it can never equal "AP" or "RP", so nothing is
                // hidden.
                if (Constants.MenuNames.length() > 1) {
                    menuName = separated[i];
                } else {
                    menuName = Constants.MenuNames;
                }
                switch (menuName) {

                    case "AP":
                        atomPaymentButton.setVisibility(View.GONE);
                        break;
                    case "RP":
                        razorPayButton.setVisibility(View.GONE);
                        break;

                    // Unrecognised codes leave both buttons visible.
                    default:
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is cleared before inflating so that repeated calls, including the one made from
        // the popup, do not stack duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item1 = menu.findItem(R.id.userInfo);
        item1.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);

    }

}
