/*
 * Shows and submits the basic KYC modification form: names, parents' and spouse's names with title
 * prefixes, gender, marital status, residential status, nationality, occupation, annual income and
 * up to two proof documents. On creation it fills the form from the first record in
 * NewKycActivity.ArryList and starts three background lookups. Their JSON replies become
 * LookupGetSet lists that are bound to spinners on the main thread. It then restores any earlier
 * submission kept in Constants.basickycData. Saving validates the required fields and uploads the
 * documents. A successful reply stores the form as a tilde-separated string and enables e-sign.
 * State is shared through static Constants fields such as basicDocuments, fragmentName,
 * RKYCBasicFileName and RekycKRACompleted.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaRekycSpn;
import com.dramerio.CustAdapter.LookupGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Fragment holding the basic KYC form. All network work runs on plain threads, and results reach
 * the UI through Handler posts to the main looper.
 */
public class RKYCBasicFrag extends Fragment {


    /**
     * Inflated layout that every view field below is looked up from in onCreateView.
     */
    View rootView;
    private Spinner spNationality, spFirstNameCat, spGender ,spMaritialStatus,
            spFatherSpuseOpt, spResidentStatus, spnOccupation, spFatherCat,spMotherCat, spMotherMaidenCat,spMaidenCat;
    String currentServiceName = "";
    /**
     * Values that the upload success handler joins into Constants.basickycData.
     * residentStatusCode, nationalityCode and occupationName come from the spinner selection
     * listeners; the rest are read when save is tapped.
     */
    String residentStatusCode, nationalityCode,occupationName, annualIncome, maidenName, fatherSpouseName, motherName, motherMaidenName,maidenPrefix,fatherSpouseOption,fatherPrefix,motherPrefix,gender,maritalStatus,motherMaidenPrefix;
    String firstName,middleName, lastName;
    private EditText edtFirstName,edtMiddleName,edtLastName,edtAnnualInc, edtMaidenName, edtFatherSpName, edtMotherName,edtMotherMaidenName;
    Button saveButton;
    Button documentBrowseButton;
    CustAdaRekycSpn rekycAdapter;
    ProgressBar progressBar;
    /**
     * Filled by the JSON parsers on a worker thread. The selection listeners index into these
     * lists by spinner position, so each list must be the one bound to its spinner.
     */
    List<LookupGetSet> nationalityList, residentStatusList, occupationList;
    public TextView filename1, filename2;
    /**
     * Gets every parsed occupation description in reply order, with an empty string where the key
     * is missing or holds the text "null".
     */
    ArrayList<String> occupationDescriptions = new ArrayList<>();
    /**
     * Fixed choice lists built in dataBinding, with their adapters. titleAdapter backs three
     * spinners at once.
     */
    ArrayList<String> fatherPrefixItems,fatherSpouseItems,maritalStatusItems,titleItems,genderItems;
    ArrayAdapter<String> fatherPrefixAdapter,titleAdapter,maritalStatusAdapter,fatherSpouseAdapter,genderAdapter;



