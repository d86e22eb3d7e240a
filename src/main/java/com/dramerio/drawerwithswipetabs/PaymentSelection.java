/*
 * Lets a user raise a payment request against credit balances by parsing JSON strings cached in
 * Constants into two spinners and read-only balance fields, then checking the entered amount. At
 * start the parsers are posted to the main looper with staggered delays. Refresh fetches a new
 * tilde-delimited reply on a worker thread and re-runs the parsers there. Each parser reports
 * through a Handler bound to the main looper, which updates the views. Save builds a
 * pipe-delimited record and sends it through AndroidUtils.callWebService on another thread, and
 * fileHandler shows the reply; fields such as balanceAmounts, minBalance, tokenNo and
 * RefreshStatus carry state between these steps.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.Common.DecimalFilter;
import com.dramerio.CustAdapter.BankCombo;
import com.dramerio.CustAdapter.ComboBank;
import com.dramerio.CustAdapter.ComboPaymentRequest;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PaymentSelection extends Fragment implements View.OnClickListener {
    /**
     * Payment mode names behind the payment spinner. For one firm name onCreateView seeds this
     * list, and paymentMode replaces the whole list with server data.
     */
    List<String> paymentModes = new ArrayList<String>();
    List<String> optionList = new ArrayList<String>();
    Spinner paymentOptionSpinner;
    ArrayAdapter<String> paymentModeAdapter;
    Spinner bankOptionSpinner;
    ProgressBar progressBar;
    /**
     * Balances last parsed by MethodBalance, rounded to two decimals. A negative value is a credit
     * and is shown with a Cr suffix; any other value is shown with Dr.
     */
    Double finBalance;
    Double finBalanceT2Value;
    Double finBalanceT1Value;
    RelativeLayout rootLayout;
    /**
     * Rows built by loadBankAccounts. The bank spinner's selected position indexes straight into
     * this list.
     */
    List<ComboBank> bankComboList;
    /**
     * Pending-request rows, each holding an amount and a token. Amounthandler reads only the first
     * row.
     */
    List<ComboPaymentRequest> paymentRequestList;
    View rootView;
    EditText amountField, accountNoField, finBalanceField, finBalanceT1Field, finBalanceT2Field;
    BankCombo bankAdapter;
    /**
     * tokenNo and amountRequested come from the first pending-request row, or fall back to "0" and
     * "0.00" when there is none. lastValidAmount is the text the amount field is reset to after a
     * rejected entry.
     */
    String tokenNo, amountText, amountRequested, selectedPaymentMode, bankCode, lastValidAmount;
    public Button btnsave;
    public Button btnref;
    Double[] balanceValues;
    /**
     * minBalance is the smallest of the three balances, so a negative value is the largest credit.
     * Each creditFin field is written only when its balance was negative.
     */
    Double minBalance, creditFinBalance, creditFinBalanceT2, creditFinBalanceT1;
    public Double[] SortArray;
    double minAmount, maxAmount;
    Double negativeBalance, negativeBalanceT2, negativeBalanceT1;
    /**
     * Absolute credit parts of the three balances, with a debit counted as zero. Save allows
     * amounts up to the largest entry.
     */
    double[] balanceAmounts;
    /**
     * RefreshStatus is empty before any refresh, "Refresh" while one is in progress and "Done"
     * once its completion toast has shown. Save refuses to send while it reads "Refresh".
     */
    public String res, res1, res2, resfirmBank, RefreshStatus, respayMode;
    public String temp, ProfileFile, BankFile, BalanceFile, FirmBank, payModeFile, PaymentFile;

    /**
     * These are created in onCreateView on the main thread. Each one first re-enables the input
     * controls and then acts on message 1, or on 0 as well for Amounthandler.
     */
    public Handler handler = null;
    public Handler Payhandler = null;
    public Handler Amounthandler = null;
    public Handler firmBankHandler = null;
    public Handler paymentModeHandler = null;
    public Handler handler6 = null;

    /**
     * Two-decimal pattern used both to display balances and to round parsed ones. For example,
     * 1234.5 formats as "1234.50".
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * Bank IFSC and firm bank code go into the save record. Both stay empty until a parser or a
     * bank selection sets them.
     */
    String bankIfsc = "";
    String firmBankCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.payment_selection, container, false);

        // On API levels above Gingerbread, permitAll turns off StrictMode thread checks for the
        // calling main thread, so network or disk work done there reports no violation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.relative);
        amountField = (EditText) rootView.findViewById(R.id.rqtAmount);
        accountNoField = (EditText) rootView.findViewById(R.id.accNo);
        finBalanceField = (EditText) rootView.findViewById(R.id.finBal);
        finBalanceT1Field = (EditText) rootView.findViewById(R.id.finBalT1);
        finBalanceT2Field = (EditText) rootView.findViewById(R.id.finBalT2);
        paymentOptionSpinner = (Spinner) rootView.findViewById(R.id.paymentOption);
        bankOptionSpinner = (Spinner) rootView.findViewById(R.id.bankOption);
        progressBar = (ProgressBar) rootView.findViewById(R.id.RSTpgBarMenu);
        // Tints the indeterminate progress drawable using a MULTIPLY colour filter.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        btnsave = (Button) rootView.findViewById(R.id.btnsave);
        btnref = (Button) rootView.findViewById(R.id.btnref);
        // The balance and account fields are display-only. Save and Refresh stay disabled until a
        // handler or a failure path re-enables them after the cached data is parsed.
        accountNoField.setEnabled(false);
        finBalanceField.setEnabled(false);
        finBalanceT1Field.setEnabled(false);
        finBalanceT2Field.setEnabled(false);
        btnsave.setEnabled(false);
        btnref.setEnabled(false);
        btnsave.setOnClickListener(this);
        btnref.setOnClickListener(this);
        // A tap on the background layout goes to onClick, which clears the amount field's focus
        // and so fires the focus-loss check below.
        rootLayout.setOnClickListener(this);

        // An empty status means no refresh has started, and that lets Save proceed.
        RefreshStatus = "";
        progressBar.setVisibility(View.VISIBLE);
        amountField.setFilters(new InputFilter[]{new DecimalFilter()});

        // Checks the amount when the field loses focus. An amount above the absolute minBalance
        // shows an alert whose OK restores lastValidAmount, and an amount below 1 shows a plain
        // alert. Example: balances -500, -200 and 100 give a limit of 500, so 600 is rejected and
        // 0.5 is flagged as under 1.
        amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                try {

                    Double amt = 0.00;
                    amt = Double.valueOf(amt);
                    // The listener sits on the amount field itself, so v.findViewById returns that
                    // same field. An empty field makes parseDouble throw, and the catch below
                    // swallows it, so no alert appears.
                    String enteredAmount = ((EditText) v.findViewById(R.id.rqtAmount)).getText().toString();
                    if (enteredAmount == null) {
                        amt = Double.parseDouble("0.00");

                    } else
                        amt = Double.parseDouble(enteredAmount);
                    if (!hasFocus) {
                        hideKeyboard(v);
                        Double minAmountValue = 0.00;
                        // If balances were never parsed, minBalance is still null and unboxing it
                        // throws, so the catch below skips the whole check.
                        minAmountValue = Math.abs(minBalance);
                        if (amt > minAmountValue) {
                            // The alert is posted to the main looper with a 50 ms delay instead of
                            // being shown inline from the focus callback.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setTitle("Alert Dialog");
                                    dialog.setCancelable(false);
                                    dialog.setMessage("Payment Request amount cannot be greater than available balance.");
                                    dialog.setIcon(R.drawable.spam);
                                    dialog.setButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    amountField.setText(lastValidAmount);
                                                }
                                            });
                                    dialog.show();

                                }
                            }, 50);

                        } else if (amt < 1) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setTitle("Alert Dialog");
                                    dialog.setCancelable(false);
                                    dialog.setMessage("Payment Request amount cannot be less than 1");
                                    dialog.setIcon(R.drawable.spam);
                                    dialog.setButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    dialog.show();

                                }
                            }, 50);

                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }

            }
        });

        // Reads the five cached response strings on a new thread, then posts each parser to the
        // main looper with its own delay: 10 ms for balances, 1 s for bank accounts, and 1.5 s for
        // both firm bank and payment modes. The main thread is still busy finishing onCreateView,
        // so no parser runs before the Handler fields below are assigned.
        new Thread(new Runnable() {
            public void run() {
                try {

                    res = Constants.BalanceFile;
                    res1 = Constants.BankFile;
                    res2 = Constants.ProfileFile;
                    resfirmBank = Constants.firmBank;
                    respayMode = Constants.paymentMode;

                    if (res != "" && res1 != "" && res2 != "" && resfirmBank != "" && respayMode != "") {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Balances come first, so minBalance and balanceAmounts exist
                                // before the amount prefill and the Save checks read them.
                                MethodBalance(res);
                            }
                        }, 10);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadBankAccounts(res1);
                            }
                        }, 1000);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // firmBank and paymentMode share the 1.5 s delay. Posts that come
                                // due at the same moment run in posting order, so firmBank runs
                                // first.
                                firmBank(resfirmBank);
                            }
                        }, 1500);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paymentMode(respayMode);
                            }
                        }, 1500);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                    }

                }
                catch (Exception e) {
                    // The failure is reported through MyApplication's trackException, and only the
                    // progress bar is hidden. The buttons stay disabled.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);


                    Log.d("", e.getMessage());
                }

            }
        }).start();

        // For one firm name the payment spinner is seeded with NEFT, so it has an entry before
        // paymentMode replaces the list with server data.
        if (Constants.getFirmName.contains("HEM SECURITIES LIMITED")) {
            paymentModes.add("NEFT");
            paymentModeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                    paymentModes);
            paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentOptionSpinner.setAdapter(paymentModeAdapter);
        }

        // Transfer, RTGS and NEFT, compared after trimming, enable the bank spinner, and any other
        // mode disables it. The account field stays disabled in both cases because it is filled
        // from the chosen bank.
        paymentOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((TextView) paymentOptionSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
                ((TextView) paymentOptionSpinner.getChildAt(0)).setTextSize(12);
                if (paymentOptionSpinner.getSelectedItem().toString().trim().equals("Transfer") || paymentOptionSpinner.getSelectedItem().toString().trim().equals("RTGS") || paymentOptionSpinner.getSelectedItem().toString().trim().equals("NEFT")) {
                    bankOptionSpinner.setEnabled(true);
                    accountNoField.setEnabled(false);
                } else {
                    bankOptionSpinner.setEnabled(false);
                    accountNoField.setEnabled(false);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        bankOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The spinner position can index bankComboList directly because BankCombo is built
                // from that same list.
                int position = bankOptionSpinner.getSelectedItemPosition();
                Integer selectedPosition = bankOptionSpinner.getSelectedItemPosition();
                ComboBank selectedBank = bankComboList.get(selectedPosition);
                String accNo = selectedBank.getaccNo();
                // Choosing a bank replaces the code and IFSC that loadBankAccounts left from the last
                // row. These are the values sent in the save record.
                bankCode = selectedBank.getBankcode();
                bankIfsc = selectedBank.getBankIfsc();
                // The account number is copied into the read-only account field, which Save reads
                // as the selected account.
                accountNoField.setText(accNo);

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        // Created on the main thread, so it runs on the main looper even when MethodBalance
        // signals it from the refresh worker thread. On message 1 it shows each balance as an
        // absolute value with Cr when negative and Dr otherwise; -1234.5 shows as "1234.50 Cr" and
        // 80 as "80.00 Dr".
        Payhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    btnsave.setEnabled(true);
                    btnref.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);

                    if (msg.what == 1) {

                        // Only a negative balance is stored as a credit. A non-negative balance
                        // leaves its creditFin field at its previous value, which is null on first
                        // load.
                        if (finBalance < 0) {
                            finBalanceField.setText(amountFormat.format(Math.abs(finBalance)).toString() + " Cr");
                            creditFinBalance = finBalance;
                        } else
                            finBalanceField.setText(amountFormat.format(finBalance).toString() + " Dr");
                        if (finBalanceT2Value < 0) {
                            finBalanceT2Field.setText(amountFormat.format(Math.abs(finBalanceT2Value)).toString() + " Cr");
                            creditFinBalanceT2 = finBalanceT2Value;
                        } else
                            finBalanceT2Field.setText(amountFormat.format(finBalanceT2Value).toString() + " Dr");
                        if (finBalanceT1Value < 0) {
                            finBalanceT1Field.setText(amountFormat.format(Math.abs(finBalanceT1Value)).toString() + " Cr");
                            creditFinBalanceT1 = finBalanceT1Value;
                        } else
                            finBalanceT1Field.setText(amountFormat.format(finBalanceT1Value).toString() + " Dr");

                        // Collects the three credit values. An entry is null where that balance
                        // has never been negative.
                        balanceValues = new Double[]{creditFinBalance, creditFinBalanceT2, creditFinBalanceT1};
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };


        // Prefills the amount field from the pending request. Message 1 means MethodBalance found
        // request rows. Message 0 means there were none, and the sender has already set tokenNo to
        // "0" and amountRequested to "0.00".
        Amounthandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    btnsave.setEnabled(true);
                    btnref.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    if (msg.what == 1) {

                        try {
                            // Only the first request row is used.
                            final ComboPaymentRequest com1 = paymentRequestList.get(0);
                            tokenNo = com1.gettokenno();
                            amountRequested = com1.getamtreq();

                            // An empty or zero requested amount means there is no pending request,
                            // so the field is prefilled with the largest credit. Example:
                            // minBalance -500 gives "500.0", the String.valueOf form of the
                            // double. When all three balances are zero, the field is set to "0.00"
                            // and locked.
                            if (amountRequested.equals("") || amountRequested == null || amountRequested == "" || amountRequested.equals("0.00")) {

                                if (finBalance == 0.00 && finBalanceT2Value == 0.00 && finBalanceT1Value == 0.00) {
                                    amountField.setText("0.00");
                                    lastValidAmount = "0.00";
                                    amountField.setEnabled(false);
                                } else {
                                    String balVal = String.valueOf(Math.abs(minBalance));
                                    lastValidAmount = String.valueOf(Math.abs(minBalance));
                                    amountField.setText(balVal);
                                }
                            } else {
                                // An existing request amount is normalised to two decimals, so
                                // "1500" becomes "1500.00". That text also becomes the value
                                // restored after a rejected edit.
                                Double amt = Double.parseDouble(amountRequested);

                                amountRequested = amountFormat.format(amt).toString();
                                lastValidAmount = amountRequested;
                                amountField.setText(amountRequested);

                            }

                            // A missing token falls back to "0", the same marker that the
                            // message-0 branch tests.
                            if (tokenNo.equals("") || tokenNo == null || tokenNo == "") {
                                tokenNo = "0";
                            }

                        }
                        catch (Exception e) {

                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    } else if (msg.what == 0) {
                        try {

                            // For an empty list the sender has already set the "0" and "0.00"
                            // defaults. The list is read only when neither default is present.
                            if (tokenNo.equals("0") || amountRequested.equals("0.00")) {

                            } else {
                                ComboPaymentRequest com1 = paymentRequestList.get(0);
                                tokenNo = com1.gettokenno();
                                amountRequested = com1.getamtreq();
                            }

                            if (amountRequested.equals("") || amountRequested == null || amountRequested == "" || amountRequested.equals("0.00")) {
                                if (finBalance == 0.00 && finBalanceT2Value == 0.00 && finBalanceT1Value == 0.00) {
                                    amountField.setText("0.00");
                                    lastValidAmount = "0.00";
                                    amountField.setEnabled(false);
                                } else {
                                    String balVal = String.valueOf(Math.abs(minBalance));
                                    amountField.setText(balVal);
                                    lastValidAmount = balVal;
                                    amountField.setEnabled(true);
                                }
                            } else {
                                Double amt = Double.parseDouble(amountRequested);

                                amountRequested = amountFormat.format(amt).toString();
                                lastValidAmount = amountRequested;
                                amountField.setText(amountRequested);
                                amountField.setEnabled(true);
                            }

                            if (tokenNo.equals("") || tokenNo == null || tokenNo == "") {
                                tokenNo = "0";
                            }

                        }
                        catch (Exception e) {

                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        // Completes a refresh. Whichever of this check and the one posted by
                        // callWebServiceAsync first sees "Refresh" shows the toast and sets
                        // "Done", so the toast appears once.
                        if (RefreshStatus.equals("Refresh")) {
                            Toast.makeText(getActivity(), "Refresh Completed.......", Toast.LENGTH_LONG).show();
                            RefreshStatus = "Done";
                        }

                    }
                } catch (Exception e) {
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };


        // After loadBankAccounts sends message 1, rebuilds the bank spinner adapter from the
        // current bankComboList and hides the progress bar.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    btnsave.setEnabled(true);
                    btnref.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);

                    if (msg.what == 1) {
                        try {
                            bankAdapter = new BankCombo(getActivity(), bankComboList);
                            bankOptionSpinner.setAdapter(bankAdapter);
                            progressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Does the same adapter rebuild as the bank-list handler, but triggered by firmBank.
        // firmBankCode is already stored before this runs, so this handler only refreshes the bank
        // spinner.
        firmBankHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    btnsave.setEnabled(true);
                    btnref.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);

                    if (msg.what == 1) {
                        try {
                            bankAdapter = new BankCombo(getActivity(), bankComboList);
                            bankOptionSpinner.setAdapter(bankAdapter);
                            progressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Rebuilds the payment spinner adapter from the list that paymentMode has just replaced.
        paymentModeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    btnsave.setEnabled(true);
                    btnref.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);

                    if (msg.what == 1) {
                        try {
                            paymentModeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                                    paymentModes);
                            paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            paymentOptionSpinner.setAdapter(paymentModeAdapter);
                        } catch (Exception e) {

                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };

        return rootView;
    }

    /**
     * Parses {"GT":[...]} rows with BANKCODE, BANKNAME, BANKACCOUNTNUMBER and CIFSCCODE into a
     * fresh bankComboList, trimming each value, then sends message 1 to handler. A missing key
     * throws JSONException and ends the parse, leaving the new list with the rows read so far and
     * the spinner's adapter unchanged.
     */
    public void loadBankAccounts(String bankJson) {
        try {
            JSONArray jArray = null;

            JSONObject json_data1 = new JSONObject(bankJson);
            jArray = json_data1.getJSONArray("GT");
            // A new list is made on every call, so rows from an earlier load are not kept.
            bankComboList = new ArrayList<ComboBank>();
            int i = 0;
            if (jArray.length() != 0) {
                for (i = 0; i < jArray.length(); i++) {
                    ComboBank comboM = new ComboBank();
                    JSONObject json_data = jArray.getJSONObject(i);
                    comboM.setBankcode(json_data.getString("BANKCODE").trim());
                    comboM.setBankname(json_data.getString("BANKNAME").trim());
                    comboM.setaccNo(json_data.getString("BANKACCOUNTNUMBER").trim());
                    comboM.setBankIfsc(json_data.getString("CIFSCCODE").trim());
                    bankCode = json_data.getString("BANKCODE").trim();

                    bankIfsc = json_data.getString("CIFSCCODE").trim();
                    bankComboList.add(comboM);
                }
                handler.sendEmptyMessage(1);
            } else {
                // Empty array: no message is sent, so the spinner keeps its previous adapter, and
                // the controls unlock after 1 s.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        btnsave.setEnabled(true);
                        btnref.setEnabled(true);
                        paymentOptionSpinner.setEnabled(true);
                        amountField.setEnabled(true);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            // Any parse failure only unlocks the controls after 100 ms. No message is shown to the
            // user.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    btnref.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                }
            }, 100);
            e.getMessage();
        }
    }

    /**
     * Parses only the pending-request rows (NAMOUNTREQ and NTOKEN) of a balance-style JSON string;
     * it matches the first pass of MethodBalance. Its empty branch touches the buttons directly,
     * so it needs to run on the main thread.
     */
    public void PaymentMethod(String res2) {
        try {
            JSONArray jArray = null;

            JSONObject json_data1 = new JSONObject(res2);

            jArray = json_data1.getJSONArray("GT");
            paymentRequestList = new ArrayList<ComboPaymentRequest>();
            int i = 0;
            if (jArray.length() != 0) {
                for (i = 0; i < jArray.length(); i++) {
                    ComboPaymentRequest comboM = new ComboPaymentRequest();
                    JSONObject json_data = jArray.getJSONObject(i);
                    comboM.setamtreq(json_data.getString("NAMOUNTREQ").trim());
                    comboM.settokenno(json_data.getString("NTOKEN").trim());
                    paymentRequestList.add(comboM);
                }
                Amounthandler.sendEmptyMessage(1);
            } else {
                btnsave.setEnabled(true);
                btnref.setEnabled(true);
                paymentOptionSpinner.setEnabled(true);
                amountField.setEnabled(true);
                tokenNo = "0";
                // Sets the no-request defaults that Amounthandler's message-0 branch checks before
                // it reads the list.
                amountRequested = "0.00";
                Amounthandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    btnref.setEnabled(true);
                }
            }, 100);
            e.getMessage();
        }
    }

    /**
     * Makes two passes over the same "GT" array. The first fills paymentRequestList and signals
     * Amounthandler. The second parses NFINAMT, NFINAMT2 and NFINAMT1 into the three balances,
     * derives minBalance and balanceAmounts, and signals Payhandler. When this runs on the main
     * thread at start, both messages are handled after it returns, so Amounthandler already sees
     * the parsed balances.
     */
    public void MethodBalance(String res) {
        try {
            JSONArray jArray = null;

            JSONObject json_data1 = new JSONObject(res);
            jArray = json_data1.getJSONArray("GT");
            paymentRequestList = new ArrayList<ComboPaymentRequest>();

            int i = 0;
            if (jArray.length() != 0) {
                for (i = 0; i < jArray.length(); i++) {
                    ComboPaymentRequest comboM = new ComboPaymentRequest();
                    JSONObject json_data = jArray.getJSONObject(i);
                    comboM.setamtreq(json_data.getString("NAMOUNTREQ").trim());
                    comboM.settokenno(json_data.getString("NTOKEN").trim());
                    paymentRequestList.add(comboM);
                }
                Amounthandler.sendEmptyMessage(1);
            } else {
                // Same defaults as in PaymentMethod, set before the message so that
                // Amounthandler's message-0 branch skips the empty list.
                tokenNo = "0";
                amountRequested = "0.00";
                Amounthandler.sendEmptyMessage(0);
            }
            if (jArray.length() != 0) {
                for (i = 0; i < jArray.length(); i++) {
                    // A row that fails to parse is skipped, and values from earlier rows remain.
                    // With several rows, the last good row's balances win.
                    try {
                        JSONObject json_data = jArray.getJSONObject(i);
                        String finAmountText = json_data.getString("NFINAMT").trim();
                        // getString returns a JSON null as the text "null", so both empty text and
                        // "null" are treated as a zero balance.
                        if (!finAmountText.equals("") && !finAmountText.equals(null) && !finAmountText.equals("null")) {

                            // Rounds through the two-decimal format and parses the result back.
                            // For example, "123.456" becomes 123.46.
                            finBalance = Double.parseDouble(amountFormat.format(Double.valueOf(json_data.getString("NFINAMT").trim())));

                        } else {
                            finBalance = 0.00;
                        }

                        String finAmountT2Text = json_data.getString("NFINAMT2").trim();
                        if (!finAmountT2Text.equals("") && !finAmountT2Text.equals(null) && !finAmountT2Text.equals("null")) {
                            finBalanceT2Value = Double.parseDouble(amountFormat.format(Double.valueOf(json_data.getString("NFINAMT2").trim())));

                        } else {
                            finBalanceT2Value = 0.00;
                        }
                        String finAmountT1Text = json_data.getString("NFINAMT1").trim();
                        if (!finAmountT1Text.equals("") && !finAmountT1Text.equals(null) && !finAmountT1Text.equals("null")) {
                            finBalanceT1Value = Double.parseDouble(amountFormat.format(Double.valueOf(json_data.getString("NFINAMT1").trim())));

                        } else {
                            finBalanceT1Value = 0.00;
                        }

                        // Sorting the three balances in ascending order puts the most negative
                        // one, the largest credit, first. Example: finBalance -500, T2 -200 and T1
                        // 100 sort to [-500, -200, 100], so minBalance is -500.
                        SortArray = new Double[]{finBalance, finBalanceT2Value, finBalanceT1Value};
                        Arrays.sort(SortArray);
                        minBalance = SortArray[0];

                        // A debit or zero balance contributes no credit.
                        if (finBalance < 0)//credit balance
                            negativeBalance = finBalance;
                        else
                            negativeBalance = 0.00d;

                        if (finBalanceT2Value < 0)//credit balance
                            negativeBalanceT2 = finBalanceT2Value;
                        else
                            negativeBalanceT2 = 0.00d;

                        if (finBalanceT1Value < 0)//credit balance
                            negativeBalanceT1 = finBalanceT1Value;
                        else
                            negativeBalanceT1 = 0.00d;

                        // The same example gives [500, 200, 0] in finBalance, T2, T1 order. Save's
                        // getMax then allows up to 500.
                        balanceAmounts = new double[]{Math.abs(negativeBalance), Math.abs(negativeBalanceT2), Math.abs(negativeBalanceT1)};
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                Payhandler.sendEmptyMessage(1);

            } else {
                // Empty array: after 1 s the balances are zeroed and shown as "0.00", and the
                // all-zero balanceAmounts make Save report insufficient funds. minBalance keeps
                // its previous value.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finBalance = 0.00;
                        finBalanceT2Value = 0.00;
                        finBalanceT1Value = 0.00;
                        balanceAmounts = new double[]{0.00, 0.00, 0.00};
                        finBalanceField.setText("0.00");
                        finBalanceT1Field.setText("0.00");
                        finBalanceT2Field.setText("0.00");
                        progressBar.setVisibility(View.INVISIBLE);
                        btnsave.setEnabled(true);
                        paymentOptionSpinner.setEnabled(true);
                        amountField.setEnabled(true);
                        btnref.setEnabled(true);
                    }
                }, 1000);
            }
        } catch (Exception e) {

            // A failure anywhere in the parse unlocks the controls and shows the exception text as
            // a long toast.
            final String es = e.toString();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    btnref.setEnabled(true);
                    Toast.makeText(getActivity(), es, Toast.LENGTH_LONG).show();
                }
            }, 100);

            e.getMessage();
        }

    }

    /**
     * Linear scan that starts from the first element, so it needs a non-empty array; a null or
     * empty array throws. For [500, 200, 0] it returns 500.
     */
    public static double getMax(double[] inputArray) {
        double maxValue = inputArray[0];
        for (int i = 1; i < inputArray.length; i++) {
            if (inputArray[i] > maxValue) {
                maxValue = inputArray[i];
            }
        }
        return maxValue;
    }

    /**
     * Works like getMax but keeps the smaller value. For [500, 200, 0] it returns 0.
     */
    public static double getMin(double[] inputArray) {
        double minValue = inputArray[0];
        for (int i = 1; i < inputArray.length; i++) {
            if (inputArray[i] < minValue) {
                minValue = inputArray[i];
            }
        }

        return minValue;
    }

    /**
     * Reads CBANKCODE from each "GT" row into firmBankCode, which Save puts into the record. A row
     * that fails is skipped, and firmBankHandler is signalled once after the loop, even if every
     * row failed.
     */
    public void firmBank(String firmBankJson) {

        try {
            JSONArray jArray = null;

            JSONObject json_data1 = new JSONObject(firmBankJson);

            jArray = json_data1.getJSONArray("GT");
            int i = 0;
            if (jArray.length() != 0) {
                for (i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject json_data = jArray.getJSONObject(i);

                        // Each readable row overwrites the code, so the last readable row wins.
                        firmBankCode = json_data.getString("CBANKCODE").trim();

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                firmBankHandler.sendEmptyMessage(1);

            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        btnsave.setEnabled(true);
                        paymentOptionSpinner.setEnabled(true);
                        amountField.setEnabled(true);
                        btnref.setEnabled(true);
                    }
                }, 1000);
            }
        } catch (Exception e) {

            final String es = e.toString();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    btnref.setEnabled(true);
                    Toast.makeText(getActivity(), es, Toast.LENGTH_LONG).show();
                }
            }, 100);

            e.getMessage();
        }

    }

    /**
     * Replaces paymentModes with the STR1 value of each "GT" row, then signals paymentModeHandler
     * to rebuild the spinner. With an empty array the new list stays empty but nothing is rebuilt,
     * so the spinner's old adapter keeps showing its old entries.
     */
    public void paymentMode(String respayMode) {

        try {
            JSONArray jArray = null;

            JSONObject json_data1 = new JSONObject(respayMode);

            jArray = json_data1.getJSONArray("GT");
            paymentModes = new ArrayList<String>();
            int i = 0;
            if (jArray.length() != 0) {
                for (i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject json_data = jArray.getJSONObject(i);

                        // Values are added untrimmed. The payment spinner listener trims them when
                        // it compares mode names.
                        paymentModes.add(json_data.getString("STR1"));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                paymentModeHandler.sendEmptyMessage(1);

            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        btnsave.setEnabled(true);
                        paymentOptionSpinner.setEnabled(true);
                        amountField.setEnabled(true);
                        btnref.setEnabled(true);
                    }
                }, 1000);
            }
        } catch (Exception e) {

            final String es = e.toString();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    btnref.setEnabled(true);
                    Toast.makeText(getActivity(), es, Toast.LENGTH_LONG).show();
                }
            }, 100);

            e.getMessage();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnsave:
                try {
                    // When Constants.PaymentResponse holds the "entry found" message, Save shows
                    // the daily-limit dialog instead of sending anything.
                    if (!(Constants.PaymentResponse.contains("Message : Payment Request Entry Found for Code"))) {
                        Double amt = 0.00;
                        amt = Double.valueOf(amt);
                        // Re-reads the amount through rootView. Empty or non-numeric text throws
                        // in parseDouble and lands in this case's catch.
                        amountText = ((EditText) rootView.findViewById(R.id.rqtAmount)).getText().toString();
                        if (amountText == null) {
                            amt = Double.parseDouble("0.00");

                        } else
                            amt = Double.parseDouble(amountText);

                        Double i = -1.00;
                        i = Double.valueOf(i);
                        // The limit is the largest absolute credit across the three balances.
                        maxAmount = getMax(balanceAmounts);
                        minAmount = getMin(balanceAmounts);
                        // A positive amount has three outcomes: no credit at all gives
                        // "insufficient fund", an amount up to the limit asks for confirmation,
                        // and an amount above it is rejected. With balanceAmounts [500, 200, 0],
                        // 400 asks to confirm, while 600 is rejected and the field reverts to
                        // lastValidAmount.
                        if (amt > 0) {
                            if (maxAmount == 0.00 || maxAmount == 0.00 || maxAmount == 0) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                        dialog.setTitle("Alert Dialog");
                                        dialog.setCancelable(false);
                                        dialog.setMessage("You have insufficient fund..!!!");
                                        dialog.setIcon(R.drawable.spam);
                                        dialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        amountField.setText(lastValidAmount);

                                                    }
                                                });
                                        dialog.show();

                                    }
                                }, 50);
                            } else {
                                if (amt <= maxAmount) {
                                    // The progress bar stays visible while the confirmation is
                                    // open, and NO hides it.
                                    progressBar.setVisibility(View.VISIBLE);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                            dialog.setTitle("Alert Dialog");
                                            dialog.setCancelable(false);
                                            dialog.setMessage("Do you want to save the changes ?");
                                            dialog.setIcon(R.drawable.spam);
                                            // setButton fills the dialog's positive slot and
                                            // setButton2 its negative slot, so "NO" takes the
                                            // positive slot and "YES" the negative.
                                            dialog.setButton("NO",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                        }
                                                    });
                                            dialog.setButton2("YES",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            if (AppStatus.getInstance(getActivity()).isInternetAccessible()) {

                                                                // While a refresh is in progress (status "Refresh")
                                                                // the save is refused and the user is told to
                                                                // refresh first. An empty or "Done" status proceeds.
                                                                if (!RefreshStatus.equals("") && !RefreshStatus.equals("Done")) {
                                                                    AlertDialog dialog1 = new AlertDialog.Builder(getActivity()).create();
                                                                    dialog1.setTitle("Alert Dialog");
                                                                    dialog1.setCancelable(false);
                                                                    dialog1.setMessage("Something went wrong while saving changes. Please Click on Refresh Button before you proceed to Save.");
                                                                    dialog1.setIcon(R.drawable.spam);
                                                                    dialog1.setButton("OK",
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    progressBar.setVisibility(View.INVISIBLE);
                                                                                }
                                                                            });
                                                                    dialog1.show();
                                                                } else {
                                                                    // The controls stay locked until fileHandler or a
                                                                    // failure path unlocks them.
                                                                    btnref.setEnabled(false);
                                                                    btnsave.setEnabled(false);
                                                                    paymentOptionSpinner.setEnabled(false);
                                                                    amountField.setEnabled(false);

                                                                    final String selAcc = accountNoField.getText().toString();
                                                                    final String rqtAmt = amountField.getText().toString();
                                                                    // This parse only makes non-numeric text fail. The
                                                                    // record carries the field text exactly as typed.
                                                                    Double amtReq = Double.parseDouble(rqtAmt);
                                                                    selectedPaymentMode = String.valueOf(paymentOptionSpinner.getSelectedItem());
                                                                    // Tilde-terminated, pipe-separated record: token,
                                                                    // user id twice, amount, bank code, payment mode,
                                                                    // account, firm bank code, IFSC and date. With no
                                                                    // pending request and 400 typed, it begins "0|" and
                                                                    // its fourth field is "400".
                                                                    String strValue = tokenNo + "|" + Constants.LD_UID + "|" + Constants.LD_UID + "|" + rqtAmt + "|" + bankCode + "|" + selectedPaymentMode + "|" + selAcc + "|" + firmBankCode + "|" + bankIfsc + "|" + Constants.ConTodayDate + "~";

                                                                    Constants.lcRecordStr = strValue;

                                                                    // The record goes as lcRecordString alongside the
                                                                    // firm number, financial year, branch id, data
                                                                    // string and the fixed menu name "Payment Request".
                                                                    PropertyInfo pi1 = new PropertyInfo();
                                                                    PropertyInfo pi2 = new PropertyInfo();
                                                                    PropertyInfo pi3 = new PropertyInfo();
                                                                    PropertyInfo pi4 = new PropertyInfo();
                                                                    PropertyInfo pi5 = new PropertyInfo();
                                                                    PropertyInfo pi6 = new PropertyInfo();

                                                                    pi1.setName("lcFirmNumber");
                                                                    pi1.setValue(Constants.ConLDFirmNum);

                                                                    pi2.setName("lcFinancialYear");
                                                                    pi2.setValue(Constants.ConLDFinYrs);

                                                                    pi3.setName("lcBranchId");
                                                                    pi3.setValue(Constants.ConBranchId);

                                                                    pi4.setName("lcDataString");
                                                                    pi4.setValue(Constants.LD_ConStr);

                                                                    pi5.setName("lcRecordString");
                                                                    pi5.setValue(Constants.lcRecordStr);

                                                                    pi6.setName("lcMenuName");
                                                                    pi6.setValue("Payment Request");
                                                                    // Runs on a new thread, and the raw reply goes to
                                                                    // fileHandler.
                                                                    InitiateServiceCall("setPayementDetails", new PropertyInfo[]{pi1, pi2, pi3, pi4, pi5, pi6});

                                                                }

                                                            } else {
                                                                // No connection: shows a toast, hides the progress
                                                                // bar and unlocks all four controls.
                                                                Toast.makeText(getActivity(), "Internet Not Connected", Toast.LENGTH_LONG).show();
                                                                progressBar.setVisibility(View.INVISIBLE);
                                                                btnref.setEnabled(true);
                                                                btnsave.setEnabled(true);
                                                                paymentOptionSpinner.setEnabled(true);
                                                                amountField.setEnabled(true);
                                                            }
                                                        }


                                                    });
                                            dialog.show();

                                        }
                                    }, 10);
                                } else {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                            dialog.setTitle("Alert Dialog");
                                            dialog.setCancelable(false);
                                            dialog.setMessage("Payment requested amount cannot be greater than available balance.");
                                            dialog.setIcon(R.drawable.spam);
                                            dialog.setButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            amountField.setText(lastValidAmount);
                                                        }
                                                    });
                                            dialog.show();

                                        }
                                    }, 50);

                                }
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setTitle("Alert Dialog");
                                    dialog.setCancelable(false);
                                    dialog.setMessage("Please enter correct amount...!!!");
                                    dialog.setIcon(R.drawable.spam);
                                    dialog.setButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    amountField.setText(lastValidAmount);
                                                }
                                            });
                                    dialog.show();

                                }
                            }, 50);

                        }
                    } else {
                        // Dismissing this dialog only unlocks the controls. No request is sent.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Alert");
                        dialog.setCancelable(false);
                        dialog.setMessage("You have exhausted your daily request limit. Daily request limit is restricted to 1 request per day. Try again tomorrow..!!");
                        dialog.setIcon(R.drawable.spam);
                        dialog.setButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        btnref.setEnabled(true);
                                        btnsave.setEnabled(true);
                                        paymentOptionSpinner.setEnabled(true);
                                        amountField.setEnabled(true);
                                    }
                                });
                        dialog.show();
                    }

                } catch (Exception e) {
                    // Any exception in this case, such as one from an empty amount or from unset
                    // balances, shows "Internet Not Connected" and unlocks the controls.
                    e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);

                    Toast.makeText(getActivity(), "Internet Not Connected", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    btnref.setEnabled(true);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);


                }

                break;

            case R.id.btnref:
                RefreshServiceCall();
                break;

            case R.id.relative:
                // Clearing focus fires the amount field's focus-loss check.
                amountField.clearFocus();
                break;

        }
    }

    /**
     * Marks a refresh as in progress, locks the controls and shows progress. It then requests
     * getClientBankDetails with the firm, year, branch, client id, login date, start and end dates
     * and data string. callWebServiceAsync handles the reply.
     */
    private void RefreshServiceCall() {
        RefreshStatus = "Refresh";
        amountField.setEnabled(true);
        btnsave.setEnabled(false);
        paymentOptionSpinner.setEnabled(false);
        amountField.setEnabled(false);
        btnref.setEnabled(false);

        progressBar.setVisibility(View.VISIBLE);

        PropertyInfo pi1 = new PropertyInfo();
        PropertyInfo pi2 = new PropertyInfo();
        PropertyInfo pi3 = new PropertyInfo();
        PropertyInfo pi4 = new PropertyInfo();
        PropertyInfo pi5 = new PropertyInfo();
        PropertyInfo pi6 = new PropertyInfo();
        PropertyInfo pi7 = new PropertyInfo();
        PropertyInfo pi8 = new PropertyInfo();

        pi1.setName("lcFirmNumber");
        pi1.setValue(Constants.ConLDFirmNum);

        pi2.setName("lcFinancialYear");
        pi2.setValue(Constants.ConLDFinYrs);

        pi3.setName("lcBranchId");
        pi3.setValue(Constants.ConBranchId);

        pi4.setName("lcClientcode");
        pi4.setValue(Constants.LD_UID);


        pi5.setName("lcLoginDate");
        pi5.setValue(Constants.ConTodayDate);


        pi6.setName("lcStartdate");
        pi6.setValue(Constants.ConStartDt);

        pi7.setName("lcEnddate");
        pi7.setValue(Constants.ConEndDt);

        pi8.setName("lcDataString");
        pi8.setValue(Constants.LD_ConStr);

        callWebServiceAsync("getClientBankDetails", new PropertyInfo[]{pi1, pi2, pi3, pi4, pi5, pi6, pi7, pi8});
    }

    /**
     * Hides the soft keyboard for the window that holds v. It calls getActivity, so the fragment
     * has to be attached.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //following method call is for refresh button
    void callWebServiceAsync(final String methodName, final PropertyInfo[] properties) {
        // Runs the call on a new thread. Empty replies, the HTTP 500 text, a socket timeout and an
        // unresolved host count as connection failures; any other reply is split on "~".
        new Thread(new Runnable() {
            public void run() {
                try {

                    String result = AndroidUtils.callWebService(methodName, properties);
                    Message msg = new Message();
                    msg.obj = result;
                    if (!result.trim().equals("") && !result.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") && !result.trim().equals("java.net.SocketTimeoutException") && !result.trim().contains("No address associated with hostname")) {

                        temp = result;

                        // Limit -1 keeps trailing empty sections, so the indices stay fixed.
                        // Section 1 is bank accounts, 2 balances, 3 profile, 4 payment modes and 5
                        // firm bank. A reply with fewer than six sections throws and reaches the
                        // catch below.
                        String[] lines = temp.split("~", -1);

                        BankFile = lines[1];
                        BalanceFile = lines[2];
                        ProfileFile = lines[3];
                        FirmBank = lines[5];
                        payModeFile = lines[4];

                        // Writes the profile, bank, balance and payment-mode sections back to
                        // Constants. The firm bank section goes only into resfirmBank.
                        Constants.ProfileFile = ProfileFile;
                        Constants.BankFile = BankFile;
                        Constants.BalanceFile = BalanceFile;
                        Constants.paymentMode = payModeFile;

                        res = Constants.BalanceFile;
                        res1 = Constants.BankFile;
                        resfirmBank = FirmBank;
                        respayMode = Constants.paymentMode;

                        if (res != "No Internet" && res1 != "No Internet" && res2 != "No Internet") {
                            // The four parsers run on this worker thread in order. Each hands its
                            // result to a main-looper handler, and their failure paths post UI
                            // work to the main looper.
                            MethodBalance(res);
                            loadBankAccounts(res1);
                            firmBank(resfirmBank);
                            paymentMode(respayMode);
                            // One second later the controls unlock, and the completion toast shows
                            // unless Amounthandler has already shown it and set "Done".
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (RefreshStatus.equals("Refresh")) {
                                        Toast.makeText(getActivity(), "Refresh Completed.......", Toast.LENGTH_LONG).show();
                                        RefreshStatus = "Done";
                                    }
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnsave.setEnabled(true);
                                    paymentOptionSpinner.setEnabled(true);
                                    amountField.setEnabled(true);
                                    btnref.setEnabled(true);
                                }
                            }, 1000);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(getActivity(), "Internet connection Failed", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnsave.setEnabled(true);
                                    btnref.setEnabled(true);
                                    paymentOptionSpinner.setEnabled(true);
                                    amountField.setEnabled(true);
                                }
                            }, 1000);

                        }

                    } else {
                        // A rejected reply unlocks the controls after 1 s with a "connection
                        // Failed" toast. RefreshStatus stays "Refresh", so Save keeps asking for a
                        // refresh.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(getActivity(), "connection Failed", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.INVISIBLE);
                                btnsave.setEnabled(true);
                                paymentOptionSpinner.setEnabled(true);
                                amountField.setEnabled(true);
                                btnref.setEnabled(true);
                            }
                        }, 1000);
                    }
                }
                catch (Exception e) {
                    // An exception, such as one from a reply with too few sections, is tracked and
                    // the controls are unlocked. RefreshStatus again stays "Refresh".
                    MyApplication.getInstance().trackException(e);

                    Log.d("", e.toString());
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            btnsave.setEnabled(true);
                            paymentOptionSpinner.setEnabled(true);
                            amountField.setEnabled(true);
                            btnref.setEnabled(true);
                        }
                    }, 10);
                }
            }
        }).start();
    }

    //Following method is call for save changes
    public void InitiateServiceCall(final String methodName, final PropertyInfo[] properties) {
        // Sends the save request on a new thread after a second connectivity check. The raw reply
        // goes to fileHandler, which starts its own thread. When offline, a dialog unlocks the
        // controls when its OK is pressed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (AppStatus.getInstance(getActivity()).isInternetAccessible()) {

                        String result = AndroidUtils.callWebService(methodName, properties);
                        Message msg = new Message();
                        msg.obj = result;
                        fileHandler(result);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                dialog.setTitle("Alert Dialog");
                                dialog.setCancelable(false);
                                dialog.setMessage("Internet Connection Fails");
                                dialog.setIcon(R.drawable.spam);
                                dialog.setButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                btnsave.setEnabled(true);
                                                paymentOptionSpinner.setEnabled(true);
                                                amountField.setEnabled(true);
                                                btnref.setEnabled(true);
                                            }
                                        });
                                dialog.show();
                            }
                        }, 50);

                    }
                } catch (Exception e) {
                    // This catch unlocks Save, the mode spinner and the amount field but leaves
                    // Refresh as it was.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            btnsave.setEnabled(true);
                            paymentOptionSpinner.setEnabled(true);
                            amountField.setEnabled(true);
                        }
                    }, 100);
                    Log.d("", e.getMessage());
                }
            }
        }).start();
    }


    /**
     * Checks the save reply against the same failure texts as callWebServiceAsync, then splits it
     * on "~" in another thread and shows section 1 as the message. A reply that starts "99~" makes
     * OK start a refresh; any other reply only unlocks the controls on OK.
     */
    private void fileHandler(final String response) {
        try {


            if (!response.equals("") && !response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") && !response.trim().equals("java.net.SocketTimeoutException") && !response.trim().contains("No address associated with hostname")) {


                temp = response;
                new Thread(new Runnable() {
                    public void run() {
                        try {


                            // The escaped tilde matches a literal "~", and limit -1 keeps empty
                            // trailing sections. A reply with no "~" throws on index 1 and falls
                            // to a catch that unlocks the controls.
                            String[] replyFields = response.split("\\~", -1);
                            final String replyMessage = replyFields[1];
                            if (replyMessage == "Internet Fail to Connected") {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                        dialog.setTitle("Alert Dialog");
                                        dialog.setCancelable(false);
                                        dialog.setMessage("Could not Connect to Server Please Try Later");
                                        dialog.setIcon(R.drawable.spam);
                                        dialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        btnsave.setEnabled(true);
                                                        paymentOptionSpinner.setEnabled(true);
                                                        amountField.setEnabled(true);
                                                        btnref.setEnabled(true);
                                                    }
                                                });
                                        dialog.show();
                                    }
                                }, 50);


                            } else {
                                // Example: the reply "99~abc" shows "abc" and runs
                                // RefreshServiceCall when OK is pressed.
                                if (temp.startsWith("99~")) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                                    .setTitle("Alert")
                                                    .setPositiveButton(android.R.string.ok, null)
                                                    .setMessage(replyMessage)
                                                    .setCancelable(false).setIcon(R.drawable.spam).create();
                                            // setButton replaces the positive button the builder
                                            // already set, so the single OK button runs this
                                            // listener.
                                            dialog.setButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            progressBar.setVisibility(View.INVISIBLE);

                                                            // Refresh reloads the balances and pending request,
                                                            // which resets the amount field and token through
                                                            // MethodBalance and Amounthandler.
                                                            RefreshServiceCall();
                                                        }
                                                    });
                                            dialog.show();
                                            // The controls unlock as soon as the dialog is shown,
                                            // not only when OK is pressed.
                                            progressBar.setVisibility(View.INVISIBLE);
                                            btnsave.setEnabled(true);
                                            paymentOptionSpinner.setEnabled(true);
                                            amountField.setEnabled(true);
                                            btnref.setEnabled(true);
                                        }
                                    }, 50);


                                } else {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                                    .setTitle("Alert")
                                                    .setPositiveButton(android.R.string.ok, null)
                                                    .setMessage(replyMessage)
                                                    .setCancelable(false).setIcon(R.drawable.spam).create();
                                            dialog.setButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            btnsave.setEnabled(true);
                                                            paymentOptionSpinner.setEnabled(true);
                                                            amountField.setEnabled(true);
                                                            btnref.setEnabled(true);
                                                        }
                                                    });
                                            dialog.show();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            btnsave.setEnabled(true);
                                            paymentOptionSpinner.setEnabled(true);
                                            amountField.setEnabled(true);
                                            btnref.setEnabled(true);

                                        }
                                    }, 50);


                                }

                            }
                        } catch (NullPointerException e) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnsave.setEnabled(true);
                                    paymentOptionSpinner.setEnabled(true);
                                    amountField.setEnabled(true);
                                    btnref.setEnabled(true);
                                }
                            }, 100);
                        } catch (Exception e) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnsave.setEnabled(true);
                                    paymentOptionSpinner.setEnabled(true);
                                    amountField.setEnabled(true);
                                    btnref.setEnabled(true);
                                }
                            }, 100);
                        }
                    }
                }).start();
            } else {
                // A failure text shows a "try later" dialog that unlocks the controls on OK.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Alert Dialog");
                        dialog.setCancelable(false);
                        dialog.setMessage("Could not Connect to Server Please Try Later");
                        dialog.setIcon(R.drawable.spam);
                        dialog.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        btnsave.setEnabled(true);
                                        paymentOptionSpinner.setEnabled(true);
                                        amountField.setEnabled(true);
                                        btnref.setEnabled(true);
                                    }
                                });
                        dialog.show();
                    }
                }, 50);
            }

            // This 50 ms unlock is posted in both branches, so the controls can unlock before the
            // reply dialog appears.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    btnref.setEnabled(true);
                }
            }, 50);
        } catch (NullPointerException e) {
            // Failures in the check or while starting the thread unlock all the controls after 100
            // ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    btnref.setEnabled(true);
                }
            }, 100);
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnsave.setEnabled(true);
                    paymentOptionSpinner.setEnabled(true);
                    amountField.setEnabled(true);
                    btnref.setEnabled(true);
                }
            }, 100);
        }
    }
}
