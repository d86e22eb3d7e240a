/*
 * Hosts the eKYC steps: seven tile layouts act as tabs, and tapping one highlights it and swaps
 * the matching fragment into a shared container. onCreate finds the tiles, registers the activity
 * as their click listener and wires the profile icon to a popup menu. onClick clears every
 * highlight, marks the tapped tile and commits a replace transaction for its step. The public
 * static fields have class-wide scope, so one value is shared rather than held per instance.
 */
package com.dramerio.drawerwithswipetabs;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

public class NewEKycActivity extends AppCompatActivity implements View.OnClickListener{
    public static Integer RESULT_LOAD_IMG = 1;
    public static String RekycDocRefNo = "",NSDLFileName="";
    public static Boolean showBackAlert = true;
    LinearLayout kycCheckLayout,profileLayout, addressLayout,
            bankIncomeLayout,otherDetailsLayout, tradingLayout,uploadDocumentLayout;

    ProgressBar progressBar;
    /**
     * Each step's fragment is recreated on every tap and only the latest instance is kept here;
     * the upload-document fragment is not stored in a field.
     */
    EKycCheckFragment kycCheckFragment;
    EKycProfileCreationFragment profileFragment;
    EKycBankFragment bankFragment;
    EKycAddressFragment addressFragment;
    EKycOtherDetFragment otherDetailsFragment;
    EKYCTradingFragment tradingFragment;
    ImageView userProfileIcon;

    String firstValue = "" , secondValue = "" ,thirdValue = "" , fourthValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_e_kyc);
        userProfileIcon = findViewById(R.id.userPro);
        progressBar = findViewById(R.id.pbNSDLFinStat);

        // Tints the spinner animation by multiplying its colours with a cyan shade.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        // The window is neither resized nor panned when the soft keyboard opens.
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        kycCheckLayout =  findViewById(R.id.lblGridKycCheck);
        profileLayout = findViewById(R.id.lblGridProfileKyc);
        bankIncomeLayout = findViewById(R.id.lblGridBankIncomeKyc);
        addressLayout = findViewById(R.id.lblGridAddress);
        otherDetailsLayout =  findViewById(R.id.lblGridOtherDetsilsKyc);
        tradingLayout = findViewById(R.id.lblGridTrading);
        uploadDocumentLayout = findViewById(R.id.lblGridUploadDocument);


        // All seven tiles share the onClick below, which tells them apart by view id.
        kycCheckLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        bankIncomeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        otherDetailsLayout.setOnClickListener(this);
        tradingLayout.setOnClickListener(this);
        uploadDocumentLayout.setOnClickListener(this);


        // show the user profile menu
        userProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the AndroidX popup menu anchored to the tapped profile icon.
                final PopupMenu popupMenu = new PopupMenu(NewEKycActivity.this,v);
                popupMenu.getMenuInflater().inflate(R.menu.user_profile,popupMenu.getMenu());
                // Passes the popup's menu through the activity's menu preparation before showing
                // it.
                onPrepareOptionsMenu(popupMenu.getMenu());
                popupMenu.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new transaction begins on every click but is committed only when the id matches a
        // tile.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Clearing all seven backgrounds first leaves exactly one tile highlighted once the switch
        // has run.
        kycCheckLayout.setBackgroundColor(Color.TRANSPARENT);
        profileLayout.setBackgroundColor(Color.TRANSPARENT);
        bankIncomeLayout.setBackgroundColor(Color.TRANSPARENT);
        addressLayout.setBackgroundColor(Color.TRANSPARENT);
        otherDetailsLayout.setBackgroundColor(Color.TRANSPARENT);
        tradingLayout.setBackgroundColor(Color.TRANSPARENT);
        uploadDocumentLayout.setBackgroundColor(Color.TRANSPARENT);

        switch (v.getId()) {
            case R.id.lblGridAddress:
                //Highlight the selected item
                addressLayout.setBackgroundResource(R.drawable.borderradius);

                //Open Address Fragment
                addressFragment = new EKycAddressFragment();
                // replace removes whatever fragment is in the container, so only the chosen step
                // shows; nothing is added to the back stack, so back does not return to the
                // previous step.
                fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, addressFragment);
                fragmentTransaction.commit();
                break;
            case R.id.lblGridBankIncomeKyc:
                //Highlight the selected item
                bankIncomeLayout.setBackgroundResource(R.drawable.borderradius);

                //Open Bank Fragment
                bankFragment = new EKycBankFragment();
                fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, bankFragment);
                fragmentTransaction.commit();
                break;
            case R.id.lblGridKycCheck:
                //Highlight the selected item
                kycCheckLayout.setBackgroundResource(R.drawable.borderradius);

                //Open Kyc Check Fragment
                kycCheckFragment = new EKycCheckFragment();
                fragmentTransaction.replace(R.id.frameLayoutFragmentContainer,kycCheckFragment);
                fragmentTransaction.commit();
                break;
            case R.id.lblGridOtherDetsilsKyc:
                //Highlight the selected item
                otherDetailsLayout.setBackgroundResource(R.drawable.borderradius);

                //Open Other Details Fragment
                otherDetailsFragment=new EKycOtherDetFragment();
                fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, otherDetailsFragment);
                fragmentTransaction.commit();
                break;
            case R.id.lblGridProfileKyc:
                //Highlight the selected item
                profileLayout.setBackgroundResource(R.drawable.borderradius);

                //Open Profile Fragment
                profileFragment = new EKycProfileCreationFragment();
                fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, profileFragment);
                fragmentTransaction.commit();
                break;
            case R.id.lblGridTrading:
                //Highlight the selected item
                tradingLayout.setBackgroundResource(R.drawable.borderradius);

                //Open Trading Fragment
                tradingFragment = new EKYCTradingFragment();
                fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, tradingFragment);
                fragmentTransaction.commit();
                break;
            case R.id.lblGridUploadDocument:
                //Highlight the selected item
                uploadDocumentLayout.setBackgroundResource(R.drawable.borderradius);

                //Open Upload Document Fragment
                fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, new EKycUploadDocFragment());
                fragmentTransaction.commit();
                break;
            // Ids other than the seven tiles leave the container unchanged, although the
            // highlights have already been cleared.
            default:
                break;
        }
    }

}
