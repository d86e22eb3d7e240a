/*
 * Runs a personal-details form: it finds the form's text fields and spinners, fetches
 * residential-status and nationality lookups over a SOAP web service on background threads, and
 * fills the matching spinners on the main thread. It fetches the occupation lookup as well when
 * ServiceCallOccupation is called. Every network call goes through initiateSerViceCall or
 * initiateSerViceCallUpload. Each starts a new thread that calls AndroidUtils.callWebService and
 * posts UI work back through a main-looper Handler. Each lookup parser rebuilds its list, installs
 * an adapter and preselects the value stored in the first record of NewKycActivity.ArryList. A
 * successful document upload writes the form into Constants.basickycData as a tilde-separated
 * record, which restoreSavedData reads back by position.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.dramerio.CustAdapter.RekycDataGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Views, lookup lists and selected codes are instance fields shared between the main thread and
 * the worker threads started by the service-call methods. The lists are replaced on a worker
 * thread and read by the spinner listeners on the main thread.
 */
public class EKycProfileCreationFragment extends Fragment {
    View rootView;
    /**
     * Form values. dataBinding fills the three name fields and the spinner listeners fill the
     * lookup codes and occupation name. After a successful upload all of them are concatenated
     * into Constants.basickycData, where an unassigned one appears as the text null through Java
     * string concatenation.
     */
    String firstName,secondName,lastName,fatherSpouseName,motherPrefix,motherName,maidenCategory,prefixCode,
            fatherCategory, fatherSpouseOption, contactNumber,genderCode,maritalStatusCode, nationalityCode,residentialStatusCode,
            occupationCode,occupationName;

    ArrayAdapter<String> genderAdapter,maritalStatusAdapter,motherPrefixAdapter,prefixAdapter,fatherSpouseOptionAdapter;
    /**
     * Only occupationDescriptions is created here; the other lists stay null until dataBinding
     * builds them. occupationDescriptions is never cleared, so each occupation parse appends to
     * what earlier parses added.
     */
    ArrayList<String> genderList,maritalStatusList,motherPrefixList,prefixList,fatherSpouseOptionList,occupationDescriptions = new ArrayList<>();
    EditText  firstNameField,maidenNameField,lastNameField,fatherSpouseNameField,motherNameField,contactNumberField;
    Spinner genderSpinner,maritalSpinner,motherPrefixSpinner,fatherCategorySpinner,maidenCategorySpinner,fatherSpouseOptionSpinner, residentialStatusSpinner, nationalitySpinner,occupationSpinner;

