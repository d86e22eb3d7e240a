/*
 * Shows the first KYC check step: onCreateView inflates its layout and stores the name, PAN,
 * mobile and email fields, the gender spinner, the open account button and the progress bar in
 * fields, without setting listeners or reading any values.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

public class EKycCheckFragment extends Fragment {

    View rootView;
    EditText fullName, panNumber, mobileNo, emailId;
    Spinner genderSpinner;
    Button openAccountButton;
    ProgressBar progressBar;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the view it gets back.
        rootView = inflater.inflate(R.layout.kyc_check_ekyc, container, false);

        fullName = (EditText) rootView.findViewById(R.id.edtFullName);
        panNumber = (EditText) rootView.findViewById(R.id.edtPanNumber);
        mobileNo = (EditText) rootView.findViewById(R.id.edtMobileNo);
        emailId = (EditText) rootView.findViewById(R.id.edtEmailId);
        genderSpinner = (Spinner) rootView.findViewById(R.id.spGender);
        openAccountButton = (Button) rootView.findViewById(R.id.btnOpenAccount);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);

        return rootView;
    }
}
