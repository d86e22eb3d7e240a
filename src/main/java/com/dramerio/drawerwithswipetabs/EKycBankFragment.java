/*
 * Shows the bank and income step of the KYC form: onCreateView inflates its layout and stores the
 * bank, account, income and net worth fields, the account type spinner, the save button and the
 * progress bar in fields. No listeners are set and no values are read here, so the screen only
 * shows its inputs.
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

public class EKycBankFragment extends Fragment {

    View rootView;
    EditText bankName, ifscCode, micrCode, accountNo, reAccountNo, chequeName, branchName, annualIncome, netAmount, netWorthDate;
    Spinner accountTypeSpinner;
    Button saveButton;
    ProgressBar progressBar;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.bank_income_details_ekyc, container, false);

        bankName = (EditText) rootView.findViewById(R.id.edtBankName);
        ifscCode = (EditText) rootView.findViewById(R.id.edtBankIfscCode);
        micrCode = (EditText) rootView.findViewById(R.id.edtBankMICR);
        accountNo = (EditText) rootView.findViewById(R.id.edtBankAccNo);
        reAccountNo = (EditText) rootView.findViewById(R.id.edtReBankAccNo);
        chequeName = (EditText) rootView.findViewById(R.id.edtBankChequeName);
        branchName = (EditText) rootView.findViewById(R.id.edtBankBranchName);
        annualIncome = (EditText) rootView.findViewById(R.id.edtAnnualIncome);
        netAmount = (EditText) rootView.findViewById(R.id.edtNetAmount);
        netWorthDate = (EditText) rootView.findViewById(R.id.edtNtWorthDt);
        accountTypeSpinner = (Spinner) rootView.findViewById(R.id.spnBankAccountType);
        saveButton = (Button) rootView.findViewById(R.id.btnBankSave);
        // The progress bar uses the id pbNSDLFinStat, the same id the address and check screens
        // look up in their own layouts.
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);

        return rootView;
    }
}
