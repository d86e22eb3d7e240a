/*
 * Shows a bank-details form, fills it from the first record of NewKycActivity.ArryList or from the
 * saved Constants.bankData string, and sends the entered account to remote web services through
 * AndroidUtils.callWebService on background threads. A bank master list is fetched when the view
 * is created and turned into a searchable picker plus a name-to-code lookup. Save validates the
 * fields and then, when Constants.EsignMethod is "nsdl", uploads the attached proof documents at
 * once; otherwise it first calls a bank verification service and uploads only if that reports a
 * verified account. Replies that start with "99~" count as success and carry JSON with a "GT"
 * array after the prefix, and alerts and progress changes are posted to the main looper. A
 * successful upload writes Constants.bankData, which restoreSavedData reads back on the next view
 * creation, and sets Constants.enableESign.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.CustomsearchDialog;
import com.dramerio.Common.Encryption;
import com.dramerio.Common.OnSpinerItemClick;
import com.dramerio.CustAdapter.LookupGetSet;
import com.dramerio.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class RKYCBankFrag extends Fragment {
    View rootView;
    Button btnSave,btnDocumentBrowse;
    EditText edtIFSCcode, edtMICRcode, edtBankName, edtNameasperBank, edtAccountno, edtBankBranch;
    Spinner spinBankAcType;
    ProgressBar pbEBanker;
    /**
     * Order matters here: setSpinText falls back to index 0, so a blank saved type shows
     * "Savings", and the text taken on Save is always one of these three labels.
     */
    String[] accountTypes = {"Savings", "Current", "Others"};
    TextView txtAddBank;

    /**
     * Snapshot taken by the Save listener once validation passes. The verification request and the
     * upload success handler read these values rather than the live fields, so edits made while a
     * call is running are not sent or saved. bankCode is set only when the typed name matches a
     * lookup entry; otherwise it keeps its earlier value, which is null before any match and is
     * written as "null" by string concatenation.
     */
    String bankCode, bankName, edtIFSCcodeDet, edtMICRcodeDet, edtNameasperBankDet, edtBankBranchDet, edtAccountnoDet, spinBankAcTypeDet;
    /**
     * Null until the first bank master reply is parsed; while it is null or empty, Save shows an
     * error alert instead of submitting.
     */
    List<LookupGetSet> lookuplistobj;
    /**
     * Created on the main thread about one second after the master list is parsed; it stays null
     * if the list is empty or parsing fails.
     */
    CustomsearchDialog addListDialog;
    public TextView filename1, filename2;
    Boolean flag = false;

    /**
     * Set to "pennydrop" just before the verification call so initiateSerViceCall can tell that
     * reply apart from the bank master reply; it is cleared as soon as a "99~" reply arrives while
     * it holds this value.
     */
    String serviceType = "";
    /**
     * These four are filled from the last element of the verification GT array and copied into
     * bankData after a successful upload; on the "nsdl" path they keep "" or the values from an
     * earlier verification.
     */
    String verifiedId = "";
    String verifiedFlag = "";
    String verifiedAt = "";
    String beneficiaryName = "";
    ArrayList<String> cityList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rkycbank, container, false);
        // Global marker of the visible step, set on every view creation so any code reading
        // Constants.fragmentName sees "bank".
        Constants.fragmentName = "bank";
        // ADJUST_NOTHING lets the keyboard cover the form instead of resizing or panning the
        // window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        edtBankName = (EditText) rootView.findViewById(R.id.edtBankName);
        edtIFSCcode = (EditText) rootView.findViewById(R.id.edtBankIfscCode);
        edtMICRcode = (EditText) rootView.findViewById(R.id.edtBankMICR);
        edtNameasperBank = (EditText) rootView.findViewById(R.id.edtBankOwnerName);
        edtAccountno = (EditText) rootView.findViewById(R.id.edtBankAccNo);
        edtBankBranch = (EditText) rootView.findViewById(R.id.edtBankBranchName);
        spinBankAcType = (Spinner) rootView.findViewById(R.id.edtBankAccountType);

        txtAddBank = (TextView) rootView.findViewById(R.id.txtAddBank);
        btnSave = (Button) rootView.findViewById(R.id.btnBankSave);
        btnDocumentBrowse = (Button) rootView.findViewById(R.id.btnBankDocumentBrowse);
        pbEBanker = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);
        pbEBanker.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);


        // Starts the master-list request before any listener is attached; the reply arrives later
        // on a worker thread and is handled by jsonParsing.
        ServiceCallBankMaster();

        // Filters run in array order, so input is upper-cased first and then cut to 12 characters;
        // typing 14 characters keeps the first 12.
        InputFilter[] ifscFilter = new InputFilter[2];
        ifscFilter[0] = new InputFilter.AllCaps();
        ifscFilter[1] = new InputFilter.LengthFilter(12);
        edtIFSCcode.setFilters(ifscFilter);

        InputFilter[] holderFilter = new InputFilter[2];
        holderFilter[0] = new InputFilter.AllCaps();
        holderFilter[1] = new InputFilter.LengthFilter(70);
        edtNameasperBank.setFilters(holderFilter);

        InputFilter[] branchFilter = new InputFilter[2];
        branchFilter[0] = new InputFilter.AllCaps();
        branchFilter[1] = new InputFilter.LengthFilter(70);
        // The branch field is capped at 70 upper-case characters, as the holder name is.
        edtBankBranch.setFilters(branchFilter);


        // Constants.bankDocuments is the shared list of attached documents, and its entries are
        // sent as the lcBase64 value on upload. The picker is offered only while fewer than two
        // are held.
        btnDocumentBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.bankDocuments.size() == 2) {
                    Toast.makeText(getContext(), "You can select maximum 2 documents to upload", Toast.LENGTH_SHORT).show();
                } else {
                    NewKycActivity newKycActivity = new NewKycActivity();
                    newKycActivity.showDialog(getActivity());
                }
            }
        });

        // Clicking the bank name field opens the searchable bank list; a choice is written back
        // through the listener set in jsonParsing.
        edtBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the bank list dialog only exists once the bank master has loaded
                if (addListDialog != null) {
                    addListDialog.showSpinerDialog();
                }
            }
        });

        filename1 = (TextView) rootView.findViewById(R.id.txtDpFileName1);
        filename2 = (TextView) rootView.findViewById(R.id.txtDpFileName2);

        filename1.setVisibility(View.GONE);
        filename2.setVisibility(View.GONE);

        // Removing the first document shifts the second into its place. With documents [A, B] and
        // labels a and b, a click leaves [B], label one showing b and label two hidden. With one
        // document the list becomes empty and label one is hidden; with none, nothing is removed.
        filename1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filename2.setVisibility(View.GONE);
                if (Constants.bankDocuments.size() > 0) {
                    Constants.bankDocuments.remove(0);

                    String fileName = filename2.getText().toString().trim();
                    filename1.setText(fileName);

                    if (Constants.bankDocuments.size() == 0) {
                        filename1.setVisibility(View.GONE);
                    }
                }

            }
        });
        filename2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filename2.setVisibility(View.GONE);
                // Index 1 only exists while two documents are held. restoreSavedData can show the
                // second label after the first document was removed, so the size is checked.
                if (Constants.bankDocuments.size() > 1) {
                    Constants.bankDocuments.remove(1);
                }
            }
        });

        // Reads every field trimmed, then checks them in screen order. Only the first empty field
        // is reported, and nothing is sent until all fields pass and at least one document is
        // attached.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                edtIFSCcodeDet = edtIFSCcode.getText().toString().trim();
                edtMICRcodeDet = edtMICRcode.getText().toString().trim();

                bankName = edtBankName.getText().toString().trim();
                edtAccountnoDet = edtAccountno.getText().toString().trim();
                edtNameasperBankDet = edtNameasperBank.getText().toString().trim();
                edtBankBranchDet = edtBankBranch.getText().toString().trim();
                // The adapter is set in onViewCreated, so a selected item exists by the time Save
                // can be clicked.
                spinBankAcTypeDet = spinBankAcType.getSelectedItem().toString();

                if (edtIFSCcodeDet.isEmpty()) {
                    Toast.makeText(getContext(), "IFSC code cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (edtMICRcodeDet.isEmpty()) {
                    Toast.makeText(getContext(), "MICR code cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (bankName.isEmpty()) {
                    Toast.makeText(getContext(), "Bank name cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (edtAccountnoDet.isEmpty()) {
                    Toast.makeText(getContext(), "Account Number cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (edtNameasperBankDet.isEmpty()) {
                    Toast.makeText(getContext(), "Full Name as per bank cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (edtBankBranchDet.isEmpty()) {
                    Toast.makeText(getContext(), "Branch Name cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (Constants.bankDocuments.size() <= 0) {
                    Toast.makeText(getContext(), "Please upload atleast one Bank proof", Toast.LENGTH_SHORT).show();
                } else {
                    // The match is case-insensitive and the loop does not stop early, so the last
                    // matching entry wins. Typing "abc bank" against an entry "ABC BANK" stores
                    // "ABC BANK" and that entry's code. With no match, bankName keeps the typed
                    // text.
                    if (lookuplistobj != null && lookuplistobj.size() > 0) {
                         for (int l = 0; l < lookuplistobj.size(); l++) {
                            String bankname = edtBankName.getText().toString();
                            if (bankname.equalsIgnoreCase(lookuplistobj.get(l).getName())) {
                                bankName = lookuplistobj.get(l).getName();
                                bankCode = lookuplistobj.get(l).getCode();
                            }
                        }
                         // The "nsdl" method uploads straight away and skips verification; any
                         // other value verifies the account first and uploads only on a verified
                         // reply.
                         if (Constants.EsignMethod.equalsIgnoreCase("nsdl")) {
                             ServiceUpload();
                         } else {
                             getBankResponseService();
                         }

                    } else {
                        // Reached while the bank master list has not loaded or came back empty.
                        alertMsg("Something went wrong.Please try agin Later");
                    }
                }
            }
        });
        return rootView;
    }


    /**
     * Unpacks the tilde string written after a successful upload: index 0 is the bank code, 1 the
     * name, 2 MICR, 3 IFSC, 4 branch, 5 account number, 6 account type and 7 holder name; later
     * fields are not shown on screen. The -1 limit keeps empty fields, so "C~N~~I~…" still puts
     * IFSC at index 3. A string with fewer than eight fields throws inside the try and leaves the
     * fields already set.
     */
    private void restoreSavedData() {
        try {
            String savedBankData = Constants.bankData;
            String[] tokens = savedBankData.split("\\~", -1);
            edtBankName.setText(tokens[1]);
            edtMICRcode.setText(tokens[2]);
            edtIFSCcode.setText(tokens[3]);
            edtBankBranch.setText(tokens[4]);
            edtAccountno.setText(tokens[5]);
            setSpinText(spinBankAcType, tokens[6]);
            edtNameasperBank.setText(tokens[7]);

            // The name string is the one ServiceUpload stored, either "a~b" for two documents or a
            // single name. Only the labels are restored; Constants.bankDocuments is not touched
            // here.
            if (Constants.RYCBankFileName.contains("~")) {
                String[] tokens2 = Constants.RYCBankFileName.split("\\~", -1);
                filename1.setText(tokens2[0]);
                filename2.setText(tokens2[1]);
                filename1.setVisibility(View.VISIBLE);
                filename2.setVisibility(View.VISIBLE);
            } else {
                filename1.setText(Constants.RYCBankFileName);
                filename1.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Order matters. bindData fills the fields from the account record first. The spinner adapter
     * must be set before restoreSavedData, because setSpinText reads it. Saved data then overrides
     * the record values.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();

        ArrayAdapter Type = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, accountTypes);
        spinBankAcType.setAdapter(Type);

        // An empty bankData means nothing has been saved in this flow yet, so the record values
        // from bindData stay.
        if (!Constants.bankData.isEmpty()) {
            restoreSavedData();
        }

        // Lower-casing makes the match case-insensitive, so "Bank Change" matches. The dialog
        // cannot be cancelled, and the form stays editable until OK calls disableUI.
        if (Constants.RekycPendingReqName.toLowerCase().contains("bank")) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Your Bank Modification Request is in process. Please wait till the requested modification is completed.");
            alertDialog.setIcon(R.drawable.spam);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    disableUI();
                }
            });
            alertDialog.show();
        }

        // A CENTITY of "N" on the first record locks the form without any message.
        if (NewKycActivity.ArryList.get(0).getCENTITY().equalsIgnoreCase("N")) {
            disableUI();
        }

    }

    /**
     * Disables the six text fields, the document button and Save; the account type spinner, the
     * file labels and the Add Bank link stay enabled.
     */
    private void disableUI() {
        edtBankName.setEnabled(false);
        edtIFSCcode.setEnabled(false);
        edtMICRcode.setEnabled(false);
        edtNameasperBank.setEnabled(false);
        edtAccountno.setEnabled(false);
        edtBankBranch.setEnabled(false);
        btnDocumentBrowse.setEnabled(false);
        btnSave.setEnabled(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // txtAddBank is already assigned in onCreateView, which runs before this callback. OK
        // empties the six text fields and sets flag; the spinner, attached documents and saved
        // bankData are left as they are, and Cancel only closes the dialog.
        txtAddBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Add Bank");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Do you want to add new bank account ?");
                alertDialog.setIcon(R.drawable.spam);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        flag = true;
                        clearData();
                    }
                });
                alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Always reads index 0 of NewKycActivity.ArryList, so that list must hold at least one record
     * before this fragment's view is created. The account type is not set here.
     */
    public void bindData() {
        edtBankName.setText(NewKycActivity.ArryList.get(0).getCBANKNAME().trim());
        edtIFSCcode.setText(NewKycActivity.ArryList.get(0).getCIFSCCODE().trim());
        edtMICRcode.setText(NewKycActivity.ArryList.get(0).getCMICRCODE().trim());
        edtNameasperBank.setText(NewKycActivity.ArryList.get(0).getCNAMEASPERBANK().trim());
        edtAccountno.setText(NewKycActivity.ArryList.get(0).getCBANKACNUMBER().trim());
        edtBankBranch.setText(NewKycActivity.ArryList.get(0).getCBANKBRANCH().trim());

    }

    /**
     * Only the text fields are cleared; bankCode and the other snapshot fields keep their last
     * values until the next Save.
     */
    public void clearData() {
        edtBankName.setText("");
        edtIFSCcode.setText("");
        edtMICRcode.setText("");
        edtNameasperBank.setText("");
        edtAccountno.setText("");
        edtBankBranch.setText("");
    }

    /**
     * getCurrentFocus returns null when no view has focus. The try catches the resulting exception
     * so the keyboard step cannot stop the request. serviceType is not changed, so the reply is
     * recognised by its CBANKNAME content.
     */
    private void ServiceCallBankMaster() {
        try {
            pbEBanker.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.getMessage();
        }

        // Connection values come from shared Constants, and tcBankcode is sent as an empty string.
        PropertyInfo firmNumberInfo = new PropertyInfo();
        firmNumberInfo.setName("lcFirmNumber");
        firmNumberInfo.setValue(Constants.ConLDFirmNum);
        PropertyInfo p2 = new PropertyInfo();
        p2.setName("lcFinancialYear");
        p2.setValue(Constants.ConLDFinYrs);
        PropertyInfo branchIdInfo = new PropertyInfo();
        branchIdInfo.setName("lcBranchId");
        branchIdInfo.setValue(Constants.ConBranchId);
        PropertyInfo dataStringInfo = new PropertyInfo();
        dataStringInfo.setName("lcDataString");
        dataStringInfo.setValue(Constants.LD_ConStr);
        PropertyInfo bankCodeInfo = new PropertyInfo();
        bankCodeInfo.setName("tcBankcode");
        bankCodeInfo.setValue("");

        initiateSerViceCall("getBankmasterdetails", new PropertyInfo[]{firmNumberInfo, p2, branchIdInfo, dataStringInfo, bankCodeInfo});
    }

    /**
     * serviceType is set before the thread starts so the worker sees it when the reply comes back.
     * The account number and IFSC come from the snapshot taken on Save.
     */
    public void getBankResponseService() {
        serviceType = "pennydrop";
        pbEBanker.setVisibility(View.VISIBLE);

        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.getMessage();
        }

        PropertyInfo firmNum = new PropertyInfo();
        firmNum.setName("lcFirmNumber");
        firmNum.setValue(Constants.ConLDFirmNum);
        PropertyInfo finYear = new PropertyInfo();
        finYear.setName("lcFinancialYear");
        finYear.setValue(Constants.ConLDFinYrs);
        PropertyInfo branchId = new PropertyInfo();
        branchId.setName("lcBranchId");
        branchId.setValue(Constants.ConBranchId);
        PropertyInfo clientCode = new PropertyInfo();
        clientCode.setName("lcClientCode");
        clientCode.setValue(Constants.LD_UID);
        PropertyInfo conStr = new PropertyInfo();
        conStr.setName("lcDataString");
        conStr.setValue(Constants.LD_ConStr);

        PropertyInfo bankAccountNumber = new PropertyInfo();
        bankAccountNumber.setName("tcBankacnumber");
        bankAccountNumber.setValue(edtAccountnoDet.trim());

        PropertyInfo ifscCode = new PropertyInfo();
        ifscCode.setName("tcIfsccode");
        ifscCode.setValue(edtIFSCcodeDet);
        initiateSerViceCall("getbankresponce", new PropertyInfo[]{firmNum, finYear, branchId, clientCode, conStr, bankAccountNumber, ifscCode});

    }

    /**
     * Runs the call on a new thread and routes the reply. An empty reply shows a connection alert,
     * a reply not starting with "99~" is shown as the alert text, and a "99~" reply goes to
     * verification or master parsing. The alerts and progress-bar changes here are posted to the
     * main looper with a 100 ms delay.
     */
    public void initiateSerViceCall(final String serviceName, final PropertyInfo[] properties) {

        final Thread thSer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = AndroidUtils.callWebService(serviceName, properties);

                    final String res = result;
                    try {
                        if (!res.isEmpty()) {
                            // The two checks below are independent: a verification reply goes to
                            // jsonParsingPenny, and any "99~" reply containing CBANKNAME is also
                            // parsed as a bank master list. With serviceType "pennydrop", only the
                            // exact reply 99~{"GT":null} takes the not-verified branch.
                            if (res.trim().startsWith("99~")) {
                                if (serviceType.equalsIgnoreCase("pennydrop")) {
                                    serviceType = "";
                                    if (res.trim().equals("99~{\"GT\":null}")) {
                                        bankNotVerified();
                                    } else {
                                        jsonParsingPenny(res);
                                    }
                                }
                                if (result.contains("CBANKNAME")) {
                                    jsonParsing(result);
                                }
                            } else {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                Runnable myRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        alertMsg(res.trim());
                                        pbEBanker.setVisibility(View.INVISIBLE);
                                    }
                                };
                                mainHandler.postDelayed(myRunnable, 100);
                            }
                        } else {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    alertMsg("Could not connnect to server. Please try again Later");
                                    pbEBanker.setVisibility(View.INVISIBLE);
                                }
                            };
                            mainHandler.postDelayed(myRunnable, 100);
                        }
                    } catch (Exception e) {
                        // The inner catch reports the error through MyApplication and hides the
                        // progress bar.
                        MyApplication.getInstance().trackException(e);

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                pbEBanker.setVisibility(View.INVISIBLE);
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 100);

                        Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // If the call itself throws, the error is reported, but the posted runnable is
                    // empty, so the progress bar stays as it was.
                    MyApplication.getInstance().trackException(e);

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };
                    mainHandler.postDelayed(myRunnable, 100);

                }

            }

        });
        thSer.start();

    }


    /** Tells the user the bank was not verified; called from the worker thread. */
    private void bankNotVerified() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                alertMsg("Could not verify your Bank");
                pbEBanker.setVisibility(View.INVISIBLE);
            }
        };
        // UI work goes through the main looper because this runs on a worker thread.
        mainHandler.postDelayed(myRunnable, 100);
    }

    /**
     * Skips the three-character "99~" prefix and reads each GT element. The loop overwrites the
     * fields, so only the last element decides: a last element with "verified":"true" starts the
     * upload, while "false" shows the not-verified alert.
     */
    private void jsonParsingPenny(final String json) {
        try {
            JSONObject jsonobj;
            jsonobj = new JSONObject(json.substring(3));
            JSONArray gtjsonarray = jsonobj.getJSONArray("GT");

            if (gtjsonarray.length() != 0) {
                for (int i = 0; i < gtjsonarray.length(); i++) {
                    jsonobj = gtjsonarray.getJSONObject(i);
                    verifiedId = jsonobj.getString("id");
                    verifiedFlag = jsonobj.getString("verified");
                    verifiedAt = jsonobj.getString("verified_at");
                    beneficiaryName = jsonobj.getString("beneficiary_name_with_bank");

                }

                // The document upload starts only after a verification record marked as verified
                // has been read. An empty GT or a parse failure stops the flow with no message.
                if ("true".equalsIgnoreCase(verifiedFlag.trim())) {
                    ServiceUpload();
                } else {
                    bankNotVerified();
                }

            }

        } catch (Exception e) {
            e.getMessage();
        }

    }

    ArrayList<String> bankNames = new ArrayList<>();
    /**
     * Runs on the worker thread. It skips the "99~" prefix, maps each GT record to a name and a
     * code, then builds the picker on the main thread. A missing key or the text "null" becomes
     * "", so {"CBANKNAME":" ABC BANK "} gives the name "ABC BANK" and the code "".
     */
    private void jsonParsing(final String json) {
        try {
            JSONObject jsonobj;
            jsonobj = new JSONObject(json.substring(3));
            JSONArray gtjsonarray = jsonobj.getJSONArray("GT");

            // The list is rebuilt from scratch on each load, but the names list bankNames is only
            // appended to. Because of that, a second load makes dialog positions run past the
            // lookup list.
            lookuplistobj = new ArrayList<>();

            if (gtjsonarray.length() != 0) {
                for (int i = 0; i < gtjsonarray.length(); i++) {
                    LookupGetSet bankRecord = new LookupGetSet();
                    jsonobj = gtjsonarray.getJSONObject(i);

                    if (jsonobj.has("CBANKNAME") && !jsonobj.getString("CBANKNAME").equals("null")) {

                        // bankNames and lookuplistobj both get a row for every record, so dialog
                        // positions match lookup positions.
                        bankNames.add(jsonobj.getString("CBANKNAME").trim());
                        bankRecord.setName(jsonobj.getString("CBANKNAME").trim());
                    } else {
                        bankNames.add("");
                        bankRecord.setName("");
                    }

                    if (jsonobj.has("CBANKCODE") && !jsonobj.getString("CBANKCODE").equals("null")) {
                        bankRecord.setCode(jsonobj.getString("CBANKCODE").trim());
                    } else {
                        bankRecord.setCode("");
                    }

                    lookuplistobj.add(bankRecord);
                }


                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pbEBanker.setVisibility(View.GONE);

                            // The picker is created only here, 1000 ms after parsing, from the
                            // bankNames list; it can be cancelled and does not raise the keyboard.
                            addListDialog = new CustomsearchDialog(getActivity(), bankNames, "Select or Search Bank Name", "Close");
                            addListDialog.setCancellable(true);
                            addListDialog.setShowKeyboard(false);

                            addListDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(String item, int position) {
                                    // The position comes from the searchable list built from bankNames
                                    // and is used to index lookuplistobj. This relies on the two
                                    // lists lining up.
                                    bankName = lookuplistobj.get(position).getName();
                                    edtBankName.setText(bankName);
                                }
                            });
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                };
                mainHandler.postDelayed(myRunnable, 1000);
            } else {
                // An empty GT array leaves lookuplistobj empty and addListDialog unchanged; the
                // posted runnable does nothing, so the progress bar stays visible.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                mainHandler.postDelayed(myRunnable, 1000);
            }

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Must run on the main thread; worker-thread callers in this class post to the main looper
     * first. The dialog cannot be cancelled, and OK only closes it.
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

    /**
     * Needs at least one entry in Constants.bankDocuments, since get(0) throws on an empty list;
     * the Save checks require this before any call starts. Documents and names are joined with
     * "~": documents [d1, d2] with labels a.pdf and b.pdf give lcBase64 "d1~d2" and tcFileName
     * "a.pdf~b.pdf". Entries past the second are not sent.
     */
    private void ServiceUpload() {
        try {
            pbEBanker.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.getMessage();
        }

        String base64Documents = "";
        String fileNames = "";

        if (Constants.bankDocuments.size() > 1) {
            base64Documents = Constants.bankDocuments.get(0) + "~" + Constants.bankDocuments.get(1);
            fileNames = filename1.getText().toString() + "~" + filename2.getText().toString();
        } else {
            base64Documents = Constants.bankDocuments.get(0);
            fileNames = filename1.getText().toString();
        }

        // Stored before the upload reply, so a later restore shows these names even if this upload
        // fails.
        Constants.RYCBankFileName = fileNames;

        PropertyInfo documentsInfo = new PropertyInfo();
        documentsInfo.setName("lcBase64");
        documentsInfo.setValue(base64Documents);
        PropertyInfo p2 = new PropertyInfo();
        p2.setName("tcFileName");
        p2.setValue(fileNames);
        initiateSerViceCallUpload("UploadDocimageData", new PropertyInfo[]{documentsInfo, p2});
    }

    /**
     * The call runs on a new thread, and fileHandler handles the reply on that same thread,
     * posting UI work to the main looper. A "99~" reply means success, and any other non-empty
     * reply is shown as the alert text.
     */
    public void initiateSerViceCallUpload(final String serviceName, final PropertyInfo[] properties) {

        final Thread thSer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = AndroidUtils.callWebService(serviceName, properties);

                    Message msz = new Message();
                    msz.obj = result;

                    final String res = result;

                    fileHandler(res);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };
                    mainHandler.postDelayed(myRunnable, 100);

                }

            }

            public void fileHandler(final String res){
                try {
                        if (!res.isEmpty()) {
                            if (res.trim().startsWith("99~")) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                Runnable myRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        pbEBanker.setVisibility(View.GONE);
                                        // Set only when the upload reply starts with "99~".
                                        Constants.enableESign = true;

                                        // verifiedAt is passed with the input pattern "yyyy-MM-dd
                                        // HH:mm:ss" and the output pattern "dd/MM/yyyy HH:mm:ss".
                                        // modifiedDate uses that same output pattern with the
                                        // device's default locale. On the "nsdl" path verifiedAt
                                        // may still be "".
                                        Encryption encryption = new Encryption();
                                        verifiedAt = encryption.RekycBankDate(verifiedAt, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
                                        String modifiedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                                         // Field order here must match the indexes read back in
                                         // restoreSavedData. bankData is written on every
                                         // successful upload, so it always holds the last saved
                                         // bank. The "|" after the last field stays attached to
                                         // the last token when split.
                                         Constants.bankData = bankCode + "~" + bankName + "~" + edtMICRcodeDet + "~" + edtIFSCcodeDet + "~" + edtBankBranchDet + "~" + edtAccountnoDet + "~" + spinBankAcTypeDet + "~" + edtNameasperBankDet + "~" + modifiedDate + "~" + verifiedAt + "~" + verifiedId + "~" + beneficiaryName + "|";
                                        alertMsg("Your details have been validated successfully.Please proceed to Esign for confirmation.");

                                    }
                                };
                                mainHandler.postDelayed(myRunnable, 100);
                            } else {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                Runnable myRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        alertMsg(res.trim());
                                        pbEBanker.setVisibility(View.INVISIBLE);

                                    }
                                };
                                mainHandler.postDelayed(myRunnable, 100);
                            }
                        } else {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    alertMsg("Could not connnect to server. Please try again Later");
                                    pbEBanker.setVisibility(View.INVISIBLE);
                                }
                            };
                            mainHandler.postDelayed(myRunnable, 100);
                        }

                    } catch (Exception e) {
                    // This catch reports the error and hides the progress bar.
                    MyApplication.getInstance().trackException(e);

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            pbEBanker.setVisibility(View.INVISIBLE);
                        }
                    };
                    mainHandler.postDelayed(myRunnable, 100);

                    Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }

            }

        });
        thSer.start();

    }

    /**
     * Empty text selects index 0. Otherwise each item whose label contains the text,
     * case-sensitively, is selected in turn, so the last match wins: with "s", "Savings" and
     * "Others" match and index 2 is kept. With no match the selection is unchanged.
     */
    public void setSpinText(Spinner spin, String text) {
        if (text.trim().equals("")) {
            spin.setSelection(0);
        } else {
            for (int i = 0; i < spin.getAdapter().getCount(); i++) {
                if (spin.getAdapter().getItem(i).toString().contains(text)) {
                    spin.setSelection(i);
                }
            }
        }
    }

}