    /**
     * One adapter reference is reused by all three lookup parsers; each parse overwrites it, so it
     * holds the adapter of whichever spinner was populated last.
     */
    CustAdaRekycSpn lookupAdapter;
    /**
     * Each lookup request method writes the name of the request it started here, so it names the
     * most recent one.
     */
    String lastServiceName = "";
    Button saveButton;
    ProgressBar progressBar;
    /**
     * Text views holding the uploaded document names; ServiceUpload joins their text with a tilde
     * and restoreSavedData refills them.
     */
    public TextView filename1,filename2;
    /**
     * Entry positions match positions in the corresponding spinners, which lets the selection
     * listeners index these lists directly by the selected position.
     */
    List<LookupGetSet> residentialStatusList, nationalityList,occupationList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.profile_creation_ekyc, container, false);
        //declarations
        firstNameField=(EditText)rootView.findViewById(R.id.edtFirstName);
        maidenNameField=(EditText)rootView.findViewById(R.id.edtMaidenName);
        lastNameField=(EditText)rootView.findViewById(R.id.edtLastName);
        fatherSpouseNameField=(EditText)rootView.findViewById(R.id.edtFatherSpName);
        motherNameField=(EditText)rootView.findViewById(R.id.edtMotherName);
        contactNumberField=(EditText)rootView.findViewById(R.id.edtContactNo);

        genderSpinner=(Spinner)rootView.findViewById(R.id.spGender);
        maritalSpinner=(Spinner)rootView.findViewById(R.id.spMartial);
        motherPrefixSpinner=(Spinner)rootView.findViewById(R.id.spMotherName);
        fatherCategorySpinner=(Spinner)rootView.findViewById(R.id.spFatherCat);
        maidenCategorySpinner=(Spinner)rootView.findViewById(R.id.spMaidenCat);
        fatherSpouseOptionSpinner=(Spinner)rootView.findViewById(R.id.spFatherSpuseOpt);

        nationalitySpinner = (Spinner)rootView.findViewById(R.id.spNationality);
        occupationSpinner = (Spinner)rootView.findViewById(R.id.spJobType);
        residentialStatusSpinner= (Spinner)rootView.findViewById(R.id.spResidentStatus);

        saveButton=(Button)rootView.findViewById(R.id.btnSave);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);

        // All of the setup below sits in one try block, so an exception in any step, such as
        // getActivity() returning null, skips the remaining listener setup and is swallowed.
        try {
            // Keeps the layout from resizing or panning when the soft keyboard opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            Constants.fragmentName = "basic";

            // Both lookups start at once on separate threads, so their replies may arrive in
            // either order; initiateSerViceCall routes each reply by its content, not by call
            // order. The occupation lookup is not started here.
            ServiceCallResidentialStatus();
            ServiceCallNationality();

            // MULTIPLY blends the indeterminate drawable's own colour with rgb(51, 255, 225),
            // tinting the spinner animation.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

            // Each listener copies a value from the list entry at the selected position, which
            // works because every parser builds the spinner's adapter from that same list.
            // Occupation keeps the entry's name because the occupation parser sets no codes.
            occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LookupGetSet e = occupationList.get(position);
                    occupationName = e. getName();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Stores the code, not the description, of the chosen residential status; it becomes
            // field 4 of the saved record.
            residentialStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LookupGetSet e = residentialStatusList.get(position);
                    residentialStatusCode = e. getCode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Nationality likewise stores the code, which becomes field 8 of the saved record.
            nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LookupGetSet e = nationalityList.get(position);
                    nationalityCode = e. getCode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }catch (Exception ex){
            // getMessage() only reads the message; the exception is otherwise discarded, which is
            // the pattern used by every catch in this class.
            ex.getMessage();
        }


        return rootView;
    }

    /**
     * Forces upper case and caps lengths at 50 characters for first name, 30 for maiden and last
     * name, 105 for father/spouse name and 100 for mother name. The filters run in array order.
     */
    private void validation() {
        firstNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps() , new InputFilter.LengthFilter(50)});
        maidenNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps() , new InputFilter.LengthFilter(30)});
        lastNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps() , new InputFilter.LengthFilter(30)});
        fatherSpouseNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps() , new InputFilter.LengthFilter(105)});
        motherNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps() , new InputFilter.LengthFilter(100)});
    }

    /**
     * Fills the form from the first record of NewKycActivity.ArryList and builds the fixed option
     * lists and adapters. It needs that list to hold at least one element and the trimmed getters
     * to return non-null strings. Only the gender and marital blocks have their own try, so a
     * failure anywhere else throws out of the method and skips all later steps.
     */
    private void dataBinding()
    {
        //general

        firstName=NewKycActivity.ArryList.get(0).getCFIRSTNAME().trim();
        secondName=NewKycActivity.ArryList.get(0).getCSECONDNAME().trim();
        lastName=NewKycActivity.ArryList.get(0).getCLASTNAME().trim();

        firstNameField.setText(firstName);
        maidenNameField.setText(secondName);
        lastNameField.setText(lastName);

        // This overwrites the second name set just above with the maiden name. The same happens to
        // the mother's name two lines below, where the mother's maiden name wins.
        maidenNameField.setText(NewKycActivity.ArryList.get(0).getCAPPLICANTMAIDENNAME().trim());
        fatherSpouseNameField.setText(NewKycActivity.ArryList.get(0).getCFATHERSPOUSENAME().trim());
        motherNameField.setText(NewKycActivity.ArryList.get(0).getCMOTHERNAME().trim());
        motherNameField.setText(NewKycActivity.ArryList.get(0).getCMOTHERMAIDENNAME().trim());


        // The option texts are matched by setSpinText and by the equality loops below, and the
        // first letter of the gender text is what gets saved. Changing a label therefore changes
        // what is saved and restored.
        prefixList=new ArrayList<>();
        prefixList.add("Mr");
        prefixList.add("Mrs");

        motherPrefixList=new ArrayList<>();
        motherPrefixList.add("Mr");
        motherPrefixList.add("Mrs");
        motherPrefixList.add("Miss");
        motherPrefixList.add("M/s");

        genderList=new ArrayList<>();
        genderList.add("Male");
        genderList.add("Female");
        genderList.add("Transgender");


        maritalStatusList=new ArrayList<>();
        maritalStatusList.add("Single");
        maritalStatusList.add("Married");


        fatherSpouseOptionList=new ArrayList<>();
        fatherSpouseOptionList.add("Father");
        fatherSpouseOptionList.add("Spouse");

        // One adapter is shared by three spinners, so all three list the same four prefixes. Index
        // 1 (Mrs) is the mother-prefix default until setSpinText below picks a saved value.
        motherPrefixAdapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item,motherPrefixList);
        motherPrefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        motherPrefixSpinner.setAdapter(motherPrefixAdapter);
        maidenCategorySpinner.setAdapter(motherPrefixAdapter);
        fatherCategorySpinner.setAdapter(motherPrefixAdapter);
        motherPrefixSpinner.setSelection(1);


        // The father/spouse option spinner first gets the two-item prefix list, and the saved
        // prefix is selected against that list.
        prefixAdapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item,prefixList);
        prefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fatherSpouseOptionSpinner.setAdapter(prefixAdapter);


        setSpinText(fatherSpouseOptionSpinner, NewKycActivity.ArryList.get(0).getCPREFIXFATHERSPOUSE());
        setSpinText(motherPrefixSpinner, NewKycActivity.ArryList.get(0).getCPREFIXMOTHERNAME());
        setSpinText(fatherCategorySpinner, NewKycActivity.ArryList.get(0).getCPREFIXMAIDENNAME());
        setSpinText(maidenCategorySpinner, NewKycActivity.ArryList.get(0).getCPREFIMMOTHERMAIDENNAME());


        genderAdapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item,genderList);
        genderAdapter.setDropDownViewResource(R.layout.spinner_item);
        genderSpinner.setAdapter(genderAdapter);
        // setSpinText matches by case-sensitive substring, so a saved "male" lands on Female,
        // because "Female" contains "male" and "Male" does not. The loop after it repeats the
        // match using trimmed, case-insensitive equality and overrides that choice when an exact
        // label exists.
        setSpinText(genderSpinner, NewKycActivity.ArryList.get(0).getCGENDER());
        try {
            String savedGender = NewKycActivity.ArryList.get(0).getCGENDER().trim();
            if(!savedGender.isEmpty()) {
                for (int i = 0; i < genderList.size(); i++)
                    if (genderList.get(i).trim().equalsIgnoreCase(savedGender))
                        genderSpinner.setSelection(i);
            }
        } catch(Exception ex){
            ex.getMessage();
        }

        maritalStatusAdapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item,maritalStatusList);
        maritalStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maritalSpinner.setAdapter(maritalStatusAdapter);
        // Same two-step selection as gender: substring first, then exact case-insensitive
        // equality, which wins whenever it finds a label.
        setSpinText(maritalSpinner, NewKycActivity.ArryList.get(0).getCMARITALSTATUS());
        try {
            String savedMaritalStatus = NewKycActivity.ArryList.get(0).getCMARITALSTATUS().trim();
            if(!savedMaritalStatus.isEmpty()) {
                for (int i = 0; i < maritalStatusList.size(); i++)
                    if (maritalStatusList.get(i).trim().equalsIgnoreCase(savedMaritalStatus))
                        maritalSpinner.setSelection(i);
            }
        } catch(Exception ex){
            ex.getMessage();
        }


        // Replaces the prefix adapter installed above, so the spinner ends up listing Father and
        // Spouse.
        fatherSpouseOptionAdapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item,fatherSpouseOptionList);
        fatherSpouseOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fatherSpouseOptionSpinner.setAdapter(fatherSpouseOptionAdapter);
    }

    /**
     * Selects the item whose text contains the given text. It checks every item and calls
     * setSelection on each match, so the last match wins. With Mr, Mrs, Miss, M/s and text "Mr",
     * items 0 and 1 both match and the selection ends at 1 (Mrs). Blank text selects 0 and no
     * match leaves the selection unchanged. Matching is case-sensitive and untrimmed, and a null
     * text throws NullPointerException from trim().
     */
    public void setSpinText(Spinner spin, String text)
    {
        if(text.trim().equals(""))
            spin.setSelection(0);
        else
            for (int i=0; i<spin.getAdapter().getCount(); i++)
            {
                if (spin.getAdapter().getItem(i).toString().contains(text)){
                    spin.setSelection(i);
                }
            }
    }

    /**
     * Refills the form from Constants.basickycData, the tilde record built after a successful
     * upload, reading by position: 1-3 names, 5 gender letter, 6 marital code, 7 father/spouse
     * name, 11 and 12 prefixes, 13 mother name, 14 father/spouse option, 15 occupation name.
     * Positions 0, 4, 8-10, 16 and 17 are not read back.
     */
    private void restoreSavedData() {
        try {
            // The -1 limit keeps trailing empty fields, so a record ending in empty values still
            // splits into all its positions. An index beyond the array throws, and the catch then
            // skips every later step, including the file names.
            String[] dataArray = Constants.basickycData.split("\\~",-1);
            firstNameField.setText(dataArray[1]);
            maidenNameField.setText(dataArray[2]);
            lastNameField.setText(dataArray[3]);
            // Gender is stored as the first letter of its label, and setSpinText's case-sensitive
            // substring match maps it back: "M" matches only Male, "F" only Female, and "T" only
            // Transgender.
            setSpinText(genderSpinner,dataArray[5]);
            setSpinText(maritalSpinner,dataArray[6]);
            fatherSpouseNameField.setText(dataArray[7]);
            setSpinText(fatherCategorySpinner, dataArray[11]);
            setSpinText(motherPrefixSpinner, dataArray[12]);
            motherNameField.setText(dataArray[13]);
            setSpinText(fatherSpouseOptionSpinner,dataArray[14]);
            setSpinText(occupationSpinner,dataArray[15]);

            // A tilde means two names, which ServiceUpload writes when it sends two documents.
            // Otherwise the whole string is one name and filename2 is left as it is.
            if (Constants.RKYCBasicFileName.contains("~")){
                String[] fileArray = Constants.RKYCBasicFileName.split("\\~",-1);
                filename1.setText(fileArray[0]);
                filename2.setText(fileArray[1]);
                filename1.setVisibility(View.VISIBLE);
                filename2.setVisibility(View.VISIBLE);
            } else {
                filename1.setText(Constants.RKYCBasicFileName);
                filename1.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }
    /**
     * Runs the upload call on a new thread. fileHandler then runs on that same worker thread and
     * posts every UI change to the main looper with a 100 ms delay. An empty reply shows a
     * connection error, a reply starting with 99~ saves the form record and sets the completion
     * flags, and any other reply is shown as it is in an alert.
     */
    public void initiateSerViceCallUpload(String lcServiceName,PropertyInfo[] info) {
        Thread thread;
        thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String result;
                    String serviceName=lcServiceName;
                    result = AndroidUtils.callWebService(serviceName,info);
                    Message msg= new Message();
                    msg.obj=result;
                    fileHandler(result);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    // When the call itself fails, the exception goes to trackException and the
                    // posted task does nothing, so nothing on screen changes.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                }
            }
            public void fileHandler(String lcDataReceived){

                try{
                    // An empty reply is treated as a connection failure; a null reply would throw
                    // here and land in the catch below.
                    if(lcDataReceived.isEmpty()) {


                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertMsg("Could not connnect to server. Please try again Later");
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }else {

                        // A reply starting with 99~ marks success, the same prefix that the lookup
                        // handler checks.
                        if (lcDataReceived.trim().startsWith("99~") ) {


                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Builds the record on the main thread from the current field
                                    // values: 0 user, 1-3 names, 4 residential code, 5 gender
                                    // first letter (empty if nothing is selected), 6 marital code,
                                    // 7 father/spouse name, 8 nationality code, 9-12 prefixes and
                                    // categories, 13 mother name, 14 option, 15-16 occupation name
                                    // and code, 17 contact number. A trailing tilde leaves an
                                    // empty position 18. restoreSavedData reads the record by
                                    // these positions, so the two orders must stay in step.
                                    progressBar.setVisibility(View.GONE);
                                    //basic data
                                    Constants.basickycData=Constants.UserName+"~"+firstName+"~"+secondName+"~"+lastName+"~"+residentialStatusCode+"~"+(genderSpinner.getSelectedItem() != null ? genderSpinner.getSelectedItem().toString().substring(0, 1) : "")+"~"+maritalStatusCode+"~"+fatherSpouseName+"~"
                                            +nationalityCode+"~"+maidenCategory+"~"+prefixCode+"~"+fatherCategory+"~"+motherPrefix+"~"+motherName+"~"+fatherSpouseOption+"~"+occupationName+"~"+occupationCode+"~"+contactNumber+"~";
                                    // Both static flags are set only on this success path, after
                                    // the record is saved.
                                    Constants.enableESign = true;
                                    Constants.RekycKRACompleted="Y";
                                    alertMsg("Your details have been validated sucessfully. Please proceed to Esign for confirmation.");
                                }
                            }, 100);
                        } else {
                            // Any other reply text becomes the alert message as it is, trimmed.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertMsg(lcDataReceived.trim());
                                    progressBar.setVisibility(View.INVISIBLE);

                                }
                            }, 100);
                        }
                    }
                }catch (Exception ex){
                    // A failure while handling the reply is reported to trackException and the
                    // progress bar is hidden.
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Toast.makeText(getContext(),"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
                }

            }

        });thread.start();

    }
    /**
     * Shows a non-cancellable alert whose only button closes it. Callers post to the main looper
     * first because dialogs must be shown on the UI thread. If the fragment has no activity, for
     * example after being detached, it returns without showing anything.
     */
    public void alertMsg(String message){

            if (getActivity() == null) {
                return;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage(message);
            alertDialog.setIcon(R.drawable.spam);
            // The empty listener still closes the dialog, because AlertDialog buttons dismiss it
            // by default.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            alertDialog.show();
    }
    /**
     * Parses the residential-status reply, an object whose GT array holds entries with
     * CRESDSTATUSDESC and CRESDSTATUSCODE. A missing key, or the text null that org.json's
     * getString returns for a JSON null, becomes an empty string, so every entry gets a non-null
     * name and code. Runs on the worker thread and posts spinner work to the main looper.
     */
    public void jsonParsing(String jsondata) {
        try {

            JSONObject obj = new JSONObject(jsondata);
            JSONArray jsonArray = obj.getJSONArray("GT");
            // The list is replaced rather than cleared, and the listener indexes it by spinner
            // position, so the adapter has to be rebuilt from this same list, which the first
            // posted task does.
            residentialStatusList = new ArrayList<>();
            if (jsonArray.length()!=0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    LookupGetSet org = new LookupGetSet();
                    JSONObject jobj = null;
                    jobj = jsonArray.getJSONObject(i);

                    if (jobj.has("CRESDSTATUSDESC") && !jobj.getString("CRESDSTATUSDESC").equals("null")) {
                        org.setName(jobj.getString("CRESDSTATUSDESC").trim());
                    } else {
                        org.setName("");
                    }
                    if (jobj.has("CRESDSTATUSCODE") && !jobj.getString("CRESDSTATUSCODE").equals("null")) {
                        org.setCode(jobj.getString("CRESDSTATUSCODE").trim());
                    } else {
                        org.setCode("");
                    }
                    residentialStatusList.add(org);
                }
                // Both tasks use the same 1000 ms delay and are posted in this order, so the
                // adapter is installed before the exact-match selection runs.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //populate spinner
                            lookupAdapter = new CustAdaRekycSpn(getActivity(),residentialStatusList);
                            residentialStatusSpinner.setAdapter(lookupAdapter);
                            // This is a first guess by substring match on the adapter item's text;
                            // the next task refines it.
                            setSpinText(residentialStatusSpinner, NewKycActivity.ArryList.get(0).getCRESDSTATUSDESC().trim());
                        }
                        catch (Exception ex)
                        {
                            ex.getMessage();
                        }
                    }
                }, 1000);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Matches the saved description against entry names using trimmed,
                            // case-insensitive equality. The last equal entry wins, and an empty
                            // description keeps the earlier selection.
                            String residentialDesc = NewKycActivity.ArryList.get(0).getCRESDSTATUSDESC().trim();
                            if(!residentialDesc.isEmpty()) {
                                for(int j=0; j<residentialStatusList.size(); j++)
                                    if(residentialStatusList.get(j).getName().trim().equalsIgnoreCase(residentialDesc))
                                        residentialStatusSpinner.setSelection(j);
                            }
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                    }
                }, 1000);


            }else {
                // With an empty GT array the list stays empty and the spinner keeps whatever
                // adapter it had before.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);

            }
        }catch (Exception ex){
            ex.getMessage();
        }

    }


    /**
     * Follows the same pattern as jsonParsing for the occupation reply, keyed by COCCUPATIONDESC
     * only. Entries get a name and no code, which is why the occupation listener stores the name.
     * It also hides the progress bar on both the filled path and the empty path.
     */
    public void jsonParsingOccupation(String jsondata) {
        try {

            JSONObject obj = new JSONObject(jsondata);
            JSONArray jsonArray = obj.getJSONArray("GT");
            occupationList = new ArrayList<>();

            if (jsonArray.length()!=0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    LookupGetSet org = new LookupGetSet();
                    JSONObject jobj = null;
                    jobj = jsonArray.getJSONObject(i);
                    if(jobj.has("COCCUPATIONDESC") && !jobj.getString("COCCUPATIONDESC").equals("null"))
                    {
                        // occupationDescriptions gets the same text in the same order as the
                        // entries. Because that list is created once, it keeps growing across
                        // parses while occupationList is rebuilt each time.
                        occupationDescriptions.add(jobj.getString("COCCUPATIONDESC").trim());
                        org.setName(jobj.getString("COCCUPATIONDESC").trim());
                    }
                    else
                    {
                        occupationDescriptions.add("");
                        org.setName("");
                    }
                    occupationList.add(org);}
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            //populate spinner
                            lookupAdapter = new CustAdaRekycSpn(getActivity(),occupationList);
                            occupationSpinner.setAdapter(lookupAdapter);
                            setSpinText(occupationSpinner, NewKycActivity.ArryList.get(0).getCOCCUPATION().trim());
                        }
                        catch (Exception ex)
                        {
                            ex.getMessage();
                        }
                    }
                }, 1000);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String occupationDesc = NewKycActivity.ArryList.get(0).getCOCCUPATION().trim();
                            if(!occupationDesc.isEmpty()) {
                                for(int j=0; j<occupationList.size(); j++)
                                    if(occupationList.get(j).getName().trim().equalsIgnoreCase(occupationDesc))
                                        occupationSpinner.setSelection(j);
                            }
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                    }
                }, 1000);

            }else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);

            }
        }catch (Exception ex){
            ex.getMessage();
        }

    }


    /**
     * Follows the same pattern for the nationality reply, with CNATIONALITYDESC and
     * CNATIONALITYCODE. The saved value compared against entry names is the nationality text from
     * the first ArryList record.
     */
    private void jsonParsingNationality(String response){
        try {

            JSONObject obj = new JSONObject(response);
            JSONArray jsonArray = obj.getJSONArray("GT");
            nationalityList = new ArrayList<>();
            if (jsonArray.length()!=0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    LookupGetSet org = new LookupGetSet();
                    JSONObject jobj = null;
                    jobj = jsonArray.getJSONObject(i);
                    if(jobj.has("CNATIONALITYDESC") && !jobj.getString("CNATIONALITYDESC").equals("null"))
                        org.setName(jobj.getString("CNATIONALITYDESC").trim());
                    else
                        org.setName("");
                    if(jobj.has("CNATIONALITYCODE") && !jobj.getString("CNATIONALITYCODE").equals("null"))
                        org.setCode(jobj.getString("CNATIONALITYCODE").trim());
                    else
                        org.setCode("");
                    nationalityList.add(org);}
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //populate spinner
                            lookupAdapter = new CustAdaRekycSpn(getActivity(),nationalityList);
                            nationalitySpinner.setAdapter(lookupAdapter);
                            setSpinText(nationalitySpinner, NewKycActivity.ArryList.get(0).getCNATIONALITY().trim());

                        }
                        catch (Exception ex)
                        {
                            ex.getMessage();
                        }
                    }
                }, 1000);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String nationalityDesc = NewKycActivity.ArryList.get(0).getCNATIONALITY().trim();
                            if(!nationalityDesc.isEmpty()) {
                                for(int j=0; j<nationalityList.size(); j++)
                                    if(nationalityList.get(j).getName().trim().equalsIgnoreCase(nationalityDesc))
                                        nationalitySpinner.setSelection(j);
                            }
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                    }
                }, 1000);

            }else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);

            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }
    /**
     * Runs a lookup call on a new thread and routes the reply on that thread. Residential-status
     * and nationality requests run at the same time, so the reply's content, not lastServiceName,
     * decides which parser handles it.
     */
    public void initiateSerViceCall(String lcServiceName,PropertyInfo[] info) {
        Thread thread;
        thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String result;
                    String serviceName=lcServiceName;
                    result = AndroidUtils.callWebService(serviceName,info);
                    Message msg= new Message();
                    msg.obj=result;
                    fileHandler(result);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                }
            }

            public void fileHandler(String lcDataReceived){

                try{
                    // Only replies starting with 99~ are used; anything else, including an error
                    // text, is dropped without a message.
                    if (lcDataReceived.trim().startsWith("99~") ) {
                        // Routing checks for the nationality key first, then the occupation key,
                        // and treats everything else as residential status. The payload is the
                        // text between the first and second tildes: 99~{"GT":[...]} yields the
                        // JSON. A tilde inside the JSON would cut it short, and the parser would
                        // then fail silently.
                        if (lcDataReceived.contains("CNATIONALITYCODE")) {
                            final String str = lcDataReceived;
                            String[] minf = str.split("\\~");
                            jsonParsingNationality(minf[1]);
                        } else if (lcDataReceived.contains("COCCUPATIONDESC")) {
                            final String str = lcDataReceived;
                            String[] minf = str.split("\\~");
                            jsonParsingOccupation(minf[1]);
                        } else {
                            final String str = lcDataReceived;
                            String[] minf = str.split("\\~");
                            jsonParsing(minf[1]);
                        }

                    }
                }catch (Exception ex){
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                    Toast.makeText(getContext(),"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
                }

            }

        });thread.start();

    }



    /**
     * Sends at most the first two encoded documents from Constants.basicDocuments, joined by a
     * tilde, along with the file names from filename1 and filename2 joined the same way. An empty
     * list throws IndexOutOfBoundsException from get(0) outside any try. The joined names are
     * stored in Constants.RKYCBasicFileName before the call so that restoreSavedData can show them
     * again.
     */
    private void ServiceUpload(){
        String Base64AllImages = "";
        String FileNamesToUpload = "";
        try {
            // Hiding the keyboard sits in a try because getCurrentFocus() returns null when no
            // view has focus; the lookup request methods do the same.
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch(Exception ex){
            ex.getMessage();
        }
        if (Constants.basicDocuments.size()>1){
            Base64AllImages = Constants.basicDocuments.get(0)+"~"+Constants.basicDocuments.get(1);
            FileNamesToUpload =filename1.getText().toString()+"~"+filename2.getText().toString();
        } else {
            Base64AllImages = Constants.basicDocuments.get(0);
            FileNamesToUpload = filename1.getText().toString();
        }
        Constants.RKYCBasicFileName = FileNamesToUpload;
        PropertyInfo[] info = new PropertyInfo[]{ new PropertyInfo(), new PropertyInfo(),};
        info[0].setName("lcBase64");
        info[0].setValue(Base64AllImages);
        info[1].setName("tcFileName");
        info[1].setValue(FileNamesToUpload);
        initiateSerViceCallUpload("UploadDocimageData",info);
    }
    /**
     * Builds four request parameters from static connection values in Constants and starts the
     * getNationality call. The residential and occupation requests send the same four parameters.
     */
    private void ServiceCallNationality(){
        lastServiceName="nationality";
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch(Exception ex){
            ex.getMessage();
        }


        PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),};
        info[0].setName("lcFirmNumber");
        info[0].setValue(Constants.ConLDFirmNum);
        info[1].setName("lcFinancialYear");
        info[1].setValue(Constants.ConLDFinYrs);
        info[2].setName("lcBranchId");
        info[2].setValue(Constants.ConBranchId);
        info[3].setName("lcDataString");
        info[3].setValue(Constants.LD_ConStr);
        initiateSerViceCall("getNationality",info);
    }
    /**
     * Sends the same four parameters as the nationality request, to getResidentialstatus.
     */
    private void ServiceCallResidentialStatus(){
        lastServiceName="resident";
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch(Exception ex){
            ex.getMessage();
        }


        PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),};
        info[0].setName("lcFirmNumber");
        info[0].setValue(Constants.ConLDFirmNum);
        info[1].setName("lcFinancialYear");
        info[1].setValue(Constants.ConLDFinYrs);
        info[2].setName("lcBranchId");
        info[2].setValue(Constants.ConBranchId);
        info[3].setName("lcDataString");
        info[3].setValue(Constants.LD_ConStr);
        initiateSerViceCall("getResidentialstatus",info);
    }

    /**
     * Public entry point for the occupation lookup. It adds a fifth parameter, tcOccupation, sent
     * empty. The reply contains COCCUPATIONDESC, which routes it to jsonParsingOccupation.
     */
    public void ServiceCallOccupation(){

        lastServiceName="occupation";
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch(Exception ex){
            ex.getMessage();
        }
        PropertyInfo[]  info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),};
        info[0].setName("lcFirmNumber");
        info[0].setValue(Constants.ConLDFirmNum);
        info[1].setName("lcFinancialYear");
        info[1].setValue(Constants.ConLDFinYrs);
        info[2].setName("lcBranchId");
        info[2].setValue(Constants.ConBranchId);
        info[3].setName("lcDataString");
        info[3].setValue(Constants.LD_ConStr);
        info[4].setName("tcOccupation");
        info[4].setValue("");
        initiateSerViceCall("getKraOccupation",info);
    }

    /**
     * Locks the form by disabling every text field, eight of the nine spinners and the save
     * button.
     */
    private void diableUI()
    {
        motherNameField.setEnabled(false);
        fatherSpouseNameField.setEnabled(false);
        motherNameField.setEnabled(false);
        lastNameField.setEnabled(false);
        maidenNameField.setEnabled(false);
        firstNameField.setEnabled(false);
        contactNumberField.setEnabled(false);

        motherPrefixSpinner.setEnabled(false);
        fatherCategorySpinner.setEnabled(false);
        maidenCategorySpinner.setEnabled(false);
        maritalSpinner.setEnabled(false);
        genderSpinner.setEnabled(false);
        occupationSpinner.setEnabled(false);
        residentialStatusSpinner.setEnabled(false);
        nationalitySpinner.setEnabled(false);

        saveButton.setEnabled(false);

    }

}
