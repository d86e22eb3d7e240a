/*
 * Shows two buttons that each open a separate screen, one for pledging and one for unpledging,
 * plus a profile icon whose popup greets the user by the name held in Constants.UserName. During
 * onCreate it hides any button whose code appears in the '*'-separated Constants.MenuNames string.
 * When theming is allowed, it also paints both buttons with the shared theme color. Everything it
 * reads comes from static Constants fields, so values set before the screen opens decide what it
 * shows.
 */
package com.dramerio.drawerwithswipetabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.Constants;

public class StocksMovement extends AppCompatActivity {
    LinearLayout pledgeButton,unpledgeButton;
    ImageView profileButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stocks_movement);
        pledgeButton=(LinearLayout) findViewById((R.id.btnAtomPayment));
        unpledgeButton=(LinearLayout) findViewById((R.id.btnRazor));
        profileButton = (ImageView) findViewById(R.id.userPro);


       profileButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               PopupMenu popup = new PopupMenu(StocksMovement.this, view);

               popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
               // onPrepareOptionsMenu clears the popup's menu and inflates user_profile again, so
               // the inflate above is replaced; what the call adds is the welcome title on the
               // userInfo item.
               onPrepareOptionsMenu(popup.getMenu());
               popup.show();
           }
       });

        pledgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pledgeIntent = new Intent(StocksMovement.this, POAPledgeUI.class);
                StocksMovement.this.startActivity(pledgeIntent);
            }
        });
        unpledgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent unpledgeIntent = new Intent(StocksMovement.this, UnPledgeUI.class);
                StocksMovement.this.startActivity(unpledgeIntent);
            }
        });
        if (!Constants.MenuNames.isEmpty())
        {

            // For example "POPL*UNPL" splits into ["POPL","UNPL"] and hides both buttons; any
            // other code falls through the switch and changes nothing.
            String[] menuIdArry = Constants.MenuNames.split("\\*");
            for (int l=0;l<menuIdArry.length;l++)
            {
                String menuName="";
                // A one-character MenuNames holds no separator, so matching the whole string gives
                // the same text as the single split element.
                if (Constants.MenuNames.length() >1) {
                    menuName=menuIdArry[l];
                } else {
                    menuName = Constants.MenuNames;
                }
                switch (menuName) {
                    case "POPL":
                        pledgeButton.setVisibility(View.GONE);
                        break;
                    case "UNPL":
                        unpledgeButton.setVisibility(View.GONE);
                        break;

                }

            }
        }

        if (Constants.isTemeAllowed) {
            pledgeButton.setBackgroundColor(Constants.Themecolor);
            unpledgeButton.setBackgroundColor(Constants.Themecolor);
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem myMenuItem = menu.findItem(R.id.userInfo);
        myMenuItem.setTitle("Welcome "+Constants.UserName);

        return super.onPrepareOptionsMenu(menu);
    }
}