    /**
     * Builds the screen in a fixed order. Lookups start first so they run while the views bind.
     * Input filters go on before dataBinding fills values from the server record. restoreSavedData
     * then overrides with an earlier submission, and the status alerts may finally lock the form.
     * An exception anywhere skips the rest of the setup, but the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         rootView = inflater.inflate(R.layout.fragment_basic_kyc, container, false);



        try {

            // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            // Marks this screen as the active one in the shared Constants.fragmentName.
            Constants.fragmentName = "basic";
            // These lookups run on background threads and may reply in any order. Their spinner
            // updates are posted to the main thread, so they cannot run before this method returns
            // and the spinner fields below are assigned.
            ServiceCallResidentialStatus();
            ServiceCallNationality();

            progressBar = rootView.findViewById(R.id.pbNSDLFinStat);
            // Tints the indeterminate progress drawable with the given RGB colour using MULTIPLY.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(Color.rgb(51, 255, 225),
                            android.graphics.PorterDuff.Mode.MULTIPLY);
            saveButton = rootView.findViewById(R.id.btnSave);


            spFirstNameCat = rootView.findViewById(R.id.spFirstName);
            spGender = rootView.findViewById(R.id.spGender);
            spMaritialStatus = rootView.findViewById(R.id.spMartial);
            spResidentStatus = rootView.findViewById(R.id.spResidentStatus);
            spNationality = rootView.findViewById(R.id.spNationality);
            spFatherSpuseOpt = rootView.findViewById(R.id.spFatherSpuseOpt);
            spnOccupation = rootView.findViewById(R.id.edtBasicOccupation);
            spMaidenCat = rootView.findViewById(R.id.spMaidenCat);
            spFatherCat = rootView.findViewById(R.id.spFatherCat);
            spMotherCat = rootView.findViewById(R.id.spMotherName);
            spMotherMaidenCat = rootView.findViewById(R.id.spMotherMaiden);
            edtFirstName = rootView.findViewById(R.id.edtFirstName);
            edtMiddleName = rootView.findViewById(R.id.edtMiddleName);
            edtLastName = rootView.findViewById(R.id.edtLastName);
            edtMaidenName = rootView.findViewById(R.id.edtMaidenName);
            edtFatherSpName = rootView.findViewById(R.id.edtFatherSpName);
            edtMotherName = rootView.findViewById(R.id.edtMotherName);
            edtAnnualInc = rootView.findViewById(R.id.edtAnnualInc);
            edtMotherMaidenName = rootView.findViewById(R.id.edtMotherMaidenName);

            // Must come before dataBinding. InputFilters also apply to setText, so server values
            // are uppercased and cut to length as they are filled in.
            validation();


            documentBrowseButton = rootView.findViewById(R.id.btnDocumentBrowse);
            // Allows at most two entries in Constants.basicDocuments. Below that limit, it sets
            // fragmentName to "basic" again and passes the hosting activity to
            // NewKycActivity.showDialog.
            documentBrowseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Constants.basicDocuments.size() == 2){
                        Toast.makeText(getContext(), "You can select maximum 2 documents to upload", Toast.LENGTH_SHORT).show();
                    }else {
                        Constants.fragmentName = "basic";
                        NewKycActivity newKycActivity = new NewKycActivity();
                        newKycActivity.showDialog(getActivity());
                    }
                }
            });



            // The two labels show the names of the selected documents and pair with entries 0 and
            // 1 of Constants.basicDocuments. They stay hidden until a file is chosen or restored.
            filename1 = (TextView) rootView.findViewById(R.id.txtDpFileName1);
            filename2 = (TextView) rootView.findViewById(R.id.txtDpFileName2);
            filename1.setVisibility(View.GONE);
            filename2.setVisibility(View.GONE);

            // Tapping the first label removes document 0 and moves the second name up, which keeps
            // label 1 paired with list entry 0. With documents A and B, a tap leaves [B], label 1
            // shows B's name and label 2 is hidden. A further tap empties the list and hides label
            // 1.
            filename1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    filename2.setVisibility(filename2.GONE);
                    if(Constants.basicDocuments.size() > 0) {
                        Constants.basicDocuments.remove(0);

                        String file2Name = filename2.getText().toString().trim();
                        filename1.setText(file2Name);
                        if (Constants.basicDocuments.size() == 0) {
                            filename1.setVisibility(filename1.GONE);
                        }
                    }
                }
            });

            // Tapping the second label hides it and drops document 1 when there is one. Label 1
            // and document 0 are left as they are.
            filename2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filename2.setVisibility(filename2.GONE);
                    if (Constants.basicDocuments.size() > 1) {
                        Constants.basicDocuments.remove(1);
                    }
                }
            });


            // Keeps the chosen occupation's name, not a code, by reading the same position in
            // occupationList.
            spnOccupation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LookupGetSet obj = occupationList.get(position);
                    occupationName = obj.getName();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Keeps residentStatusCode in step with the selection. The code is what gets saved,
            // not the visible description.
            spResidentStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LookupGetSet obj = residentStatusList.get(position);
                    residentStatusCode = obj.getCode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // As with resident status, the nationality code rather than the shown name is kept for
            // submission.
            spNationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LookupGetSet obj = nationalityList.get(position);
                    nationalityCode = obj.getCode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Fills the fields from the server record. It runs before restoreSavedData, so a saved
            // submission takes precedence.
            dataBinding();

            // Reads every field and converts the father/spouse choice to a code. It then checks
            // the required fields in order and shows only the first failure as a toast. Upload
            // starts only when income, first and last name, father/spouse name and mother's name
            // are filled and at least one document is attached.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                try{

                    annualIncome = edtAnnualInc.getText().toString().trim();
                    maidenName = edtMaidenName.getText().toString().trim();
                    fatherSpouseName = edtFatherSpName.getText().toString().trim();
                    motherName = edtMotherName.getText().toString().trim();
                    firstName = edtFirstName.getText().toString().trim();
                    middleName = edtMiddleName.getText().toString().trim();
                    lastName = edtLastName.getText().toString().trim();
                    motherMaidenName = edtMotherMaidenName.getText().toString().trim();
                    // Each spinner needs an adapter with items here, or getSelectedItem returns
                    // null. The outer catch would then end the save without any message.
                    maidenPrefix =  spMaidenCat.getSelectedItem().toString();
                    fatherSpouseOption =  spFatherSpuseOpt.getSelectedItem().toString();
                    fatherPrefix =  spFatherCat.getSelectedItem().toString();
                    motherPrefix =  spMotherCat.getSelectedItem().toString();
                    gender =  spGender.getSelectedItem().toString().trim();
                    maritalStatus =  spMaritialStatus.getSelectedItem().toString();
                    motherMaidenPrefix =  spMotherMaidenCat.getSelectedItem().toString();

                        // Only the text "Spouse", in any case, maps to "02"; "Father" and anything
                        // else map to "01". restoreSavedData reverses this mapping.
                        if (fatherSpouseOption.equalsIgnoreCase("Spouse"))
                            fatherSpouseOption = "02";
                        else
                            fatherSpouseOption = "01";

                    if(annualIncome.isEmpty()){
                        Toast.makeText(getContext(), "Annual Income cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                    else if(firstName.isEmpty()){
                        Toast.makeText(getContext(), "FirstName cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                    else if(lastName.isEmpty()) {
                        Toast.makeText(getContext(), "Last Name cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                    else if(fatherSpouseOption.isEmpty()){
                        Toast.makeText(getContext(), "Please select father /spouse", Toast.LENGTH_SHORT).show();
                    }
                    else if(fatherSpouseName.isEmpty()) {
                        Toast.makeText(getContext(), "Please enter father / spouse name", Toast.LENGTH_SHORT).show();
                    }
                    else if(motherName.isEmpty()) {
                        Toast.makeText(getContext(), "Mother's name cannot be empty ", Toast.LENGTH_SHORT).show();
                    }
                    else if(Constants.basicDocuments.size()<=0){
                        Toast.makeText(getContext(), "Please upload atleast one proof", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        ServiceUpload();
                    }
                }catch (Exception e){
                    e.getMessage();
                }


                }
            });

            // basickycData is filled by the upload success handler below. When it is set, its
            // values replace the ones dataBinding has just filled.
            if(!Constants.basickycData.isEmpty()){
                    restoreSavedData();
            }

            // A pending request whose name contains "kyc" in any case, with KRA blank or "N",
            // blocks the form. The non-cancelable alert's OK clears NewKycActivity.showBackAlert
            // and leaves through onBackPressed.
            if(Constants.RekycPendingReqName.toLowerCase().contains("kyc") &&(Constants.RekycKRACompleted.trim().equals("") || Constants.RekycKRACompleted.trim().equals("N"))) {
                AlertDialog alert ;
                alert = new AlertDialog.Builder(getActivity())
                        .create();
                alert.setTitle("Alert");
                alert.setCancelable(false);
                alert.setMessage("Your Basic KYC Modification Request is in process. Please wait till the requested modification is completed.");
                alert.setIcon(R.drawable.spam);
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NewKycActivity.showBackAlert=false;
                        getActivity().onBackPressed();
                    }
                });
                alert.show();
            }

            // The same pending request with KRA set to "Y" keeps the user here, but the form is
            // read-only: OK disables every input. This case and the previous one exclude each
            // other.
            if(Constants.RekycPendingReqName.toLowerCase().contains("kyc") &&(Constants.RekycKRACompleted.trim().equals("Y"))) {
                AlertDialog alert ;
                alert = new AlertDialog.Builder(getActivity())
                        .create();
                alert.setTitle("Alert");
                alert.setCancelable(false);
                alert.setMessage("Your Basic KYC Modification Request is in process. Please wait till the requested modification is completed.");
                alert.setIcon(R.drawable.spam);
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        diableUI();
                    }
                });
                alert.show();
            }
            // This check is separate from the two above. A first record whose CENTITY is "N" in
            // any case gets view-only access, so two dialogs can appear together.
            if(NewKycActivity.ArryList.get(0).getCENTITY().equalsIgnoreCase("N")){
                AlertDialog alert ;
                alert = new AlertDialog.Builder(getActivity())
                        .create();
                alert.setTitle("Non Individual Account Type");
                alert.setCancelable(false);
                alert.setMessage("This account type can only view data");
                alert.setIcon(R.drawable.spam);
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        diableUI();

                    }
                });
                alert.show();
            }
            // Occupation is requested last. Its parser hides the progress bar on both the
            // filled-list and empty-list paths.
            ServiceCallOccupation();

        }catch (Exception e){

            String s = e.getMessage();
        }
        
        return rootView;
    }

    /**
     * Uppercases typed text and caps lengths: first name 50, middle and last 30, maiden, mother
     * and mother's maiden names 100, father/spouse name 105. setFilters replaces any filters the
     * fields already had.
     */
    private void validation() {
        edtFirstName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(50 )});
        edtMiddleName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(30 )});
        edtLastName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(30 )});
        edtMaidenName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(100 )});
        edtFatherSpName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(105 )});
       edtMotherName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(100 )});
       edtMotherMaidenName.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(100 )});
    }

    /**
     * Makes the form read-only by disabling every editable field, every spinner and both buttons.
     * This class never enables them again.
     */
    private void diableUI() {

        edtAnnualInc.setEnabled(false);
        edtMaidenName.setEnabled(false);
        edtFatherSpName.setEnabled(false);
        edtMotherName.setEnabled(false);
        edtFirstName.setEnabled(false);
        edtMiddleName.setEnabled(false);
        edtLastName.setEnabled(false);
        edtMotherMaidenName.setEnabled(false);
        spMaidenCat.setEnabled(false);
        spFatherSpuseOpt.setEnabled(false);
        spFatherCat.setEnabled(false);
        spMotherCat.setEnabled(false);
        spGender.setEnabled(false);
        spMaritialStatus.setEnabled(false);
        spMotherMaidenCat.setEnabled(false);
        documentBrowseButton.setEnabled(false);
        spnOccupation.setEnabled(false);
        spResidentStatus.setEnabled(false);
        spNationality.setEnabled(false);
        saveButton.setEnabled(false);
    }


    /**
     * Prefills names, income and parent names from NewKycActivity.ArryList entry 0, which must
     * exist. It then builds the fixed spinners and selects the record's prefixes, gender and
     * marital status. The father/spouse spinner gets no value from the record, so it shows
     * "Father" unless restoreSavedData changes it.
     */
    private void dataBinding() {

       firstName = NewKycActivity.ArryList.get(0).getCFIRSTNAME().trim();
        middleName = NewKycActivity.ArryList.get(0).getCSECONDNAME().trim();
        lastName = NewKycActivity.ArryList.get(0).getCLASTNAME().trim();

        edtFirstName.setText(firstName);
        edtMiddleName.setText(middleName);
        edtLastName.setText(lastName);
       edtAnnualInc.setText(NewKycActivity.ArryList.get(0).getNANNUALINCOME());
        edtMaidenName.setText(NewKycActivity.ArryList.get(0).getCAPPLICANTMAIDENNAME().trim());

        edtFatherSpName.setText(NewKycActivity.ArryList.get(0).getCFATHERSPOUSENAME().trim());

        edtMotherName.setText(NewKycActivity.ArryList.get(0).getCMOTHERNAME().trim());

        edtMotherMaidenName.setText(NewKycActivity.ArryList.get(0).getCMOTHERMAIDENNAME().trim());

        // The father's prefix offers only Mr and Mrs; the other title spinners share the four
        // items in titleItems.
        fatherPrefixItems = new ArrayList<String>();
        fatherPrefixItems.add("Mr");
        fatherPrefixItems.add("Mrs");

        titleItems = new ArrayList<String>();
        titleItems.add("Mr");
        titleItems.add("Mrs");
        titleItems.add("Miss");
        titleItems.add("M/s");

        genderItems = new ArrayList<String>();
        genderItems.add("Male");
        genderItems.add("Female");
        genderItems.add("Transgender");


        maritalStatusItems = new ArrayList<String>();
        maritalStatusItems.add("Single");
        maritalStatusItems.add("Married");

        fatherSpouseItems = new ArrayList<String>();
        fatherSpouseItems.add("Father");
        fatherSpouseItems.add("Spouse");


        // One titleAdapter backs the mother, maiden and mother's maiden spinners, so all three
        // always hold the same items.
        titleAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, titleItems);
        titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMotherCat.setAdapter(titleAdapter);

        spMaidenCat.setAdapter(titleAdapter);
        spMotherMaidenCat.setAdapter(titleAdapter);
        // The mother's maiden prefix is fixed at index 1, "Mrs", and locked. No record value is
        // applied to this spinner.
        spMotherMaidenCat.setSelection(1);
        spMotherMaidenCat.setEnabled(false);

         fatherPrefixAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, fatherPrefixItems);
        fatherPrefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFatherCat.setAdapter(fatherPrefixAdapter);

        // setSpinText with "Mr" matches item 0 exactly and stops there. "Mrs" is not contained in
        // "Mr", so it goes on to index 1 and stops.
        setSpinText(spFatherCat, NewKycActivity.ArryList.get(0).getCPREFIXFATHERSPOUSE());
        setSpinText(spMotherCat, NewKycActivity.ArryList.get(0).getCPREFIXMOTHERNAME());

        setSpinText(spMaidenCat, NewKycActivity.ArryList.get(0).getCPREFIMMOTHERMAIDENNAME());
        // Both the mother's maiden prefix and the maiden prefix are applied to spMaidenCat. The
        // applicant's maiden prefix is applied second, so it decides that spinner's selection.
        setSpinText(spMaidenCat, NewKycActivity.ArryList.get(0).getCPREFIXMAIDENNAME());


        genderAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, genderItems);
        genderAdapter.setDropDownViewResource(R.layout.spinner_item);
        spGender.setAdapter(genderAdapter);
        setSpinText(spGender, NewKycActivity.ArryList.get(0).getCGENDER());

        // setSpinText compares case-sensitively, so this loop repeats the match ignoring case. For
        // a record value "MALE", "Male".contains("MALE") fails and nothing changes.
        // equalsIgnoreCase then selects index 0.
        try {
            String gender = NewKycActivity.ArryList.get(0).getCGENDER().trim();
            if (!gender.isEmpty()) {

                for (int i = 0; i < genderItems.size(); i++) {
                    if (genderItems.get(i).trim().equalsIgnoreCase(gender)) {

                        spGender.setSelection(i);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }



        maritalStatusAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, maritalStatusItems);
        maritalStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMaritialStatus.setAdapter(maritalStatusAdapter);
        setSpinText(spMaritialStatus, NewKycActivity.ArryList.get(0).getCMARITALSTATUS());

        // Uses the same two-step match for marital status. A value like "married" is missed by
        // setSpinText but selected at index 1 by this loop.
        try {
            String maritialStatus = NewKycActivity.ArryList.get(0).getCMARITALSTATUS().trim();
            if (!maritialStatus.isEmpty()) {

                for (int i = 0; i < maritalStatusItems.size(); i++) {
                    if (maritalStatusItems.get(i).trim().equalsIgnoreCase(maritialStatus)) {

                        spMaritialStatus.setSelection(i);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }



         // Its selected text becomes "01" or "02" when the form is saved.
         fatherSpouseAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, fatherSpouseItems);
        fatherSpouseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFatherSpuseOpt.setAdapter(fatherSpouseAdapter);



    }


    /**
     * Shows the progress bar, hides the keyboard and sends the base64 documents with their file
     * names to UploadDocimageData. The keyboard step has its own try because getCurrentFocus
     * returns null when nothing has focus, and the resulting exception would otherwise stop the
     * upload.
     */
    private void ServiceUpload() {

        try {
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.getMessage();
        }

        String base64Documents = "";
        String fileNames = "";

        // Two selected documents are sent joined by "~", as are their file names
        if (Constants.basicDocuments.size()>1) {
                 base64Documents = Constants.basicDocuments.get(0) + "~" + Constants.basicDocuments.get(1);
                fileNames = filename1.getText().toString() + "~" + filename2.getText().toString();
        }

        else{
             // With one document, the single base64 string and filename1's text are sent with no
             // separator.
             base64Documents = Constants.basicDocuments.get(0);
                  fileNames = filename1.getText().toString();

}

        // Kept so restoreSavedData can refill the labels. A "~" in it means two files were sent.
        Constants.RKYCBasicFileName = fileNames;

        // lcBase64 carries the document data and tcFileName the matching names, in the same order.
        PropertyInfo[] listData = new PropertyInfo[2];



        listData[0] = new PropertyInfo();
        listData[0].setName("lcBase64");
        listData[0].setValue(base64Documents);

        listData[1] = new PropertyInfo();
        listData[1].setName("tcFileName");
        listData[1].setValue(fileNames);


        initiateSerViceCallUpload("UploadDocimageData", listData);

    }

    /**
     * Sends the firm number, financial year, branch id and connection string from Constants. The
     * reply is routed to jsonParsingNationality because it contains CNATIONALITYCODE.
     */
    private void ServiceCallNationality() {

        currentServiceName = "nationality";

        try {


            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.getMessage();
        }

        PropertyInfo[] listData = new PropertyInfo[4];



        listData[0] = new PropertyInfo();
        listData[0].setName("lcFirmNumber");
        listData[0].setValue(Constants.ConLDFirmNum);

        listData[1] = new PropertyInfo();
        listData[1].setName("lcFinancialYear");
        listData[1].setValue(Constants.ConLDFinYrs);

        listData[2] = new PropertyInfo();
        listData[2].setName("lcBranchId");
        listData[2].setValue(Constants.ConBranchId);

        listData[3] = new PropertyInfo();
        listData[3].setName("lcDataString");
        listData[3].setValue(Constants.LD_ConStr);
        initiateSerViceCall("getNationality", listData);

    }

    /**
     * Sends the same four parameters to getResidentialstatus. Its reply falls through to
     * jsonParsing, the router's default branch.
     */
    private void ServiceCallResidentialStatus() {

        currentServiceName = "resident";

        try {

            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.getMessage();
        }

        PropertyInfo[] listData = new PropertyInfo[4];



        listData[0] = new PropertyInfo();
        listData[0].setName("lcFirmNumber");
        listData[0].setValue(Constants.ConLDFirmNum);

        listData[1] = new PropertyInfo();
        listData[1].setName("lcFinancialYear");
        listData[1].setValue(Constants.ConLDFinYrs);

        listData[2] = new PropertyInfo();
        listData[2].setName("lcBranchId");
        listData[2].setValue(Constants.ConBranchId);

        listData[3] = new PropertyInfo();
        listData[3].setName("lcDataString");
        listData[3].setValue(Constants.LD_ConStr);
        initiateSerViceCall("getResidentialstatus", listData);

    }

    /**
     * Adds an empty tcOccupation to the usual four parameters. The reply is recognised by the
     * COCCUPATIONDESC key.
     */
    public void ServiceCallOccupation() {

        currentServiceName = "occupation";

        try {


            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            e.getMessage();
        }

        PropertyInfo[] listData = new PropertyInfo[5];



        listData[0] = new PropertyInfo();
        listData[0].setName("lcFirmNumber");
        listData[0].setValue(Constants.ConLDFirmNum);

        listData[1] = new PropertyInfo();
        listData[1].setName("lcFinancialYear");
        listData[1].setValue(Constants.ConLDFinYrs);

        listData[2] = new PropertyInfo();
        listData[2].setName("lcBranchId");
        listData[2].setValue(Constants.ConBranchId);

        listData[3] = new PropertyInfo();
        listData[3].setName("lcDataString");
        listData[3].setValue(Constants.LD_ConStr);

        listData[4] = new PropertyInfo();
        listData[4].setName("tcOccupation");
        listData[4].setValue("");
       initiateSerViceCall("getKraOccupation", listData);

    }

    /**
     * Runs the SOAP call on a new thread and parses the reply on that same thread; each parser
     * then posts its UI work to the main looper. A failed call is passed to
     * MyApplication.trackException, and the spinners keep whatever they already had.
     */
    public void initiateSerViceCall(final String serviceName, final PropertyInfo[] listData) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    final String s = AndroidUtils.callWebService(serviceName, listData);

                    Message message = new Message();
                    message.obj = s;

                    fileHandler(s);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {


                        }
                    }, 100);
                }
            }

            // A successful response starts with "99~" followed by the JSON payload;
            // the payload's keys tell which lookup list it carries
            public void fileHandler(String s) {
                try {
                    // Replies that do not start with "99~" are dropped, and the related spinner
                    // stays empty. All three lookups can be in flight at once, so the branch is
                    // chosen by keys in the reply text, not by currentServiceName, which each
                    // Service method overwrites.
                    if (s.trim().startsWith("99~")) {


                        if(s.contains("CNATIONALITYCODE")) {
                            // Only the part between the first and second "~" is parsed. For
                            // "99~{...}" that is the JSON object.
                            String[] arrayResMsg = s.split("\\~");
                            s = arrayResMsg[1];
                            jsonParsingNationality(s);
                        }
                        else if(s.contains("COCCUPATIONDESC")){
                            String[] arrayResMsg = s.split("\\~");
                            s=arrayResMsg[1];

                            jsonParsingOccupation(s);

                        }

                        else {

                            String[] arrayResMsg = s.split("\\~");
                            s=arrayResMsg[1];

                            jsonParsing(s);
                        }

                    }

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                    Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();

                }
            }
        });

        thread.start();
    }
    /**
     * Builds nationalityList from the "GT" array, turning a missing key or the text "null" into an
     * empty name or code. It then posts two main-thread steps with the same 1000 ms delay. The
     * first binds the adapter and tries setSpinText. The second, posted later and so run after the
     * adapter exists, selects the name equal to the record's nationality ignoring case.
     */
    private void jsonParsingNationality(String outText) {
        try {
            String json = outText;
            JSONObject rootObject = new JSONObject(json);
            JSONArray jsonArray = rootObject.getJSONArray("GT");
            // A fresh list replaces the old one on each reply, and the selection listener reads
            // whichever list is current.
            nationalityList = new ArrayList<>();
            if (jsonArray.length() != 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {

                    LookupGetSet spn = new LookupGetSet();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.has("CNATIONALITYDESC") && !jsonObject.getString("CNATIONALITYDESC").equals("null")) {
                        spn.setName(jsonObject.getString("CNATIONALITYDESC").trim());
                    } else {
                        spn.setName("");
                    }

                    if (jsonObject.has("CNATIONALITYCODE") && !jsonObject.getString("CNATIONALITYCODE").equals("null")) {
                        spn.setCode(jsonObject.getString("CNATIONALITYCODE").trim());
                    } else {
                        spn.setCode("");
                    }
                    nationalityList.add(spn);
                }


                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            rekycAdapter = new CustAdaRekycSpn(getActivity(), nationalityList);
                            spNationality.setAdapter(rekycAdapter);
                            // setSpinText compares adapter items through toString. The next step
                            // compares nationalityList names directly, ignoring case.
                            setSpinText(spNationality, NewKycActivity.ArryList.get(0).getCNATIONALITY().trim());

                        } catch (Exception e) {
                            String s = e.getMessage();
                        }
                    }
                }, 1000);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {

                          String  nationality = NewKycActivity.ArryList.get(0).getCNATIONALITY().trim();
                            if (!nationality.isEmpty()) {

                                for (int i = 0; i < nationalityList.size(); i++) {
                                    if (nationalityList.get(i).getName().trim().equalsIgnoreCase(nationality)) {

                                        spNationality.setSelection(i);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            String s = e.getMessage();
                        }
                    }
                }, 1000);
            } else {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
            }

        } catch (Exception e) {

        String s = e.getMessage();

        }
    }
    /**
     * Has the same shape as the nationality parser. Items carry only a name from COCCUPATIONDESC,
     * and each name is also appended to occupationDescriptions.
     */
    public void jsonParsingOccupation(String outText) {
        try {
            String json = outText;
            JSONObject rootObject = new JSONObject(json);
            JSONArray jsonArray = rootObject.getJSONArray("GT");
            occupationList = new ArrayList<>();
            if (jsonArray.length() != 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {

                    LookupGetSet spn = new LookupGetSet();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.has("COCCUPATIONDESC") && !jsonObject.getString("COCCUPATIONDESC").equals("null")) {
                        occupationDescriptions.add(jsonObject.getString("COCCUPATIONDESC").trim());
                        spn.setName(jsonObject.getString("COCCUPATIONDESC").trim());
                    } else {
                        occupationDescriptions.add("");
                        spn.setName("");
                    }
                    occupationList.add(spn);
                }


                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Hidden here once the occupations are bound. The empty-reply branch
                            // below hides it as well.
                            progressBar.setVisibility(View.INVISIBLE);
                            rekycAdapter = new CustAdaRekycSpn(getActivity(), occupationList);
                            spnOccupation.setAdapter(rekycAdapter);
                            setSpinText(spnOccupation, NewKycActivity.ArryList.get(0).getCOCCUPATION().trim());

                        } catch (Exception e) {
                            String s = e.getMessage();
                        }
                    }
                }, 1000);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            String  occupation = NewKycActivity.ArryList.get(0).getCOCCUPATION().trim();
                            if (!occupation.isEmpty()) {

                                for (int i = 0; i < occupationList.size(); i++) {
                                    if (occupationList.get(i).getName().trim().equalsIgnoreCase(occupation)) {

                                        spnOccupation.setSelection(i);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            String s = e.getMessage();
                        }
                    }
                }, 1000);
            } else {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }, 1000);
            }

        } catch (Exception e) {

            String s = e.getMessage();
        }
    }
    /**
     * Parses residential statuses into residentStatusList, with CRESDSTATUSDESC as the name and
     * CRESDSTATUSCODE as the code. It then binds and selects using the same two delayed steps as
     * the other parsers.
     */
    public void jsonParsing(String outText) {
        try {
            String json = outText;
            JSONObject rootObject = new JSONObject(json);
            JSONArray jsonArray = rootObject.getJSONArray("GT");
            residentStatusList = new ArrayList<>();
            if (jsonArray.length() != 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {

                    LookupGetSet spn = new LookupGetSet();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.has("CRESDSTATUSDESC") && !jsonObject.getString("CRESDSTATUSDESC").equals("null")) {
                        spn.setName(jsonObject.getString("CRESDSTATUSDESC").trim());
                    } else {
                        spn.setName("");
                    }

                    if (jsonObject.has("CRESDSTATUSCODE") && !jsonObject.getString("CRESDSTATUSCODE").equals("null")) {
                        spn.setCode(jsonObject.getString("CRESDSTATUSCODE").trim());
                    } else {
                        spn.setCode("");
                    }
                    residentStatusList.add(spn);
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            rekycAdapter = new CustAdaRekycSpn(getActivity(), residentStatusList);
                            spResidentStatus.setAdapter(rekycAdapter);
                            // Matching uses the description because the record supplies one. The
                            // selection listener then derives residentStatusCode from the chosen
                            // item.
                            setSpinText(spResidentStatus,NewKycActivity.ArryList.get(0).getCRESDSTATUSDESC().trim());

                        } catch (Exception e) {
                            String s = e.getMessage();
                        }
                    }
                }, 1000);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String  resident = NewKycActivity.ArryList.get(0).getCRESDSTATUSDESC().trim();
                            if (!resident.isEmpty()) {

                                // An exact name match, ignoring case, selects the row. With
                                // duplicate names the last one wins, because the loop never stops
                                // early.
                                for (int i = 0; i < residentStatusList.size(); i++) {
                                    if (residentStatusList.get(i).getName().trim().equalsIgnoreCase(resident)) {

                                        spResidentStatus.setSelection(i);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            String s = e.getMessage();
                        }
                    }
                }, 1000);
            } else {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
            }

        } catch (Exception e) {

            String s = e.getMessage();
        }
    }

    /**
     * An empty text selects index 0. Otherwise every item that contains the text as a substring
     * gets selected in turn, and the last one wins unless an exact match stops the loop. If nothing
     * matches, the current selection stays.
     */
    public void setSpinText (Spinner spn, String text){
        if (text.trim().equals("")) {
            spn.setSelection(0);
        } else {
            // With items Male, Female and Transgender and the text "M", only "Male" contains it,
            // since Female's m is lowercase. Index 0 is selected, and the loop runs to the end
            // without an exact match.
            for (int i = 0; i < spn.getAdapter().getCount(); i++) {
                if (spn.getAdapter().getItem(i).toString().contains(text)) {
                    spn.setSelection(i);
                    if (spn.getAdapter().getItem(i).toString().equals(text)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancelable alert whose single OK button only closes it. It creates a dialog, so
     * it must run on the main thread, which is why the upload handler posts before calling it.
     */
    public void alertMsg (String msg){
        AlertDialog alert;
        alert = new AlertDialog.Builder(getActivity())
                .create();
        alert.setTitle("Alert");
        alert.setCancelable(false);
        alert.setMessage(msg);
        alert.setIcon(R.drawable.spam);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * Runs UploadDocimageData on a new thread and handles the reply there, posting every UI
     * outcome to the main looper after 100 ms. A "99~" prefix means success. Any other non-empty
     * text is shown to the user, and an empty reply reports a connection failure.
     */
    public void initiateSerViceCallUpload(final String serviceName, final PropertyInfo[] listData) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    final String s = AndroidUtils.callWebService(serviceName, listData);

                    Message message = new Message();
                    message.obj = s;

                    fileHandler(s);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {


                        }
                    }, 100);
                }
            }

            public void fileHandler(String s) {
                try {
                    if (!s.isEmpty()) {

                        if (s.trim().startsWith("99~")) {

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    progressBar.setVisibility(View.GONE);
                                    // After splitting on "~", the fields are: 0 user name, 1
                                    // first, 2 middle, 3 last, 4 resident status code, 5 gender
                                    // initial, 6 marital status, 7 father/spouse name, 8
                                    // nationality code, 9 maiden prefix, 10 maiden name, 11 father
                                    // prefix, 12 mother prefix, 13 mother name, 14 "01"/"02", 15
                                    // occupation, 16 income, 17 mother's maiden name. The trailing
                                    // "~" adds an empty slot 18. restoreSavedData depends on this
                                    // order.
                                    Constants.basickycData = Constants.UserName + "~" + firstName + "~" + middleName + "~" + lastName + "~" + residentStatusCode + "~" + gender.charAt(0) + "~" + maritalStatus + "~" + fatherSpouseName + "~" + nationalityCode + "~" + maidenPrefix + "~" + maidenName + "~" + fatherPrefix + "~" +
                                            motherPrefix + "~" + motherName + "~" + fatherSpouseOption + "~"+occupationName+"~"+annualIncome+"~"+motherMaidenName+"~";

                                    // With KRA set to "Y", a later onCreateView with a pending kyc
                                    // request takes the read-only branch instead of leaving the
                                    // screen.
                                    Constants.enableESign = true;
                                    Constants.RekycKRACompleted = "Y";

                                    alertMsg("Your details have been validated sucessfully. Please proceed to Esign for confirmation.");

                                }
                            }, 100);
                        }else{

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the server's reply text exactly as received.
                                    alertMsg(s.trim());
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    }
                    else{

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertMsg("Could not connnect to server. Please try again Later");
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }


                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }

            }
        });

        thread.start();
    }
    /**
     * Refills the form from Constants.basickycData using the indexes written by the upload success
     * handler. The codes at 4, 8 and 15 (resident status, nationality, occupation) are not applied
     * here, so those spinners keep their record-based selection.
     */
    private void restoreSavedData(){
        try {

            // The -1 limit keeps empty fields, so the indexes still line up when a value such as
            // the middle name is blank. For example "u~A~~B~..." gives savedFields[2] == "".
            String[] savedFields = Constants.basickycData.split("\\~", -1);
            // A string with fewer than 18 fields throws partway through, and the catch leaves the
            // remaining fields as dataBinding set them.
            edtFirstName.setText(savedFields[1]);
            edtMiddleName.setText(savedFields[2]);
            edtLastName.setText(savedFields[3]);
            // Index 5 holds only the gender's first letter. setSpinText's case-sensitive substring
            // match maps "M" to Male, "F" to Female and "T" to Transgender.
            setSpinText(spGender,savedFields[5]);
            setSpinText(spMaritialStatus,savedFields[6]);
            edtFatherSpName.setText(savedFields[7]);
            setSpinText(spMaidenCat,savedFields[9]);
            edtMaidenName.setText(savedFields[10]);
            setSpinText(spFatherCat,savedFields[11]);
            setSpinText(spMotherCat,savedFields[12]);
            edtMotherName.setText(savedFields[13]);
            // Reverses the save mapping: "02" shows Spouse, and any other value shows Father.
            setSpinText(spFatherSpuseOpt, savedFields[14].equals("02") ? "Spouse" : "Father");
            edtAnnualInc.setText(savedFields[16]);
            edtMotherMaidenName.setText(savedFields[17]);

            // A "~" means two names were uploaded, so both labels are shown. Otherwise the single
            // name goes on label 1 only.
            if (Constants.RKYCBasicFileName.contains("~")) {

                String[] arryFileName = Constants.RKYCBasicFileName.split("\\~", -1);

                filename1.setText(arryFileName[0]);
                filename2.setText(arryFileName[1]);
                filename1.setVisibility(View.VISIBLE);
                filename2.setVisibility(View.VISIBLE);
            }
            else{

               filename1.setText(Constants.RKYCBasicFileName);
               filename1.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.getMessage();
        }
    }

}
