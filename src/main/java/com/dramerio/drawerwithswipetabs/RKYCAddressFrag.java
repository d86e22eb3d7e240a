/*
 * Shows the client's permanent and correspondence addresses, lets one of them be edited, and
 * uploads up to two proof documents before the edited address is stored. openEditor sets
 * addressType. documents(), the browse button and the Save path then use it to pick the permanent
 * or the correspondence lists and fields. The shared state lives in static Constants fields. Save
 * checks the inputs in a fixed order, and ServiceUpload sends the joined documents on a background
 * thread. Only a reply starting with "99~" writes the new eleven-field string back, marks the
 * address complete, enables e-sign and redraws both summaries.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.CustomsearchDialog;
import com.dramerio.Common.LookUpServiceCall;
import com.dramerio.Common.OnSpinerItemClick;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Address tab of the re-KYC screen: shows the permanent and correspondence addresses held in
 * Constants.addressData / Constants.CoaddressData (eleven "~"-terminated fields: line 1, 2, 3,
 * city, pincode, state, country, proof, proof id, issue date, expiry date) and edits one of them
 * at a time. Up to two proof documents per address are kept in Constants.addressDocuments /
 * CoaddressDocuments; Save uploads them and stores the edited address for the e-sign step.
 */
public class RKYCAddressFrag extends Fragment {

