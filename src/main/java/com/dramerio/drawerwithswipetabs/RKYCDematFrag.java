/*
 * Shows and edits a customer's demat details (depository name, DP ID, BO ID, name as per demat)
 * and uploads one or two proof documents. On view creation the fields are filled from entry 0 of
 * NewKycActivity.ArryList, then overwritten from the tilde-joined Constants.dpData if it is set;
 * the form may be locked, and the DP master list is fetched on a background thread. The parsed
 * master list feeds the DP ID autocomplete and the depository-name lookup. Saving checks the
 * fields, joins the documents held in Constants.dematDocuments with "~" and uploads them; a reply
 * starting "99~" writes Constants.dpData and enables e-sign. Network replies are handled off the
 * main thread and posted back through main-looper Handlers.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaLookUpAdapter;
import com.dramerio.CustAdapter.LookupGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class RKYCDematFrag extends Fragment {
    View rootView;
    EditText depositoryNameField, boIdField, dematNameField;
    AutoCompleteTextView dpIdField;
    TextView addDematText, dpFileNameText;
    Button browseButton, saveButton;
    ProgressBar progressBar;
    /**
     * Captured from the trimmed field text when Save is pressed; the upload success handler reads
     * them later to build Constants.dpData, so they hold the values that passed the checks rather
     * than the current field text.
     */
    String boIdValue, dpIdValue, dematNameValue;
    CustAdaLookUpAdapter lookUpAdapter;
    public TextView filename1, filename2;

    /**
     * DP master rows from getDPMaster, replaced as a whole by jsonParsing; the text watcher and
     * the post-parse lookup both scan it linearly for a matching code.
     */
    List<LookupGetSet> dpLookups = new ArrayList<LookupGetSet>();
    /**
     * Holds the same row objects as dpLookups and is handed to the autocomplete adapter as its
     * data.
     */
    List<LookupGetSet> adapterItems = new ArrayList<LookupGetSet>();
    ArrayList<String> stringList = new ArrayList<String>();


    public RKYCDematFrag() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rkycdemat, container, false);
        // Records in shared static state that the demat screen is the one showing.
        Constants.fragmentName = "demat";
        // ADJUST_NOTHING lets the soft keyboard overlay the window without resizing or panning it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        depositoryNameField = (EditText) rootView.findViewById(R.id.edtDepositoryName);
        dpIdField = (AutoCompleteTextView) rootView.findViewById(R.id.edtDPID);
        boIdField = (EditText) rootView.findViewById(R.id.edtBOID);
        dematNameField = (EditText) rootView.findViewById(R.id.edtDematName);
        browseButton = (Button) rootView.findViewById(R.id.btnDPDocumentBrowse);
        saveButton = (Button) rootView.findViewById(R.id.btnDpSave);
        addDematText = (TextView) rootView.findViewById(R.id.txtAddDemat);
        dpFileNameText = (TextView) rootView.findViewById(R.id.txtDpFileName);

        // The depository name is never typed; it is filled by matching the DP ID against the
        // master list.
        depositoryNameField.setEnabled(false);
        // DP ID is forced to upper case and capped at 8 characters; the master lookup compares
        // case-insensitively in any case.
        dpIdField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        dematNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(30)});

        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two is the cap because ServiceUpload reads at most entries 0 and 1 of the
                // document list.
                if (Constants.dematDocuments.size() == 2) {
                    Toast.makeText(getContext(), "You can select maximum 2 documents to upload", Toast.LENGTH_SHORT).show();
                } else {
                    // Document picking is delegated to NewKycActivity.showDialog, called on a new
                    // instance with the host activity as context.
                    NewKycActivity nk = new NewKycActivity();
                    nk.showDialog(getActivity());
                }
            }
        });

        filename1 = (TextView) rootView.findViewById(R.id.txtDpFileName1);
        filename2 = (TextView) rootView.findViewById(R.id.txtDpFileName2);

        filename1.setVisibility(View.GONE);
        filename2.setVisibility(View.GONE);

        // Tapping the first name removes document 0, so the second document (if any) shifts to
        // index 0 and its name moves into filename1 while filename2 is hidden. Example: documents
        // [A, B] shown as "a.pdf" and "b.pdf"; tapping filename1 leaves [B] with filename1 reading
        // "b.pdf". When the list becomes empty, filename1 is hidden too.
        filename1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filename2.setVisibility(View.GONE);
                if (Constants.dematDocuments.size() > 0) {
                    Constants.dematDocuments.remove(0);
                    String filen2 = filename2.getText().toString().trim();
                    filename1.setText(filen2);
                    if (Constants.dematDocuments.size() == 0) {
                        filename1.setVisibility(View.GONE);
                    }
                }


            }
        });
        // Removes index 1 only when two documents are held; the second label is hidden either way.
        filename2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filename2.setVisibility(View.GONE);

                if (Constants.dematDocuments.size() > 1) {
                    Constants.dematDocuments.remove(1);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure. The depository name is
                // empty when the DP ID matched no master code, hence the "valid DP ID" message.
                // Upload starts only when at least one document is held.
                String depositoryNameValue = depositoryNameField.getText().toString().trim();
                dpIdValue = dpIdField.getText().toString().trim();
                boIdValue = boIdField.getText().toString().trim();
                dematNameValue = dematNameField.getText().toString().trim();
                if (depositoryNameValue.isEmpty()) {
                    Toast.makeText(getContext(), "Please select valid DP ID", Toast.LENGTH_SHORT).show();
                } else if (dpIdValue.isEmpty()) {
                    Toast.makeText(getContext(), "DP ID cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (boIdValue.isEmpty()) {
                    Toast.makeText(getContext(), "BO ID cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (dematNameValue.isEmpty()) {
                    Toast.makeText(getContext(), "Name as per demat account cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (Constants.dematDocuments.size() > 0) {
                    ServiceUpload();
                } else {
                    Toast.makeText(getContext(), "Please upload atleast one DP proof", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Each edit resolves the depository name again: the field is cleared, then set to the name
        // of every row whose code equals the text ignoring case, so the last match wins. Example:
        // with codes "A1" and "B2", typing "b2" shows B2's name, while "B" leaves it empty. With
        // one or no master rows the field is not touched.
        dpIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String dp = dpIdField.getText().toString().trim();
                if (!dp.trim().equals("") && dpLookups.size() > 1) {
                    depositoryNameField.setText("");
                    for (int i = 0; i < dpLookups.size(); i++) {
                        if (dp.equalsIgnoreCase(dpLookups.get(i).getDpCode().trim())) {
                            depositoryNameField.setText(dpLookups.get(i).getDpName().trim());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    private void restoreSavedData() {
        try {
            // The -1 limit keeps trailing empty pieces; the saved form "bo~dp~name~~~" splits into
            // six pieces, of which only indices 0 to 2 are used. Example: "1234~IN01~RAM~~~" gives
            // BO ID "1234", DP ID "IN01", name "RAM".
            String[] savedData = Constants.dpData.split("\\~", -1);
            boIdField.setText(savedData[0]);
            dpIdField.setText(savedData[1]);
            dematNameField.setText(savedData[2]);
            // Only the name labels are restored; a "~" means two names, otherwise the whole string
            // is one name. Constants.dematDocuments itself is left as it is.
            String[] filearr = Constants.RKYCDEmatFileName.split("\\~", -1);
            if (Constants.RKYCDEmatFileName.contains("~")) {
                filename1.setText(filearr[0]);
                filename2.setText(filearr[1]);
                filename1.setVisibility(View.VISIBLE);
                filename2.setVisibility(View.VISIBLE);
            } else {
                filename1.setText(Constants.RKYCDEmatFileName);
                filename1.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {
            // Any failure here keeps whatever fields were set before it.
            ex.getMessage();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindData runs first so that values saved earlier in the session through Constants.dpData
        // take precedence over the ArryList values.
        bindData();
        if (!Constants.dpData.isEmpty()) {
            restoreSavedData();
        }

        // A pending request whose name contains "bank", in any case, brings up a modal alert; the
        // form is disabled only when OK is tapped.
        if (Constants.RekycPendingReqName.toLowerCase().contains("bank")) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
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

        // Assumes ArryList has at least one entry; a CENTITY of "N" disables the form at once.
        if (NewKycActivity.ArryList.get(0).getCENTITY().equalsIgnoreCase("N")) {
            disableUI();
        }

        // Started last, after the fields are filled, so the post-parse lookup can resolve the
        // depository name from the DP ID already in the field.
        ServiceCallDemat();
    }

    /**
     * Only the four fields and two buttons are disabled; the add-demat link and the file-name
     * labels still respond.
     */
    private void disableUI() {
        depositoryNameField.setEnabled(false);
        dpIdField.setEnabled(false);
        boIdField.setEnabled(false);
        dematNameField.setEnabled(false);
        browseButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    private void ServiceCallDemat() {
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Hides the keyboard; if nothing has focus the call fails and the catch lets the fetch
            // carry on.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.getMessage();
        }
        // The four SOAP parameters for getDPMaster come from session values kept in static
        // Constants fields.
        PropertyInfo prop1 = new PropertyInfo();
        PropertyInfo prop2 = new PropertyInfo();
        PropertyInfo prop3 = new PropertyInfo();
        PropertyInfo prop4 = new PropertyInfo();

        prop1.setName("lcFirmNumber");
        prop1.setValue(Constants.ConLDFirmNum);

        prop2.setName("lcFinancialYear");
        prop2.setValue(Constants.ConLDFinYrs);

        prop3.setName("lcBranchId");
        prop3.setValue(Constants.ConBranchId);

        prop4.setName("lcDataString");
        prop4.setValue(Constants.LD_ConStr);
        initiateSerViceCall("getDPMaster", new PropertyInfo[]{prop1, prop2, prop3, prop4});
    }

    /**
     * Maps entry 0 of ArryList: CDEPOSITORYNAME to the depository field, CDPID to DP ID, CDPCODE
     * to BO ID and CNAMEASPERDEMAT to the demat name. Setting DP ID fires the text watcher, but
     * before the master list loads dpLookups is empty, so the name is left as set here.
     */
    public void bindData() {
        try {
            depositoryNameField.setText(NewKycActivity.ArryList.get(0).getCDEPOSITORYNAME().trim());
            dpIdField.setText(NewKycActivity.ArryList.get(0).getCDPID().trim());
            boIdField.setText(NewKycActivity.ArryList.get(0).getCDPCODE().trim());
            dematNameField.setText(NewKycActivity.ArryList.get(0).getCNAMEASPERDEMAT().trim());

        } catch (Exception ex) {
            ex.getMessage();
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here, after onCreateView has already looked up addDematText.
        addDematText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Add Demat");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Do you want to add new demat account ?");
                alertDialog.setIcon(R.drawable.spam);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK clears the form; Cancel just closes the dialog.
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
     * Clears the four fields and dpFileNameText; Constants.dematDocuments and the
     * filename1/filename2 labels keep their contents. Emptying DP ID fires the watcher, which
     * skips the lookup for empty text.
     */
    public void clearData() {
        depositoryNameField.setText("");
        dpIdField.setText("");
        boIdField.setText("");
        dematNameField.setText("");
        dpFileNameText.setText("");
    }

    /**
     * Runs the named web-service call on a new thread and hands the reply to fileHandler on that
     * same thread; any UI work is posted to the main looper.
     */
    public void initiateSerViceCall(final String str, final PropertyInfo[] proArray) {

        Thread t = new Thread(new Runnable() {

            public void run() {

                try {

                    // Here you do the actual request and get the response
                    String response = AndroidUtils.callWebService(str, proArray);
                    Message msg = new Message();
                    msg.obj = response;
                    fileHandler(response);


                } catch (Exception ext) {
                    MyApplication.getInstance().trackException(ext);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {

                        }
                    }, 100);
                }
            }

            public void fileHandler(final String response) {
                try {
                    // These exact reply texts, an empty reply, or a "No address associated with
                    // hostname" reply count as a connection failure and lead to a generic alert
                    // after one second.
                    if (response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || response.trim().equals("") || response.trim().equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server please try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();

                            }
                        }, 1000);
                    } else {

                        // A "99~" prefix marks success. Because the split is on every "~", only
                        // the text between the first and second "~" is parsed. Example:
                        // "99~{json}" passes "{json}".
                        if (response.trim().startsWith("99~")) {
                            String[] arrSplit = response.split("\\~");
                            String jsonFormat = arrSplit[1];
                            jsonParsing(jsonFormat);
                        } else {
                            // Any other reply is shown verbatim in an alert.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(response.trim());
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 1000);
                        }
                    }


                } catch (Exception e) {
                    // Failures inside this handler are reported through MyApplication's exception
                    // tracking.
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

        t.start();
    }

    /**
     * Expects a JSON object with a "GT" array. Each element's CDPCODE is used as both code and
     * display name, and CDEPOSITORYNAME as the depository name; a missing key or the literal text
     * "null" becomes "". Both lists are replaced with fresh ones on the worker thread before
     * anything is posted.
     */
    private void jsonParsing(String jsonFormat) {
        try {
            JSONArray dpArray = new JSONObject(jsonFormat).getJSONArray("GT");
            dpLookups = new ArrayList<LookupGetSet>();
            adapterItems = new ArrayList<LookupGetSet>();
            if (dpArray.length() != 0) {
                for (int i = 0; i < dpArray.length(); i++) {
                    LookupGetSet li = new LookupGetSet();

                    JSONObject c = dpArray.getJSONObject(i);

                    if (c.has("CDPCODE") && !c.getString("CDPCODE").equals("null")) {
                        li.setDpCode(c.getString("CDPCODE").trim());
                        li.setName(c.getString("CDPCODE").trim());
                    } else {
                        li.setDpCode("");
                        li.setName("");
                    }
                    if (c.has("CDEPOSITORYNAME") && !c.getString("CDEPOSITORYNAME").equals("null")) {
                        li.setDpName(c.getString("CDEPOSITORYNAME").trim());
                    } else {
                        li.setDpName("");
                    }

                    dpLookups.add(li);
                    adapterItems.add(li);

                }


                // After one second on the main thread, hides the progress bar, resolves the
                // depository name for the DP ID currently shown, and attaches the new adapter to
                // the autocomplete field.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            String dpIdValue = dpIdField.getText().toString().trim();
                            for (int i = 0; i < dpLookups.size(); i++) {
                                if (dpIdValue.equalsIgnoreCase(dpLookups.get(i).getDpCode().trim())) {
                                    depositoryNameField.setText(dpLookups.get(i).getDpName().trim());
                                }
                            }
                            lookUpAdapter = new CustAdaLookUpAdapter(getActivity(), R.layout.layout_autocomplete_item, adapterItems);
                            dpIdField.setAdapter(lookUpAdapter);

                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }, 1000);

            } else {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * Relies on at least one document being held, which the save handler checks first. Two
     * documents are sent as "b64A~b64B" with names "name1~name2"; one document sends entry 0 with
     * filename1's text. RKYCDEmatFileName is set before the call, whatever its outcome, and
     * restoreSavedData later reads it.
     */
    private void ServiceUpload() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.getMessage();
        }
        String base64String = "", dpfilename = "";
        if (Constants.dematDocuments.size() > 1) {
            String base64i1 = Constants.dematDocuments.get(0);
            String base64i2 = Constants.dematDocuments.get(1);
            base64String = base64i1 + "~" + base64i2;
            String imageName = filename1.getText().toString() + "~" + filename2.getText().toString();
            dpfilename = imageName;
            Constants.RKYCDEmatFileName = dpfilename;
        } else {
            base64String = Constants.dematDocuments.get(0);
            dpfilename = filename1.getText().toString();
            Constants.RKYCDEmatFileName = dpfilename;
        }

        PropertyInfo prop1 = new PropertyInfo();
        PropertyInfo prop2 = new PropertyInfo();


        // The joined Base64 data and the matching joined file names go as lcBase64 and tcFileName
        // to UploadDocimageData.
        prop1.setName("lcBase64");
        prop1.setValue(base64String);

        prop2.setName("tcFileName");
        prop2.setValue(dpfilename);


        initiateSerViceCallUpload("UploadDocimageData", new PropertyInfo[]{prop1, prop2});
    }

    /**
     * Same threading pattern as initiateSerViceCall: the call and the reply check run on a new
     * thread, and UI updates are posted to the main looper after 100 ms.
     */
    public void initiateSerViceCallUpload(final String str, final PropertyInfo[] proArray) {

        Thread t = new Thread(new Runnable() {

            public void run() {

                try {

                    // Here you do the actual request and get the response
                    String finalResult = AndroidUtils.callWebService(str, proArray);
                    Message msg = new Message();
                    msg.obj = finalResult;
                    fileHandler(finalResult);

                } catch (Exception ext) {
                    MyApplication.getInstance().trackException(ext);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                }
            }

            public void fileHandler(final String finalResult) {
                try {
                    // An empty reply gives a connection message, a "99~" prefix means success, and
                    // any other reply text is shown as it is.
                    if (!finalResult.isEmpty()) {
                        if (finalResult.trim().startsWith("99~")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    // Saved as "bo~dp~name~~~", matching the indices
                                    // restoreSavedData reads; once dpData is non-empty, later view
                                    // creation restores these values. Example: BO "1234", DP
                                    // "IN01", name "RAM" gives "1234~IN01~RAM~~~".
                                    Constants.dpData = boIdValue + "~" + dpIdValue + "~" + dematNameValue + "~~~";
                                    // Sets the shared e-sign flag only after a successful upload.
                                    Constants.enableESign = true;
                                    Constants.enableESign = true;
                                    alertMsg("Your details have been validated sucessfully.Please proceed to Esign for confirmation.");
                                }
                            }, 100);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertMsg(finalResult.trim());
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertMsg("Could not connnect to server. Please try again Later");
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    // Failures inside this handler are reported through MyApplication's exception
                    // tracking, and the progress bar is hidden on the main thread.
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

        t.start();
    }

    /**
     * Builds a modal alert whose only OK button just closes it; it touches views, so callers post
     * it to the main looper.
     */
    public void alertMsg(String dMsg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(dMsg);
        alertDialog.setIcon(R.drawable.spam);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
}
