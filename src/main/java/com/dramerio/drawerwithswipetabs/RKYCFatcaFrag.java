/*
 * Shows the FATCA and income form, filled first from the first record in NewKycActivity.ArryList
 * and then from values saved earlier in this session, and locks it when a FATCA request is pending
 * or the record's CENTITY is "N". Save checks the required fields and at least one proof. It then
 * builds a "~"-joined payload and calls the web service on a worker thread. The reply is posted
 * back to the main thread, where it updates the shared Constants fields. The tabs share state
 * through static Constants fields, so what this fragment writes there outlives the fragment.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.util.Calendar;

import org.ksoap2.serialization.PropertyInfo;

/**
 * FATCA / income tab of the re-KYC screen: annual income, net worth and its date, country and city
 * of birth, country of tax residency and tax id, with up to two proofs in
 * Constants.fatcaDocuments. Save uploads the proofs and stores the values in
 * Constants.FatcIncomeData ("~"-joined in that order, "~"-terminated) for the e-sign step.
 */
public class RKYCFatcaFrag extends Fragment {
    View rootView;
    EditText incomeField, netWorthField, netWorthDateField, countryOfBirthField, cityOfBirthField, jurisdictionField, taxIdField;
    Button browseButton, saveButton;
    ProgressBar progressBar;
    public TextView filename1, filename2;
    /**
     * Set from the trimmed field text on each Save tap and read later by the upload callback, so
     * edits made while an upload is running are not saved.
     */
    String incomeValue, netWorthValue, netWorthDateValue, countryOfBirthValue, cityOfBirthValue, jurisdictionValue, taxIdValue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rkycfatca, container, false);
        // Marks this tab as current in shared state; the browse handler sets it again just before
        // opening the picker.
        Constants.fragmentName = "fatca";
        // Changes the whole activity window, not just this fragment, so the keyboard covers the
        // layout instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        incomeField = (EditText) rootView.findViewById(R.id.edtAnnualIncome);
        netWorthField = (EditText) rootView.findViewById(R.id.edtNetAmount);
        netWorthDateField = (EditText) rootView.findViewById(R.id.edtNtWorthDt);
        countryOfBirthField = (EditText) rootView.findViewById(R.id.edtCountryBirth);
        cityOfBirthField = (EditText) rootView.findViewById(R.id.edtCityBirth);
        jurisdictionField = (EditText) rootView.findViewById(R.id.edtJurisdiction);
        taxIdField = (EditText) rootView.findViewById(R.id.edtFatcaIdNo);
        browseButton = (Button) rootView.findViewById(R.id.btnFatcaDocumentBrowse);
        saveButton = (Button) rootView.findViewById(R.id.btnFatcaSave);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);

        // setFilters replaces any filters from the layout; AllCaps upper-cases letters as they are
        // typed, and LengthFilter stops input at 30 characters (20 for the tax id).
        countryOfBirthField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(30)});
        cityOfBirthField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(30)});
        jurisdictionField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(30)});
        taxIdField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});

        filename1 = (TextView) rootView.findViewById(R.id.txtDpFileName1);
        filename2 = (TextView) rootView.findViewById(R.id.txtDpFileName2);
        // Labels stay hidden until a document name is shown in them; restoreSavedData makes them
        // visible again.
        filename1.setVisibility(View.GONE);
        filename2.setVisibility(View.GONE);

        filename1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the first label drops document 0, so the second document moves to index
                // 0 and its name moves into label one. With [A, B] this leaves [B], label one
                // shows B's name and label two is hidden.
                filename2.setVisibility(View.GONE);
                if (Constants.fatcaDocuments.size() > 0) {
                    Constants.fatcaDocuments.remove(0);
                    filename1.setText(filename2.getText().toString().trim());
                    if (Constants.fatcaDocuments.size() == 0) {
                        filename1.setVisibility(View.GONE);
                    }
                }
            }
        });
        filename2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filename2.setVisibility(View.GONE);
                Constants.fatcaDocuments.remove(1);
            }
        });

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most two proofs are kept; a third browse is refused with a toast.
                if (Constants.fatcaDocuments.size() == 2) {
                    Toast.makeText(getContext(), "You can select maximum 2 documents to upload", Toast.LENGTH_SHORT).show();
                } else {
                    Constants.fragmentName = "fatca";
                    // A new NewKycActivity object is used only to call showDialog with this
                    // fragment's host activity.
                    NewKycActivity newKycActivity = new NewKycActivity();
                    newKycActivity.showDialog(getActivity());
                }
            }
        });

        netWorthDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // DatePicker months start at 0, hence the +1. Day 5 with month index 2
                        // becomes "05/03/" followed by the four-digit year.
                        netWorthDateField.setText(String.format("%02d/%02d/%04d", day, month + 1, year));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are captured before validation. Net worth, its date, jurisdiction and tax
                // id are optional and may be saved empty.
                incomeValue = incomeField.getText().toString().trim();
                netWorthValue = netWorthField.getText().toString().trim();
                netWorthDateValue = netWorthDateField.getText().toString().trim();
                countryOfBirthValue = countryOfBirthField.getText().toString().trim();
                cityOfBirthValue = cityOfBirthField.getText().toString().trim();
                jurisdictionValue = jurisdictionField.getText().toString().trim();
                taxIdValue = taxIdField.getText().toString().trim();
                // Checks run in order and only the first missing item is reported; the upload
                // starts only when all pass.
                if (incomeValue.isEmpty()) {
                    Toast.makeText(getContext(), "Annual Income cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (countryOfBirthValue.isEmpty()) {
                    Toast.makeText(getContext(), "Country of birth cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (cityOfBirthValue.isEmpty()) {
                    Toast.makeText(getContext(), "City of birth cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (Constants.fatcaDocuments.size() <= 0) {
                    Toast.makeText(getContext(), "Please upload atleast one proof", Toast.LENGTH_SHORT).show();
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
        // bindData must run before restoreSavedData, so this session's saved values replace the
        // server record's values.
        bindData();
        // FatcIncomeData is only filled after a "99~" reply, so this restores only after a
        // successful save.
        if (!Constants.FatcIncomeData.isEmpty()) {
            restoreSavedData();
        }

        // The alert cannot be cancelled, and the form is disabled only when OK is tapped.
        if (Constants.RekycPendingReqName.toLowerCase().contains("fatca")) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Your Fatca Modification Request is in process. Please wait till the requested modification is completed.");
            alertDialog.setIcon(R.drawable.spam);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    disableUI();
                }
            });
            alertDialog.show();
        }

        // A CENTITY of "N" locks the form at once, without an alert.
        if (NewKycActivity.ArryList.get(0).getCENTITY().equalsIgnoreCase("N")) {
            disableUI();
        }
    }

    public void bindData() {
        // Every field comes from element 0, so ArryList must hold at least one record or get(0)
        // throws.
        incomeField.setText(NewKycActivity.ArryList.get(0).getNANNUALINCOME());
        netWorthField.setText(NewKycActivity.ArryList.get(0).getNNETWORTH());
        netWorthDateField.setText(NewKycActivity.ArryList.get(0).getDNETWORTHDT());
        countryOfBirthField.setText(NewKycActivity.ArryList.get(0).getCCOUNTRYOFBIRTH());
        cityOfBirthField.setText(NewKycActivity.ArryList.get(0).getCCITYOFBIRTH());
        jurisdictionField.setText(NewKycActivity.ArryList.get(0).getCCITYOFJURDISDICTION());
        taxIdField.setText(NewKycActivity.ArryList.get(0).getCFATCAIDNUMBER());
    }

    /** Values and file names saved by an earlier successful upload in this session. */
    private void restoreSavedData() {
        // The -1 limit keeps empty strings, so blank optional fields keep their positions. The
        // trailing "~" gives an eighth, empty element that is ignored.
        String[] saved = Constants.FatcIncomeData.split("\\~", -1);
        incomeField.setText(saved[0]);
        netWorthField.setText(saved[1]);
        netWorthDateField.setText(saved[2]);
        countryOfBirthField.setText(saved[3]);
        cityOfBirthField.setText(saved[4]);
        jurisdictionField.setText(saved[5]);
        taxIdField.setText(saved[6]);
        // A single stored name splits to one element, so label two stays hidden.
        String[] names = Constants.RKYCFatcaFileName.split("\\~", -1);
        filename1.setText(names[0]);
        filename1.setVisibility(View.VISIBLE);
        if (names.length > 1) {
            filename2.setText(names[1]);
            filename2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the inputs and buttons are disabled; the file-name labels keep their click handlers.
     */
    private void disableUI() {
        incomeField.setEnabled(false);
        netWorthField.setEnabled(false);
        netWorthDateField.setEnabled(false);
        countryOfBirthField.setEnabled(false);
        cityOfBirthField.setEnabled(false);
        jurisdictionField.setEnabled(false);
        taxIdField.setEnabled(false);
        browseButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    private void ServiceUpload() {
        try {
            // getCurrentFocus can be null when no view has focus; the catch handles that. The
            // progress bar is already shown before that point.
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.getMessage();
        }
        String base64String, fileName;
        // Documents and names are joined in the same order, so the receiving service can pair each
        // file with its name by position.
        if (Constants.fatcaDocuments.size() > 1) {
            base64String = Constants.fatcaDocuments.get(0) + "~" + Constants.fatcaDocuments.get(1);
            fileName = filename1.getText().toString() + "~" + filename2.getText().toString();
        } else {
            base64String = Constants.fatcaDocuments.get(0);
            fileName = filename1.getText().toString();
        }
        // The names are stored before the reply arrives, so they stay set even if the upload
        // fails.
        Constants.RKYCFatcaFileName = fileName;

        PropertyInfo prop1 = new PropertyInfo();
        prop1.setName("lcBase64");
        prop1.setValue(base64String);
        PropertyInfo prop2 = new PropertyInfo();
        prop2.setName("tcFileName");
        prop2.setValue(fileName);
        // Sends the joined Base64 data and file names as the SOAP parameters lcBase64 and
        // tcFileName.
        initiateSerViceCallUpload("UploadDocimageData", new PropertyInfo[]{prop1, prop2});
    }

    public void initiateSerViceCallUpload(final String serviceName, final PropertyInfo[] properties) {
        // The network call runs off the main thread. If it throws, the exception is only tracked,
        // so the progress bar stays visible and no alert is shown.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fileHandler(AndroidUtils.callWebService(serviceName, properties));
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                }
            }

            public void fileHandler(final String result) {
                // Results are handled on the main looper after a 100 ms delay, because views can
                // only be changed on that thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            // An empty reply is treated as a connection failure.
                            if (result.isEmpty()) {
                                alertMsg("Could not connnect to server. Please try again Later");
                            } else if (result.trim().startsWith("99~")) {
                                Constants.FatcIncomeData = incomeValue + "~" + netWorthValue + "~" + netWorthDateValue + "~" + countryOfBirthValue + "~"
                                        + cityOfBirthValue + "~" + jurisdictionValue + "~" + taxIdValue + "~";
                                Constants.enableESign = true;
                                alertMsg("Your details have been validated successfully. Please proceed to Esign for confirmation.");
                            } else {
                                // Any other reply is shown to the user as is, trimmed.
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

    public void alertMsg(String msg) {
        // The dialog cannot be cancelled, and its OK button only closes it.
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
}