    View rootView;
    AutoCompleteTextView stateInput, countryInput, cityInput;
    TextView fullAddress, city, state, pincodeLabel, countryLabel, coAddress, coCity, coState, coPincode, coCountry, editPermanent, editCorrespondence;
    LinearLayout dataAddressLayout, editAddressLayout, sameAddressLayout;
    EditText addressLine1Input, addressLine2Input, addressLine3Input, pincodeInput, proofInput, documentIdInput;
    /**
     * Static so the date picker dialogs can write the chosen dates back into these fields.
     */
    public static EditText edtDocumentIssue, edtDocumentExpiry;
    CustomsearchDialog spinnerDialog;
    ProgressBar progressBar;
    Button saveButton, browseButton;
    CheckBox sameAddressCheck;
    ImageView closeImage;
    public TextView filename1, filename2;
    /**
     * Stays empty until openEditor sets it to "permanent" or "correspondence". Any other value,
     * including this empty start value, makes documents() return the correspondence list and makes
     * the upload store the correspondence file name.
     */
    String addressType = "";
    /**
     * These are copied from the inputs on each Save click and read again in the upload callback on
     * the main thread. The stored address is therefore built from the values as they were at the
     * last click, not from what is in the inputs when the reply arrives.
     */
    String line1Text, line2Text, line3Text, stateText, countryText, pincodeText, cityText, proofType, documentIdText, issueDateText, expiryDateText;
    /**
     * The entries offered by the searchable proof-type dialog; the one picked is written into
     * proofInput as text.
     */
    static ArrayList<String> proofTypes = new ArrayList<String>(Arrays.asList("Passport", "Driving Licence", "Voter Identity Card",
            "Aadhaar Card", "Utility Bill", "Bank Statement"));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rkycaddress, container, false);
        // Pan mode makes the soft keyboard shift the window instead of resizing it, so the edit
        // form keeps its layout while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        stateInput = (AutoCompleteTextView) rootView.findViewById(R.id.edtAddState);
        countryInput = (AutoCompleteTextView) rootView.findViewById(R.id.edtAddCountry);
        cityInput = (AutoCompleteTextView) rootView.findViewById(R.id.edtAddCity);
        pincodeInput = (EditText) rootView.findViewById(R.id.edtAddPincode);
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
        documentIdInput = (EditText) rootView.findViewById(R.id.edtAddDoucmentId);
        edtDocumentIssue = (EditText) rootView.findViewById(R.id.edtAddDateIssue);
        edtDocumentExpiry = (EditText) rootView.findViewById(R.id.edtAddDateExpiry);
        sameAddressCheck = (CheckBox) rootView.findViewById(R.id.chkGCEntExch);
        saveButton = (Button) rootView.findViewById(R.id.btnAddressSave);
        browseButton = (Button) rootView.findViewById(R.id.btnDocumentBrowse);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);
        // Tints the indeterminate spinner; it is shown while an upload runs and hidden again when
        // the reply is handled.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);

        // The filters are installed before any text is set. Text written later by fillInputs is
        // therefore also upper-cased, and address lines are cut to 45 characters.
        validation();

        filename1 = (TextView) rootView.findViewById(R.id.txtDpFileName1);
        filename2 = (TextView) rootView.findViewById(R.id.txtDpFileName2);
        // Both names start hidden. openEditor shows them according to how many documents the
        // chosen address already holds.
        filename1.setVisibility(View.GONE);
        filename2.setVisibility(View.GONE);

        // Tapping the first file name drops document 0; the second name moves into the first slot.
        filename1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked case: with documents [A, B], a tap removes A, the list becomes [B], B's
                // name moves into the first label and the second label hides. With [A] alone the
                // list becomes empty and the first label hides too. With an empty list nothing is
                // removed.
                filename2.setVisibility(View.GONE);
                ArrayList<String> documents = documents();
                if (documents.size() > 0) {
                    documents.remove(0);
                    filename1.setText(filename2.getText().toString().trim());
                    if (documents.size() == 0) {
                        filename1.setVisibility(View.GONE);
                    }
                }
            }
        });
        filename2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filename2.setVisibility(View.GONE);
                // Index 1 exists only while two documents are held; the second label is shown only
                // in that case.
                documents().remove(1);
            }
        });

        editPermanent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("permanent");
            }
        });
        editCorrespondence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor("correspondence");
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAddressLayout.setVisibility(View.GONE);
                dataAddressLayout.setVisibility(View.VISIBLE);
            }
        });
        // The correspondence address can be taken over from the permanent one.
        sameAddressCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only checking copies values over; unchecking leaves the inputs as they are.
                    // All eleven fields are copied, including proof type, document id and both
                    // dates.
                    fillInputs(Constants.addressData);
                }
            }
        });

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two documents is the cap. The picker dialog opens only below it.
                if (documents().size() == 2) {
                    Toast.makeText(getContext(), "You can select maximum 2 documents to upload", Toast.LENGTH_SHORT).show();
                } else {
                    // Gives e.g. "permanentaddress" or "correspondenceaddress", the same value
                    // openEditor sets.
                    Constants.fragmentName = addressType + "address";
                    // A fresh NewKycActivity object is created only to call showDialog, with this
                    // fragment's hosting activity passed as the context.
                    NewKycActivity kycActivity = new NewKycActivity();
                    kycActivity.showDialog(getActivity());
                }
            }
        });

        edtDocumentIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date is written through the static edtDocumentIssue field, since the
                // dialog fragment holds no reference to this fragment.
                DialogFragment dFragment = new SelectDateFragment();
                dFragment.show(getFragmentManager(), "DatePicker");
            }
        });
        edtDocumentExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dFragment2 = new SelectDateFragment2();
                dFragment2.show(getFragmentManager(), "DatePicker2");
            }
        });

        // Cancellable, with no keyboard shown on open. An item picked from the list replaces the
        // proof input's text.
        spinnerDialog = new CustomsearchDialog(getActivity(), proofTypes, "Select or Search Address Proof", "Close");
        spinnerDialog.setCancellable(true);
        spinnerDialog.setShowKeyboard(false);
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                proofInput.setText(item);
            }
        });
        proofInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerDialog.showSpinerDialog();
            }
        });

        // The lookups chain: country is fetched on focus, state only once a country is entered,
        // and city only once both country and state are entered. Each result fills the
        // AutoCompleteTextView passed in.
        countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    LookUpServiceCall lookUpServiceCall = new LookUpServiceCall(getActivity(), progressBar, countryInput);
                    lookUpServiceCall.ServiceCallCountry();
                }
            }
        });
        stateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String countryName = countryInput.getText().toString().trim();
                if (b && !countryName.equals("")) {
                    LookUpServiceCall lookUpServiceCall = new LookUpServiceCall(getActivity(), progressBar, stateInput);
                    lookUpServiceCall.ServiceCallState(countryName);
                }
            }
        });
        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String countryName = countryInput.getText().toString().trim();
                String stateName = stateInput.getText().toString().trim();
                if (b && !countryName.equals("") && !stateName.equals("")) {
                    LookUpServiceCall lookUpServiceCall = new LookUpServiceCall(getActivity(), progressBar, cityInput);
                    lookUpServiceCall.ServiceCallCity(countryName, stateName);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line1Text = addressLine1Input.getText().toString().trim();
                line2Text = addressLine2Input.getText().toString().trim();
                line3Text = addressLine3Input.getText().toString().trim();
                stateText = stateInput.getText().toString().trim();
                countryText = countryInput.getText().toString().trim();
                pincodeText = pincodeInput.getText().toString().trim();
                cityText = cityInput.getText().toString().trim();
                proofType = proofInput.getText().toString().trim();
                documentIdText = documentIdInput.getText().toString().trim();
                issueDateText = edtDocumentIssue.getText().toString().trim();
                expiryDateText = edtDocumentExpiry.getText().toString().trim();

                // Only the first failing rule is reported.
                if (line1Text.isEmpty()) {
                    Toast.makeText(getContext(), "Address Line 1 cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (line1Text.matches("[0-9]+")) {
                    Toast.makeText(getContext(), "Address Line 1 must be alphanumeric", Toast.LENGTH_SHORT).show();
                } else if (line1Text.length() < 5) {
                    Toast.makeText(getContext(), "Address Line 1 must contain atleast 5 characters", Toast.LENGTH_SHORT).show();
                } else if (line1Text.equalsIgnoreCase(line2Text)) {
                    Toast.makeText(getContext(), "Address Line 1 and 2 cannot be same", Toast.LENGTH_SHORT).show();
                } else if (line2Text.equalsIgnoreCase(line3Text) && line2Text.length() > 1 && line3Text.length() > 1) {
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
                    // The expiry date is not checked; it may stay empty and is stored as an empty
                    // field.
                    Toast.makeText(getContext(), "Please select document Issue Date", Toast.LENGTH_SHORT).show();
                } else if (documents().size() <= 0) {
                    Toast.makeText(getContext(), "Please upload atleast one Address proof", Toast.LENGTH_SHORT).show();
                } else {
                    ServiceUpload();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both summaries are filled before the pending-request alert, so the addresses stay
        // visible behind it.
        bindData();

        // A pending address request blocks editing only after the user taps OK. Until then the
        // controls stay enabled behind the modal alert.
        if (Constants.RekycPendingReqName.toLowerCase().contains("address")) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Your Address Modification Request is in process. Please wait till the requested modification is completed.");
            alertDialog.setIcon(R.drawable.spam);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    disableUI();
                }
            });
            alertDialog.show();
        }

        // Reads CENTITY of the first entry in NewKycActivity.ArryList. A value of "N", in any
        // case, disables editing right away without an alert.
        if (NewKycActivity.ArryList.get(0).getCENTITY().equalsIgnoreCase("N")) {
            disableUI();
        }
    }

    private void validation() {
        addressLine1Input.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(45)});
        addressLine2Input.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(45)});
        addressLine3Input.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(45)});
        countryInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        cityInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    /**
     * Only the two edit links, browse and save are disabled. An already open editor's inputs stay
     * editable, but it can no longer save.
     */
    private void disableUI() {
        editPermanent.setEnabled(false);
        editCorrespondence.setEnabled(false);
        browseButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    /** The proof documents of the address being edited. */
    private ArrayList<String> documents() {
        return addressType.equals("permanent") ? Constants.addressDocuments : Constants.CoaddressDocuments;
    }

    /** Shows both addresses from Constants.addressData / CoaddressData. */
    public void bindData() {
        // Appending eleven "~" and splitting with limit -1 keeps trailing empty fields, so indices
        // 0 to 10 always exist. An empty addressData splits into twelve empty strings, and a full
        // eleven-field string yields its values followed by twelve empties. Only indices 0 to 6
        // are shown here.
        String[] p = (Constants.addressData + "~~~~~~~~~~~").split("\\~", -1);
        // The three lines are joined with single spaces, so empty lines leave extra spaces in the
        // text.
        fullAddress.setText(p[0] + " " + p[1] + " " + p[2]);
        city.setText(p[3]);
        pincodeLabel.setText(p[4]);
        state.setText(p[5]);
        countryLabel.setText(p[6]);
        String[] c = (Constants.CoaddressData + "~~~~~~~~~~~").split("\\~", -1);
        coAddress.setText(c[0] + " " + c[1] + " " + c[2]);
        coCity.setText(c[3]);
        coPincode.setText(c[4]);
        coState.setText(c[5]);
        coCountry.setText(c[6]);
    }

    /**
     * Opens the editor for one address, filled with its current fields. The address counts as
     * modified (and e-sign waits for it) until its Save succeeds.
     */
    private void openEditor(String type) {
        addressType = type;
        Constants.fragmentName = type + "address";
        if (type.equals("permanent")) {
            // Marks this address as modified. AddressCompletedFlag below stays false until an
            // upload of this address succeeds.
            Constants.AddressFlag = "1";
            fillInputs(Constants.addressData);
            sameAddressLayout.setVisibility(View.GONE);
        } else {
            Constants.CorressAddressFlag = "1";
            fillInputs(Constants.CoaddressData);
            sameAddressLayout.setVisibility(View.VISIBLE);
        }
        Constants.AddressCompletedFlag = false;
        // documents() now follows the addressType just set, so the file-name labels reflect the
        // chosen address's own list.
        ArrayList<String> documents = documents();
        filename1.setVisibility(documents.size() > 0 ? View.VISIBLE : View.GONE);
        filename2.setVisibility(documents.size() > 1 ? View.VISIBLE : View.GONE);
        dataAddressLayout.setVisibility(View.GONE);
        editAddressLayout.setVisibility(View.VISIBLE);
    }

    private void fillInputs(String address) {
        // Same padding and split as bindData, so missing trailing fields become empty inputs
        // instead of an index error.
        String[] p = (address + "~~~~~~~~~~~").split("\\~", -1);
        addressLine1Input.setText(p[0]);
        addressLine2Input.setText(p[1]);
        addressLine3Input.setText(p[2]);
        cityInput.setText(p[3]);
        pincodeInput.setText(p[4]);
        stateInput.setText(p[5]);
        countryInput.setText(p[6]);
        proofInput.setText(p[7]);
        documentIdInput.setText(p[8]);
        edtDocumentIssue.setText(p[9]);
        edtDocumentExpiry.setText(p[10]);
    }

    private void ServiceUpload() {
        // Hiding the keyboard sits in a try because getCurrentFocus can return null. Any exception
        // is ignored and the upload goes on.
        try {
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.getMessage();
        }
        ArrayList<String> documents = documents();
        String base64String, fileName;
        // Two documents and their names are each joined with "~", in list order.
        if (documents.size() > 1) {
            base64String = documents.get(0) + "~" + documents.get(1);
            fileName = filename1.getText().toString() + "~" + filename2.getText().toString();
        } else {
            // One document: its string and the first label's text are sent without a separator.
            base64String = documents.get(0);
            fileName = filename1.getText().toString();
        }
        // The joined file name is kept per address type, separately from the upload request
        // itself.
        if (addressType.equals("permanent")) {
            Constants.RKYCADDRESSFILENAME = fileName;
        } else {
            Constants.RKYCCORRESADDRESSFILENAME = fileName;
        }

        // The SOAP request carries two properties, lcBase64 and tcFileName, sent to the
        // UploadDocimageData service through AndroidUtils.callWebService.
        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("lcBase64");
        prop1.setValue(base64String);
        PropertyInfo prop2 = new PropertyInfo();
        prop2.setName("tcFileName");
        prop2.setValue(fileName);
        initiateSerViceCallUpload("UploadDocimageData", new PropertyInfo[]{prop1, prop2});
    }

    public void initiateSerViceCallUpload(final String serviceName, final PropertyInfo[] properties) {
        // The web call runs off the main thread. Its result is posted to the main looper after 100
        // ms, because the views may only be touched there.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fileHandler(AndroidUtils.callWebService(serviceName, properties));
                } catch (Exception e) {
                    // A failure in the call is reported to MyApplication's tracker, and no result
                    // is posted to the main thread.
                    MyApplication.getInstance().trackException(e);
                }
            }

            public void fileHandler(final String result) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            // Three outcomes: an empty reply is treated as no connection, a reply
                            // starting with "99~" as success, and anything else is shown verbatim
                            // as the message.
                            if (result.isEmpty()) {
                                alertMsg("Could not connnect to server. Please try again Later");
                            } else if (result.trim().startsWith("99~")) {
                                // Same eleven-field layout as NewKycActivity builds from the KYC record.
                                String address = line1Text + "~" + line2Text + "~" + line3Text + "~" + cityText + "~" + pincodeText + "~" + stateText + "~"
                                        + countryText + "~" + proofType + "~" + documentIdText + "~" + issueDateText + "~" + expiryDateText + "~";
                                // addressType is read at reply time, so the address stored is the
                                // one whose editor was last opened.
                                if (addressType.equals("permanent")) {
                                    Constants.addressData = address;
                                } else {
                                    Constants.CoaddressData = address;
                                }
                                Constants.AddressCompletedFlag = true;
                                // Both flags are only ever set to true by this success path.
                                Constants.enableESign = true;
                                // bindData re-splits the string just stored, so the summary shows
                                // the saved values.
                                bindData();
                                editAddressLayout.setVisibility(View.GONE);
                                dataAddressLayout.setVisibility(View.VISIBLE);
                                alertMsg("Your details have been validated successfully. Please proceed to Esign for confirmation.");
                            } else {
                                alertMsg(result.trim());
                            }
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                        }
                    }
                }, 100);
            }
        });
        thread.start();
    }

    /**
     * Builds a modal, non-cancellable alert whose OK button does nothing except close it.
     */
    public void alertMsg(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.spam);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /** Date picker of the proof's issue date (dd/MM/yyyy into edtDocumentIssue). */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date, taken from the device calendar.
            return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at zero, hence month + 1. Day 7 with month index 2 gives
            // "07/03/" followed by the four-digit year.
            edtDocumentIssue.setText(String.format("%02d/%02d/%04d", day, month + 1, year));
        }
    }

    /** Date picker of the proof's expiry date (dd/MM/yyyy into edtDocumentExpiry). */
    public static class SelectDateFragment2 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            // Same setup as the issue-date picker; only the target field differs.
            return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            edtDocumentExpiry.setText(String.format("%02d/%02d/%04d", day, month + 1, year));
        }
    }
}
