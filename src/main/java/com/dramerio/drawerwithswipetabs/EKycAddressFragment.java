/*
 * Builds the address step of a KYC form: onCreateView inflates the layout, looks up its widgets,
 * applies input filters and wires the click and focus listeners that drive the screen. Country,
 * state and city lists are fetched on focus and chain in that order, because the state lookup
 * needs a country and the city lookup needs both. Proof documents live in the shared static lists
 * Constants.addressDocuments and Constants.CoaddressDocuments, chosen by addressType; this class
 * only reads their sizes and removes entries from them. Save reads every input, checks the rules
 * one after another, and shows a toast for the first rule that fails.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dramerio.Common.Constants;
import com.dramerio.Common.CustomsearchDialog;
import com.dramerio.Common.LookUpServiceCall;
import com.dramerio.Common.OnSpinerItemClick;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class EKycAddressFragment extends Fragment {

    View rootView;
    private AutoCompleteTextView edtState;
    private AutoCompleteTextView edtAddCountry;
    private AutoCompleteTextView ResidenceSpinner;
    TextView fullAddress, city, state, pincodeLabel, countryLabel, coAddress, coCity, coState, coPincode, coCountry, editPermanent, editCorrespondence;
    LinearLayout dataAddressLayout, editAddressLayout, sameAddressLayout;
    EditText addressLine1Input, addressLine2Input, addressLine3Input, pincodeInput, proofInput, documentIdInput;
    CustomsearchDialog spinnerDialog;
    /**
     * Being static, these two fields belong to the class rather than to one fragment, so each new
     * instance overwrites them with its own views and any code can reach them without a fragment
     * reference.
     */
    public static EditText edtDocumentIssue, edtDocumentExpiry;
    AutoCompleteTextView cityInput;
    ProgressBar progressBar;
    Button saveButton, browseButton;
    CheckBox gcEntExchCheck;
    ImageView closeImage;
    /**
     * Snapshots of the inputs, refilled from the widgets on each Save click before any check runs,
     * so they hold stale values between clicks.
     */
    String line1Text, line2Text, line3Text, stateText, countryText, pincodeText, cityText, proofType, documentIdText, issueDateText, expiryDateText;
    /**
     * In the click handlers, "permanent" selects Constants.addressDocuments and any other value
     * selects Constants.CoaddressDocuments; the Save check only acts on "permanent" or
     * "correspondence".
     */
    String addressType = "";
    ArrayList<String> documentNames = new ArrayList<String>();
    public TextView filename1, filename2;
    String defaultText = "";

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_rkycaddress, container, false);

        // This sets the mode on the host activity's window, so panning instead of resizing also
        // applies to other content in that window and stays after this fragment is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        edtState = (AutoCompleteTextView) rootView.findViewById(R.id.edtAddState);
        edtAddCountry = (AutoCompleteTextView) rootView.findViewById(R.id.edtAddCountry);
        pincodeInput = (EditText) rootView.findViewById(R.id.edtAddPincode);
        ResidenceSpinner = (AutoCompleteTextView) rootView.findViewById(R.id.edtAddResident);
        proofInput = (EditText) rootView.findViewById(R.id.edtAddProof);
        closeImage = (ImageView) rootView.findViewById(R.id.imgclose);
        fullAddress = (TextView) rootView.findViewById(R.id.txtFullAddress);
        city = (TextView) rootView.findViewById(R.id.txtCity);
        state = (TextView) rootView.findViewById(R.id.txtState);
        pincodeLabel = (TextView) rootView.findViewById(R.id.txtPincode);
        countryLabel = (TextView) rootView.findViewById(R.id.txtCountry);
        coAddress = (TextView) rootView.findViewById(R.id.txtCoAddress);
        coCity = (TextView) rootView.findViewById(R.id.txtCoCity);
        coState = (TextView) rootView.findViewById(R.id.txtCoState);
        coPincode = (TextView) rootView.findViewById(R.id.txtCoPinCode);
        coCountry = (TextView) rootView.findViewById(R.id.txtCoCountry);
        editPermanent = (TextView) rootView.findViewById(R.id.txtEditPermanent);
        editCorrespondence = (TextView) rootView.findViewById(R.id.txtEditCorrespondence);
        dataAddressLayout = (LinearLayout) rootView.findViewById(R.id.lldataAddress);
        editAddressLayout = (LinearLayout) rootView.findViewById(R.id.llEditAddress);
        sameAddressLayout = (LinearLayout) rootView.findViewById(R.id.llchkSameAddress);
        addressLine1Input = (EditText) rootView.findViewById(R.id.edtAddLine1);
        addressLine2Input = (EditText) rootView.findViewById(R.id.edtAddLine2);
        addressLine3Input = (EditText) rootView.findViewById(R.id.edtAddLine3);
        cityInput = (AutoCompleteTextView) rootView.findViewById(R.id.edtAddCity);
        documentIdInput = (EditText) rootView.findViewById(R.id.edtAddDoucmentId);
        edtDocumentIssue = (EditText) rootView.findViewById(R.id.edtAddDateIssue);
        edtDocumentExpiry = (EditText) rootView.findViewById(R.id.edtAddDateExpiry);
        gcEntExchCheck = (CheckBox) rootView.findViewById(R.id.chkGCEntExch);
        saveButton = (Button) rootView.findViewById(R.id.btnAddressSave);
        browseButton = (Button) rootView.findViewById(R.id.btnDocumentBrowse);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);

        // singleUse with the key "addresschange" makes the library show this hint only once for
        // that key, one second after the view is created, and any touch dismisses it.
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(editCorrespondence)
                .setDismissText("GOT IT")
                .setDismissOnTouch(true)
                .setContentText("Tap on above icon to change your Corresponding address details.")
                .singleUse("addresschange")
                .setDelay(1000)
                .show();

        // Must run after the lookups above, since it sets filters on the address, country, city
        // and state fields and those fields are null until findViewById fills them.
        validation();

        filename1 = (TextView) rootView.findViewById(R.id.txtDpFileName1);
        filename2 = (TextView) rootView.findViewById(R.id.txtDpFileName2);

        // Both file name labels start hidden, and this class only ever hides them.
        filename1.setVisibility(View.GONE);
        filename2.setVisibility(View.GONE);

        // Tapping the first label drops the first document and moves the second label's text into
        // the first, e.g. documents [A, B] become [B] and label one shows B's name while label two
        // is hidden; when the list is left empty, label one is hidden too.
        filename1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filename2.setVisibility(View.GONE);

                // addressType is not set to a type in this class, so it stays "" and the
                // correspondence list is used here and by Browse.
                if (addressType.equals("permanent")) {

                    if (Constants.addressDocuments.size() > 0) {

                        Constants.addressDocuments.remove(0);
                        String filenamedelete = filename2.getText().toString().trim();
                        filename1.setText(filenamedelete);

                        if (Constants.addressDocuments.size() == 0) {
                            filename1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (Constants.CoaddressDocuments.size() > 0) {
                        Constants.CoaddressDocuments.remove(0);
                        String filenamedelete = filename2.getText().toString().trim();
                        filename1.setText(filenamedelete);

                        if (Constants.CoaddressDocuments.size() == 0) {
                            filename1.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Removes the second document; the list must hold at least two entries here, because
        // remove(1) throws IndexOutOfBoundsException on a shorter list.
        filename2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filename2.setVisibility(View.GONE);
                if (addressType.equals("permanent")) {
                    Constants.addressDocuments.remove(1);
                } else {
                    Constants.CoaddressDocuments.remove(1);
                }
            }
        });

        // The limit only blocks when the chosen list holds exactly 2 entries; with 0 or 1 the
        // picker dialog opens.
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (addressType.equals("permanent")) {

                    if (Constants.addressDocuments.size() == 2) {
                        Toast.makeText(getContext(), "You can select maximum 2 documents to upload", Toast.LENGTH_SHORT).show();
                    } else {

                        NewKycActivity kycActivity = new NewKycActivity();
                        kycActivity.showDialog(getActivity());
                    }
                } else {

                    if (Constants.CoaddressDocuments.size() == 2) {
                        Toast.makeText(getContext(), "You can select maximum 2 documents to upload", Toast.LENGTH_SHORT).show();
                    } else {

                        NewKycActivity kycActivity = new NewKycActivity();
                        kycActivity.showDialog(getActivity());

                    }
                }
            }
        });

        // The issue and expiry fields open separate date picker dialogs under the tags
        // "DatePicker" and "DatePicker2".
        edtDocumentIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dFragment = new RKYCAddressFrag.SelectDateFragment();
                dFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        edtDocumentExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dFragment2 = new RKYCAddressFrag.SelectDateFragment2();
                dFragment2.show(getFragmentManager(), "DatePicker2");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each value is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                line1Text = addressLine1Input.getText().toString().trim();
                line2Text = addressLine2Input.getText().toString().trim();
                line3Text = addressLine3Input.getText().toString().trim();
                stateText = edtState.getText().toString().trim();
                countryText = edtAddCountry.getText().toString().trim();
                pincodeText = pincodeInput.getText().toString().trim();
                cityText = cityInput.getText().toString().trim();
                proofType = proofInput.getText().toString().trim();
                documentIdText = documentIdInput.getText().toString().trim();
                issueDateText = edtDocumentIssue.getText().toString().trim();
                expiryDateText = edtDocumentExpiry.getText().toString().trim();

                if (line1Text.isEmpty()) {
                    Toast.makeText(getContext(), "Address Line 1 cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (line1Text.trim().matches("[0-9]+")) {
                    Toast.makeText(getContext(), "Address Line 1 must be alphanumeric", Toast.LENGTH_SHORT).show();
                } else if (line1Text.trim().length() < 5) {
                    Toast.makeText(getContext(), "Address Line 1 must contain atleast 5 characters", Toast.LENGTH_SHORT).show();
                } else if (line1Text.equalsIgnoreCase(line2Text)) {
                    Toast.makeText(getContext(), "Address Line 1 and 2 cannot be same", Toast.LENGTH_SHORT).show();
                } else if (line2Text.equalsIgnoreCase(line3Text) && line2Text.trim().length() > 1 && line3Text.trim().length() > 1) {
                    Toast.makeText(getContext(), "Address Line 2 and 3 cannot be same", Toast.LENGTH_SHORT).show();
                } else if (line1Text.equalsIgnoreCase(line3Text)) {
                    Toast.makeText(getContext(), "Address Line 1 and 3 cannot be same", Toast.LENGTH_SHORT).show();
                } else if (pincodeText.isEmpty()) {
                    Toast.makeText(getContext(), "Pincode cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (countryText.isEmpty()) {
                    Toast.makeText(getContext(), "Country cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (stateText.isEmpty()) {
                    Toast.makeText(getContext(), "State cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (cityText.isEmpty()) {
                    Toast.makeText(getContext(), "City cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (proofType.isEmpty()) {
                    Toast.makeText(getContext(), "Please select type of address proof", Toast.LENGTH_SHORT).show();
                } else if (documentIdText.isEmpty()) {
                    Toast.makeText(getContext(), "Please enter the document Number", Toast.LENGTH_SHORT).show();
                } else if (issueDateText.isEmpty()) {
                    Toast.makeText(getContext(), "Please select document Issue Date", Toast.LENGTH_SHORT).show();
                } else {

                    // After all fields pass, the chosen document list must hold at least one
                    // entry, or a toast asks for a proof upload.
                    if (addressType.equals("permanent")) {

                        if (Constants.addressDocuments.size() <= 0) {
                            Toast.makeText(getContext(), "Please upload atleast one Address proof", Toast.LENGTH_SHORT).show();
                        }
                    } else if (addressType.equals("correspondence")) {

                        if (Constants.CoaddressDocuments.size() <= 0) {
                            Toast.makeText(getContext(), "Please upload atleast one Address proof", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The lookups and the proof type list are ready before anything is typed.
                edtAddCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    // Gaining focus starts a country lookup that fills this field's suggestions
                    // and uses the shared progress bar.
                    @Override
                    public void onFocusChange(View view, boolean b) {


                        if (b) {
                            LookUpServiceCall lookUpServiceCall = new LookUpServiceCall(getActivity(), progressBar, edtAddCountry);
                            lookUpServiceCall.ServiceCallCountry();
                        }
                    }
                });


                // The state lookup runs only when a country is already entered, and it passes that
                // country's text as the filter.
                edtState.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean b) {


                        if (b) {

                            String countryName = edtAddCountry.getText().toString().trim();

                            if (!countryName.equals("")) {

                                LookUpServiceCall lookUpServiceCall = new LookUpServiceCall(getActivity(), progressBar, edtState);
                                lookUpServiceCall.ServiceCallState(countryName);
                            }
                        }
                    }
                });


                // The city lookup needs both country and state text; if either is blank, focusing
                // the city field fetches nothing.
                cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {


                        if (b) {

                            String countryName = edtAddCountry.getText().toString().trim();
                            String stateName = edtState.getText().toString().trim();

                            if (!countryName.equals("") && !stateName.equals("")) {

                                LookUpServiceCall lookUpServiceCall = new LookUpServiceCall(getActivity(), progressBar, cityInput);
                                lookUpServiceCall.ServiceCallCity(countryName, stateName);
                            }
                        }
                    }
                });


                ResidenceSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {

                        if (b) {

                            String countryName = edtAddCountry.getText().toString().trim();

                            if (!countryName.equals("")) {

                                LookUpServiceCall lookUpServiceCall = new LookUpServiceCall(getActivity(), progressBar, edtState);
                                lookUpServiceCall.ServiceCallState(countryName);
                            }
                        }
                    }
                });


                // The dialog lists RKYCAddressFrag.proofTypes, and choosing an item writes it into
                // the proof field, so that field is filled by selection rather than typing.
                spinnerDialog = new CustomsearchDialog(getActivity(), RKYCAddressFrag.proofTypes, "Select or Search Address Proof", "Close");
                spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                    @Override
                    public void onClick(String item, int position) {
                        proofInput.setText(item);
                    }
                });
                // Tapping the proof field opens the search dialog built above.
                proofInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        spinnerDialog.showSpinerDialog();
                    }
                });

        return rootView;
    }

    /**
     * Sets input filters on the address lines and on the country, city and state fields;
     * setFilters replaces any filters the widget already had, including a maxLength from the
     * layout.
     */
    private void validation() {

        // AllCaps turns typed lower-case letters into capitals and LengthFilter stops input at 45
        // characters, so each address line holds at most 45 upper-case characters.
        addressLine1Input.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(45)
        });

        addressLine2Input.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(45)
        });

        addressLine3Input.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(45)
        });

        // Country, city and state get only the capitals filter, with no length cap.
        edtAddCountry.setFilters(new InputFilter[]{
                new InputFilter.AllCaps()

        });

        cityInput.setFilters(new InputFilter[]{
                new InputFilter.AllCaps()

        });

        edtState.setFilters(new InputFilter[]{
                new InputFilter.AllCaps()

        });
    }
}
