/*
 * Collects a payment amount and a bank account for the client and sends them through Razorpay
 * Checkout. On creation a SOAP call fetches the client's bank accounts, merchant ids, email,
 * mobile and payment modes. That reply comes back through the static handler, which fills the
 * spinners and then enables input. Submitting checks the amount, converts it to paise and makes a
 * second SOAP call for an order id; a "99~" reply opens Checkout with that order, its key and
 * notes. Both calls run on new worker threads and share the requestType field, which decides how
 * each reply is handled; Checkout then reports back through onPaymentSuccess or onPaymentError,
 * and each shows a dialog.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.DecimalDigitsInputFilter;
import com.dramerio.CustAdapter.FundTransferGetSet;
import com.dramerio.app.MyApplication;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Activity that is also Razorpay's result listener: Checkout, opened with this activity in
 * startPayment, calls onPaymentSuccess or onPaymentError on it when the payment ends.
 */
public class RazorPay extends Activity implements PaymentResultWithDataListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    EditText clientCode, amount,email,mobile;
    Spinner bankSpinner,accountSpinner,paymentModeSpinner;
    ImageView profileImage;
    ProgressBar progressBar;
    /**
     * Both lists are built from the first reply, bankDetails by loadBankDetails and
     * merchantDetails by loadMerchantDetails. They stay null until then, and ServiceCall reads
     * merchantDetails.
     */
    List<FundTransferGetSet> bankDetails, merchantDetails;
    /**
     * These run parallel to bankDetails: index i of each list comes from bankDetails entry i,
     * which lets the two spinner listeners share one position.
     */
    List<String> bankNames = new ArrayList<String>(), accountNumbers = new ArrayList<String>();
    /**
     * Screen-wide state written by the spinner listeners, the submit handler and the worker
     * thread. requestType decides in initiateSerViceCall whether a reply goes to myHandler or is
     * parsed as an order reply. paymentModes must be set before loadBankDetails builds the
     * payment-mode adapter from it.
     */
    String bankName, merchantId = "", requestType = "", orderId, keyId, keyField, pendingNote = "",selectedAccountNo = "",  paymentMethod, amountText = "",transactionDate="",bankCode="",accountType="",ifscCode="" ,paymentModes[];
    Button submitButton;
    int recordCount;
    /**
     * Set on submit and read both as the order request's lnAmount and as Checkout's amount, so the
     * two always see the same value.
     */
    long amountInPaise = 0L;
    /**
     * Static handler, replaced on each onCreate; worker threads send bank-details replies to it.
     */
    private static Handler myHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_pay);

        //Findviewbyid
        clientCode=findViewById(R.id.edtClientCode);
        amount=findViewById(R.id.txtAmount);
        bankSpinner=findViewById(R.id.spnBankName);
        accountSpinner=findViewById(R.id.spnAccountNo);
        paymentModeSpinner=findViewById(R.id.spnPaymentMode);
        email=findViewById(R.id.edtEmail);
        mobile=findViewById(R.id.edtMobile);
        submitButton = findViewById(R.id.btnCDSLHldSbt);
        progressBar = findViewById(R.id.pbCDSLHld);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);

        // The field shows Constants.razorPayLdUID and is then made non-editable; the order request
        // sends that same constant, not the field's text.
        clientCode.setText(Constants.razorPayLdUID);
        amount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, 2)});

        clientCode.setEnabled(false);
        clientCode.setTextIsSelectable(false);
        clientCode.setSelected(false);

        // Both account spinners stay disabled until loadMerchantDetails has parsed a non-empty
        // merchant list.
        bankSpinner.setEnabled(false);
        accountSpinner.setEnabled(false);

        profileImage = (ImageView) findViewById(R.id.userPro);
        profileImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup's menu is passed to onPrepareOptionsMenu, which clears it, inflates it
                // again and sets the welcome title.
                PopupMenu popup = new PopupMenu(RazorPay.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                RazorPay.this.onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows a toast and stops: empty text,
                // then one of four literal zero spellings, then a numeric check. Text that does
                // not parse becomes NaN, which fails the >= 100 test. For example "abc" and
                // "99.99" both get the 100 message, while "100" passes and becomes 10000 paise.
                amountText = amount.getText().toString().trim();
                if (amount.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RazorPay.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                }
                else if(amount.getText().toString().trim().equals("0.00") || amount.getText().toString().trim().equals("0") ||amount.getText().toString().trim().equals("0.0")||amount.getText().toString().trim().equals("0.000")){
                    Toast.makeText(RazorPay.this, "Please enter amount greater than 0", Toast.LENGTH_SHORT).show();
                }
                else if (!(parseAmount(amount.getText().toString().trim()) >= 100)) {
                    Toast.makeText(RazorPay.this, "Please enter amount greater than or equal to 100", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The timestamp of this attempt uses the device's default locale and is
                        // kept in transactionDate.
                        String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        transactionDate = timeStamp;
                        // Converts rupees to paise for the order request and Checkout. For
                        // example, "150.25" becomes 15025.0, then 15025. Rounding removes any
                        // small error left after multiplying by 100.
                        double amountInPaiseTemp = Double.parseDouble(amountText) * 100;
                        amountInPaise = Math.round(amountInPaiseTemp);
                        // Any exception from ServiceCall lands in the catch below and shows the
                        // generic toast. This includes merchantDetails still being null, or no
                        // merchant entry matching the firm number.
                        ServiceCall();
                    }catch(Exception exp){
                        MyApplication.getInstance().trackException(exp);
                        // The progress bar is hidden through the main looper after 100 ms, while
                        // the toast below is shown at once.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },100);
                        android.widget.Toast.makeText(RazorPay.this, "Something went Wrong Please Try Later", android.widget.Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Selecting a bank moves the account spinner to the same index and copies that entry's
        // code, type, IFSC and name. The account listener does the same in reverse, so whichever
        // spinner the user changes, all five values come from one bankDetails entry.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedAccountNo = accountNumbers.get(pos).trim();
                accountSpinner.setSelection(pos);
                bankCode  = bankDetails.get(pos).getbankCode().trim();
                accountType =  bankDetails.get(pos).getbankAcctype().trim();
                ifscCode = bankDetails.get(pos).getbankIfsCode().trim();
                bankName = bankDetails.get(pos).getbankName().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }
        });

        // Mirror of the bank listener; both must keep reading the same index of accountNumbers and
        // bankDetails.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedAccountNo = accountNumbers.get(pos).trim();
                bankSpinner.setSelection(pos);
                bankCode  = bankDetails.get(pos).getbankCode().trim();
                accountType =  bankDetails.get(pos).getbankAcctype().trim();
                ifscCode = bankDetails.get(pos).getbankIfsCode().trim();
                bankName = bankDetails.get(pos).getbankName().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Handles replies to the bank-details request. An empty reply, or one of the known network
        // failure texts (HTTP 500, SocketTimeoutException, no address for the host), shows a
        // connection dialog after one second. Any other reply is split on "~".
        myHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (!msg.obj.toString().equals("java.io.IOException: HTTP request failed, HTTP status: 500") && !(msg.obj.toString().trim().equals(""))
                            && !(msg.obj.toString().trim().equals("java.net.SocketTimeoutException")) && !(msg.obj.toString().trim().contains("No address associated with hostname"))) {
                        profileImage.setEnabled(true);
                        // The -1 limit keeps trailing empty fields, so indexes stay fixed even
                        // when the last fields are blank. A reply other than "01" needs six
                        // fields: bank JSON, merchant JSON, email, mobile, and "|"-joined payment
                        // modes at indexes 1 to 5.
                        String[] Info = msg.obj.toString().split("\\~", -1);
                        // "01" carries a server message in Info[1]; pressing OK on it moves to
                        // FundTransferGateway and closes this screen.
                        if(Info[0].equals("01")){
                            AlertDialog alertDialog9 = new AlertDialog.Builder(RazorPay.this).create();
                            alertDialog9.setTitle("Alert");
                            alertDialog9.setCancelable(false);
                            alertDialog9.setMessage(Info[1]);
                            alertDialog9.setIcon(R.drawable.spam);
                            alertDialog9.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    profileImage.setEnabled(true);
                                    Intent iHome = new Intent(RazorPay.this,FundTransferGateway.class);
                                    startActivity(iHome);
                                    finish();
                                }
                            });
                            alertDialog9.show();

                        }else {
                            mobile.setText(Info[4].trim());
                            email.setText(Info[3].trim());

                            // Only the first two modes are kept. With fewer than two, the index
                            // throws and the catch below only hides the progress bar.
                            String [] paymentModeArray = Info[5].split("\\|");
                            paymentModes = new String[]{paymentModeArray[0],paymentModeArray[1]};
                            // paymentModes is assigned first because loadBankDetails builds the
                            // payment-mode adapter from it.
                            loadBankDetails(Info[1], Info[2]);
                        }
                    } else {
                        // The failure dialog is posted to the main looper; its OK button hides the
                        // progress bar and re-enables the profile image.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog9 = new AlertDialog.Builder(RazorPay.this).create();
                                alertDialog9.setTitle("Alert Dialog");
                                alertDialog9.setCancelable(false);
                                alertDialog9.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog9.setIcon(R.drawable.spam);
                                alertDialog9.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        profileImage.setEnabled(true);

                                    }
                                });
                                alertDialog9.show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }
                } catch (Exception exp) {
                    MyApplication.getInstance().trackException(exp);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        };

        // Starts the first request. Its reply comes back through myHandler, which is why the
        // handler is created above before this call.
        try {
            getBankDetails();
        } catch (Exception exp) {
            exp.getMessage();
        }
    }
    /**
     * Returns NaN instead of throwing for text that is not a number. The caller's >= 100
     * comparison is then false, and the amount is rejected.
     */
    private static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Clearing before inflating stops items from appearing twice when the menu already holds them,
     * as the popup's menu does. The userInfo item then reads "Welcome " followed by
     * Constants.UserName.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        this.getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sends the client code, firm number, financial year, branch id and data string from Constants
     * to getRazorPayDetails. Setting requestType to "bankDetails" makes initiateSerViceCall hand
     * the reply to myHandler. Any exception here only hides the progress bar.
     */
    private void getBankDetails(){
        try {
            progressBar.setVisibility(View.VISIBLE);
            PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
            info[0].setName("tcClientcode");
            info[0].setValue(Constants.LD_UID);
            info[1].setName("lcFirmnumber");
            info[1].setValue(Constants.ConLDFirmNum);
            info[2].setName("lcFinancialYear");
            info[2].setValue(Constants.ConLDFinYrs);
            info[3].setName("lcBranchId");
            info[3].setValue(Constants.ConBranchId);
            info[4].setName("lcDataString");
            info[4].setValue(Constants.LD_ConStr);
            requestType = "bankDetails";
            initiateSerViceCall("getRazorPayDetails", info);
        } catch (Exception exp) {

            exp.getMessage();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds the order request from the selected account and the amount in paise, then calls
     * getOrderId. Setting requestType to "getorder" makes initiateSerViceCall parse the reply
     * itself. The merchant id is the first one whose firm number equals Constants.ConLDFirmNum; if
     * none match, get(0) throws to the submit handler's catch.
     */
    public void ServiceCall() {
        progressBar.setVisibility(View.VISIBLE);
        requestType = "getorder";
        List<String> merchantIdList = new ArrayList<String>();
        for (int i = 0; i < merchantDetails.size(); i++) {
            if (Constants.ConLDFirmNum.equals(merchantDetails.get(i).getFirmNumber())) {
                merchantIdList.add(merchantDetails.get(i).getMerchantid());
            }
        }
        merchantId = merchantIdList.get(0);
        // The spinner text is lowercased with all whitespace removed, so "Net Banking" becomes
        // "netbanking". This same value goes to the order request and to Checkout's method option.
        paymentMethod = paymentModeSpinner.getSelectedItem().toString().trim().toLowerCase().replaceAll("\\s+","");
        PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
        info[0].setName("lcFirmNumber");
        info[0].setValue(Constants.ConLDFirmNum);
        info[1].setName("lcClientCode");
        info[1].setValue(Constants.razorPayLdUID);
        info[2].setName("lcBranchId");
        info[2].setValue(Constants.ConBranchId);
        info[3].setName("lcFinancialYear");
        info[3].setValue(Constants.ConLDFinYrs);
        info[4].setName("lcBankName");
        info[4].setValue(bankName);
        info[5].setName("lcIFSCCode");
        info[5].setValue(ifscCode);
        info[6].setName("lcAccountNo");
        info[6].setValue(selectedAccountNo);
        // The account name is cut to its first 14 characters, so a 20-character user name sends
        // only characters 0 to 13; shorter names go unchanged.
        if(Constants.UserName.length()>14){
            info[7].setName("lcAccountName");
            info[7].setValue(Constants.UserName.substring(0,14));
        }else{
            info[7].setName("lcAccountName");
            info[7].setValue(Constants.UserName);
        }
        info[8].setName("lnAmount");
        // Sent in paise as a long, for example 10000 for an amount of 100.
        info[8].setValue(amountInPaise);
        info[9].setName("lcPaymentMethod");
        info[9].setValue(paymentMethod);
        info[10].setName("lcMerchantId");
        info[10].setValue(merchantId);
        info[11].setName("lcDataString");
        info[11].setValue(Constants.LD_ConStr);
        initiateSerViceCall("getOrderId", info);
    }

    /**
     * Runs the SOAP call on a new thread each time. requestType is read only after the call
     * returns, and its value picks how the reply is handled.
     */
    private void initiateSerViceCall(final String methName, final PropertyInfo[] info) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String resul = AndroidUtils.callWebService(methName, info);
                    Message msg = new Message();
                    msg.obj = resul;
                    // Bank-details replies go to myHandler on the main thread; order replies are
                    // parsed here on the worker thread.
                    if (!requestType.equals("getorder")) {
                        myHandler.sendMessage(msg);
                    } else {
                        // An order reply must start with "99~" or "01~". Anything else, including
                        // a network error text, is shown whole in a dialog after one second, and
                        // OK hides the progress bar and re-enables submit.
                        if (!resul.startsWith("99~") && !resul.startsWith("01~")) {
                            // Dialogs are built inside a main-looper runnable because Android
                            // views may only be touched on the main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog9 = new AlertDialog.Builder(RazorPay.this).create();
                                    alertDialog9.setTitle("Alert");
                                    alertDialog9.setCancelable(false);
                                    alertDialog9.setMessage(resul);
                                    alertDialog9.setIcon(R.drawable.spam);
                                    alertDialog9.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            submitButton.setEnabled(true);

                                        }
                                    });
                                    alertDialog9.show();
                                }
                            }, 1000);

                        } else {
                            // Without a limit, split drops trailing empty fields. A "99" reply
                            // holds, at indexes 1 to 4, the order id, the key id, the note key
                            // under which the client code is sent, and a string that Checkout
                            // receives as enc_string.
                            String[] Info = resul.split("\\~");
                            if(Info[0].equals("99")) {
                                orderId = Info[1];
                                keyId = Info[2];
                                keyField = Info[3];
                                // The current text of the email and mobile fields, which the
                                // bank-details reply filled, becomes Checkout's prefill.
                                String emailTxt = email.getText().toString().trim();
                                String mobileTxt = mobile.getText().toString().trim();
                                startPayment(keyId, keyField, paymentMethod, orderId, emailTxt, mobileTxt, Info[4]);
                            }else{

                                // For "01", Info[1] holds the error text shown in this dialog.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String errorText=Info[1];
                                        AlertDialog alertDialog9 = new AlertDialog.Builder(RazorPay.this).create();
                                        alertDialog9.setTitle("Alert");
                                        alertDialog9.setCancelable(false);
                                        alertDialog9.setMessage(errorText);
                                        alertDialog9.setIcon(R.drawable.spam);
                                        alertDialog9.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                submitButton.setEnabled(true);

                                            }
                                        });
                                        alertDialog9.show();
                                    }
                                }, 1000);

                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure of the call or of parsing only hides the progress bar after 100
                    // ms and logs the message; no dialog is shown.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Log.d("Alert", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Opens Razorpay Checkout for the given order. keyId configures Checkout, and clientKeyName is
     * the note key under which Constants.LD_UID is stored. The amount comes from amountInPaise
     * rather than a parameter, so it must already hold the value sent with the order request. Any
     * failure is only logged under TAG.
     */
    public void startPayment(String keyId, String clientKeyName, String paymentMethod, String orderId, String email, String mobile,String encString) {
        final Checkout co = new Checkout();
        co.setKeyID(keyId);
        co.setImage(R.drawable.logo);
        final Activity activity = this;
        //  Pass your payment options to the Razorpay Checkout as a JSONObject
        try {
            JSONObject options = new JSONObject();
            options.put("description", "Payment from " + Constants.appName);
            options.put("order_id", orderId);
            options.put("currency", "INR");
            options.put("method", paymentMethod);

            // Both branches of the package check add the same termcode and client-code entries.
            // The other notes carry the selected bank code, the account number, a fixed vendor
            // tag, the server's string and the financial year.
            JSONObject notes = new JSONObject();
            try {

                // Check the Package for Customize the key
                if(Constants.appPackage.equals("com.samplefirmbo.drawerwithswipetabs")){
                    notes.put("termcode", Constants.TerminalCode);
                    notes.put(clientKeyName,  Constants.LD_UID);

                }else{
                    notes.put("termcode", Constants.TerminalCode);
                    notes.put(clientKeyName,  Constants.LD_UID);

                }
                notes.put("ClientBankCode", bankCode);
                notes.put("ClientBankAcNo", selectedAccountNo);
                notes.put("vendor", "LD MOBILE");
                notes.put("enc_string", encString);
                notes.put("financialyear", Constants.ConLDFinYrs);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A JSONException here is only printed, and Checkout still opens with whatever prefill
            // entries were added.
            JSONObject prefill = new JSONObject();
            try{
             prefill.put("contact",mobile);
             prefill.put("email",email);
            }catch (JSONException e){
                e.printStackTrace();
            }

            options.put("notes", notes);
            options.put("prefill", prefill);
            // Checkout takes the amount in paise, the smallest INR unit, so 150.25 rupees is sent
            // as 15025.
            options.put("amount", amountInPaise);
            // The activity passed here is the one that receives onPaymentSuccess or
            // onPaymentError.
            co.open(activity, options);
        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Parses the bank JSON, an object whose "GT" array holds one account per element, into
     * bankDetails. It then fills the bank, account and payment-mode spinners and parses the
     * merchant JSON. An empty array shows "No Record Found" and skips the merchant step, so the
     * controls stay disabled. A missing key or bad JSON is only passed to trackException.
     */
    protected void loadBankDetails(String bankDetailInfo, String merchantDetails) {
        try {
            JSONObject jObjct = new JSONObject(bankDetailInfo);
            final JSONArray arrDetail = jObjct.getJSONArray("GT");
            // loadMerchantDetails overwrites recordCount with the merchant count right after this.
            recordCount = arrDetail.length();
            if (arrDetail.length() != 0) {
                bankDetails = new ArrayList();
                for (int i = 0; i < arrDetail.length(); ++i) {
                    FundTransferGetSet bankAccount = new FundTransferGetSet();
                    JSONObject jsonObject = arrDetail.getJSONObject(i);
                    bankAccount.setbankAccno(jsonObject.getString("BANKACCOUNTNUMBER"));
                    bankAccount.setbankAcctype(jsonObject.getString("BANKACCOUNTTYPE"));
                    bankAccount.setbankCode(jsonObject.getString("BANKCODE"));
                    bankAccount.setbankIfsCode(jsonObject.getString("CIFSCCODE"));
                    bankAccount.setbankName(jsonObject.getString("BANKNAME"));
                    bankDetails.add(bankAccount);
                }
                // Account numbers and bank names are appended in bankDetails order, which keeps
                // index i aligned across all three lists.
                for (int i = 0; i < bankDetails.size(); ++i) {
                    this.accountNumbers.add(bankDetails.get(i).getbankAccno());
                    this.bankNames.add(bankDetails.get(i).getbankName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, bankNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.bankSpinner.setAdapter(adapter);

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, accountNumbers);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.accountSpinner.setAdapter(adapter1);

                // The handler sets paymentModes to exactly two entries before this call.
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, paymentModes);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.paymentModeSpinner.setAdapter(adapter2);

                // The merchant string is the third "~" field of the same reply, handed on
                // unchanged.
                loadMerchantDetails(merchantDetails); // Parse the merchant details from the same response
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog alertDialogg = new AlertDialog.Builder(RazorPay.this).create();
                            alertDialogg.setTitle("Alert");
                            alertDialogg.setCancelable(false);
                            alertDialogg.setMessage("No Record Found");
                            alertDialogg.setIcon(R.drawable.spam);
                            alertDialogg.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alertDialogg.show();
                        } catch (Exception exp) {
                            MyApplication.getInstance().trackException(exp);
                        }
                    }
                    }, 50);
            }
        } catch (NullPointerException nullExp) {
            MyApplication.getInstance().trackException(nullExp);
            nullExp.printStackTrace();
        } catch (Exception exp) {
            MyApplication.getInstance().trackException(exp);
        }
    }

    /**
     * Parses the merchant JSON's "GT" array into merchantDetails, each entry holding a trimmed
     * merchant id and firm number. Only a non-empty list hides the progress bar and enables the
     * spinners, the amount and submit, so this is where the screen becomes usable. An empty list
     * shows "No Record Found" instead.
     */
    protected void loadMerchantDetails(String merchentDetailInfo) {
        try {
            JSONObject jObjct = new JSONObject(merchentDetailInfo);
            final JSONArray arrDetail = jObjct.getJSONArray("GT");
            recordCount = arrDetail.length();
            if (arrDetail.length() != 0) {
                merchantDetails = new ArrayList();
                for (int i = 0; i < arrDetail.length(); ++i) {
                    FundTransferGetSet merchantData = new FundTransferGetSet();
                    JSONObject jsonObject = arrDetail.getJSONObject(i);
                    merchantData.setMerchantid(jsonObject.getString("CMERCHANTID").trim());
                    merchantData.setFirmNumber(jsonObject.getString("CFIRMNUMBER").trim());
                    merchantDetails.add(merchantData);
                }
                progressBar.setVisibility(View.INVISIBLE);
                bankSpinner.setEnabled(true);
                accountSpinner.setEnabled(true);
                amount.setEnabled(true);
                submitButton.setEnabled(true);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog alertDialogg = new AlertDialog.Builder(RazorPay.this).create();
                            alertDialogg.setTitle("Alert");
                            alertDialogg.setCancelable(false);
                            alertDialogg.setMessage("No Record Found");
                            alertDialogg.setIcon(R.drawable.spam);
                            alertDialogg.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alertDialogg.show();
                        } catch (Exception exp) {
                            MyApplication.getInstance().trackException(exp);
                        }
                    }
                }, 50);
            }
        } catch (NullPointerException nullExp) {
            MyApplication.getInstance().trackException(nullExp);
            nullExp.printStackTrace();
        } catch (Exception exp) {
            MyApplication.getInstance().trackException(exp);
        }
    }

    /**
     * Called by Checkout after a successful payment. The dialog shows the amount as typed in the
     * field, in rupees, with Razorpay's payment id as the transaction id. Pressing OK moves to
     * FundTransferGateway and finishes this activity.
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        final String transactionId;
        final String paymentSignature;
        transactionId = paymentData.getPaymentId();
        paymentSignature = paymentData.getSignature();
        String orderId = paymentData.getOrderId();
        String extWallet = paymentData.getExternalWallet();
        String contact = paymentData.getUserContact();
        String useEmail = paymentData.getUserEmail();
        // Read here, before the 100 ms delay, so the dialog shows the field's text as it was when
        // the payment succeeded.
        final String amountValue = amount.getText().toString().trim();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog9 = new AlertDialog.Builder(RazorPay.this).create();
                alertDialog9.setTitle("Alert");
                alertDialog9.setCancelable(false);
                alertDialog9.setMessage("Transaction successfull for amount of Rs " + amountValue + "/- and\nTransaction Id " + transactionId);
                alertDialog9.setIcon(R.drawable.spam);
                alertDialog9.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.INVISIBLE);
                        profileImage.setEnabled(true);
                        Intent iHome = new Intent(RazorPay.this, FundTransferGateway.class);
                        startActivity(iHome);
                        finish();
                    }
                });
                alertDialog9.show();
                progressBar.setVisibility(View.INVISIBLE);
                }
        }, 100);

        Log.e(TAG, razorpayPaymentId);
    }

    /**
     * Called by Checkout when a payment fails. Checkout's message is logged and shown as it is,
     * and unlike success, OK keeps the user on this screen.
     */
    @Override
    public void onPaymentError(int i, String message, PaymentData data) {
        Log.e(TAG, message);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog9 = new AlertDialog.Builder(RazorPay.this).create();
                alertDialog9.setTitle("Alert");
                alertDialog9.setCancelable(false);
                alertDialog9.setMessage(message);
                alertDialog9.setIcon(R.drawable.spam);
                alertDialog9.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.INVISIBLE);
                        profileImage.setEnabled(true);

                    }
                });
                alertDialog9.show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, 100);

    }
}
