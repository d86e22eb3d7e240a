/*
 * Runs a funds-transfer screen: on creation it builds a fixed product XML and asks a web service
 * for the client's bank accounts, whose reply also carries exchange gateway settings and a
 * transaction ID. Each service call runs on a worker thread and posts its reply text to one of two
 * static handlers chosen by requestType, so requestType must be set before each call. Once the
 * bank and exchange lists fill the spinners and the inputs are enabled, a valid amount opens
 * PayActivity with request code 1. A successful result in onActivityResult saves the gateway IDs
 * and sends a receipt entry, whose reply ends in a dialog that returns to LDMenus.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.lorrovia.mpsdklibrary.PayActivity;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.FundTransferGetSet;
import com.dramerio.CustAdapter.exchangeGetSet;
import com.dramerio.app.MyApplication;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds all of the screen's state. The inputs stay disabled from onCreate until loadBankDetails
 * has built every adapter, so no selection field is read before the lists exist.
 */
public class FundTransfer extends AppCompatActivity {
    /**
     * The bank and account spinners show parallel lists built in one pass over
     * fundTransferDetails, so position n in either means the same bank row. The exchange spinner's
     * positions match exchangeDetails in the same way.
     */
    Spinner exchangeSpinner, bankSpinner, accountSpinner;
    EditText amountInput;
    Button submitButton;
    ProgressBar progressBar;
    ImageView profileImage;
    /**
     * Created on the UI thread in onCreate, so handleMessage runs there. The worker in
     * initiateSerViceCall posts every reply except the receipt reply here. Because the field is
     * static, each new activity replaces the handler an earlier one set.
     */
    private static android.os.Handler myHandler;
    /**
     * Receives only the reply to SetReceiptEntry, chosen when requestType equals "receiptEntry".
     */
    private static android.os.Handler receiptHandler;
    /**
     * Null until loadBankDetails parses the first bank reply. The spinner listeners read it by
     * position once the adapters are set.
     */
    List<FundTransferGetSet> fundTransferDetails;
    /**
     * Gateway settings per exchange, filled by loadExchanges. paymentGateway reads the entry at
     * the exchange spinner's position.
     */
    List<exchangeGetSet> exchangeDetails;
    /**
     * loadBankDetails sets this to the bank row count and then calls loadExchanges, which
     * overwrites it. With 3 bank rows and 2 exchanges it ends as 2.
     */
    int recordCount;
    public android.os.Handler handler = null;
    /**
     * Sent as the "mprod" extra. It stays empty if createXmlForProducts throws, and becomes null
     * if the transform inside it fails.
     */
    String productsXml = "";
    /**
     * Exchange display names, appended in exchangeDetails order so that spinner position and list
     * index agree.
     */
    List<String> exchangeNames = new ArrayList<String>();

    List<String> bankNames = new ArrayList<String>();
    List<String> accountNumbers = new ArrayList<String>();
    /**
     * The fourth "~" field of the bank-details reply. It must be stored before loadBankDetails
     * runs, because that method parses it through loadExchanges.
     */
    String exchangeJson = "";
    String selectedAccountNo = "";
    /**
     * The amount as sent: the trimmed input with ".00" added when it has no dot, so "75" becomes
     * "75.00". The same text goes to both the gateway and the receipt entry.
     */
    String amount = "";
    /**
     * Stamped just before paymentGateway in dd/MM/yyyy HH:mm:ss using the device locale, then
     * passed as the gateway "date" extra.
     */
    String transactionDate = "";
    String bankCode = "";
    String accountType = "";
    int counter = 0;
    /**
     * Routes the worker's reply: "receiptEntry" sends it to receiptHandler and any other value
     * sends it to myHandler. It is read on the worker thread after the call returns, so the setter
     * must run before initiateSerViceCall.
     */
    String requestType = "";
    /**
     * Taken from the selected bank row and sent to the gateway as "bankid".
     */
    String atomBankCode = "";
    /**
     * atomTranId and atomMerchantId are read from the gateway result in onActivityResult and
     * forwarded by receiptEntry.
     */
    String atomTranId = "";
    String atomMerchantId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        // Sets the UI thread's StrictMode policy to permit everything, so disk or network work on
        // this thread triggers no StrictMode penalty.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        exchangeSpinner = findViewById(R.id.spnExchange);
        bankSpinner = findViewById(R.id.spnBankName);
        accountSpinner = findViewById(R.id.spnAccountNo);
        amountInput = findViewById(R.id.txtAmount);
        submitButton = findViewById(R.id.btnCDSLHldSbt);
        progressBar = findViewById(R.id.pbCDSLHld);
        profileImage = findViewById(R.id.userPro);
        // Every input starts disabled and is enabled together only after loadBankDetails has built
        // the adapters, so submit cannot read empty lists.
        exchangeSpinner.setEnabled(false);
        bankSpinner.setEnabled(false);
        accountSpinner.setEnabled(false);
        amountInput.setEnabled(false);
        submitButton.setEnabled(false);
        // Tints the bar's indeterminate drawable by multiplying its colours with this RGB value.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        // A tap on the profile image builds a popup from the user_profile menu. Its menu is passed
        // through onPrepareOptionsMenu so the welcome title is set before the popup shows.
        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(FundTransfer.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
        accountSpinner.setClickable(false);
        // This listener and the one below keep bank and account in step. Choosing position n in
        // either spinner selects n in the other and loads the bank code, account type and gateway
        // bank code from fundTransferDetails at n.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // This works because accountNumbers and fundTransferDetails are built in the same
                // order. Picking the second bank reads accountNumbers[1] and
                // fundTransferDetails[1].
                selectedAccountNo = accountNumbers.get(arg2).trim();
                accountSpinner.setSelection(arg2);
                bankCode = fundTransferDetails.get(arg2).getbankCode().trim();
                accountType = fundTransferDetails.get(arg2).getbankAcctype().trim();
                atomBankCode = fundTransferDetails.get(arg2).getAtombankCode().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Mirror of the bank listener: an account choice moves the bank spinner to the same
        // position and reloads the same three fields.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selectedAccountNo = accountNumbers.get(arg2).trim();
                bankSpinner.setSelection(arg2);
                bankCode = fundTransferDetails.get(arg2).getbankCode().trim();
                accountType = fundTransferDetails.get(arg2).getbankAcctype().trim();
                atomBankCode = fundTransferDetails.get(arg2).getAtombankCode().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Submit checks the raw input in order: empty, a written zero, then a numeric value below
        // 50. Only input that passes all three gets a date stamp and opens the gateway.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amountInput.getText().toString().trim();
                // The ".00" is added before validation, but the checks below read the raw input
                // again. So "75" is checked as 75 and sent as "75.00", while "75.5" is sent
                // unchanged.
                if (!amount.contains(".")) {
                    amount = amount + ".00";
                }
                // Only the spellings "0", "0.0", "0.00" and "0.000" get the zero message. Input
                // such as "00", or text that does not parse, falls to the below-50 check, because
                // parseAmount returns 0 for unparseable text.
                if (amountInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(FundTransfer.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                } else if (amountInput.getText().toString().trim().equals("0.00") || amountInput.getText().toString().trim().equals("0") || amountInput.getText().toString().trim().equals("0.0") || amountInput.getText().toString().trim().equals("0.000")) {
                    Toast.makeText(FundTransfer.this, "Please enter amount greater than 0", Toast.LENGTH_SHORT).show();
                } else if (parseAmount(amountInput.getText().toString().trim()) < 50) {
                    Toast.makeText(FundTransfer.this, "Please enter amount greater than or equal to 50", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        // The date is taken at submit time and becomes the gateway's transaction
                        // date.
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                        transactionDate = format.format(new Date());
                        paymentGateway();
                    } catch (Exception e) {
                        // The failure goes to the app's exception tracker. The progress bar is
                        // hidden on the main looper after 100 ms and a generic toast is shown.
                        MyApplication.getInstance().trackException(e);
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 100);
                        Toast.makeText(FundTransfer.this, "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Handles replies to getPayClientBankDetails. Text equal to the HTTP 500 or socket timeout
        // strings, blank text, or text containing the host-lookup message counts as a connection
        // failure; any other text is split on "~".
        myHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // On a connection failure the dialog is posted one second later. Its OK hides
                    // the progress bar, opens LDMenus and finishes this screen.
                    if (msg.obj.toString().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || msg.obj.toString().trim().equals("") || msg.obj.toString().trim().equals("java.net.SocketTimeoutException") || msg.obj.toString().trim().contains("No address associated with hostname")) {
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                                        alertDialog.setTitle("Alert Dialog");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                profileImage.setEnabled(true);
                                                Intent i = new Intent(FundTransfer.this, LDMenus.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                        alertDialog.show();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 1000);
                    } else {
                        profileImage.setEnabled(true);
                        String combineResult = msg.obj.toString();
                        // The -1 limit keeps trailing empty fields. A reply "X~B~T~E" yields four
                        // fields: bank JSON in [1], transaction ID in [2] and exchange JSON in
                        // [3]. A first field of "01" instead marks a server error whose text is in
                        // [1].
                        String[] splitString = combineResult.split("\\~", -1);
                        if (splitString[0].equals("01")) {
                            // Both branches show the server's text in a non-cancelable dialog
                            // whose OK returns to LDMenus and finishes this activity.
                            if (splitString[1].contains("Atom Payment Gateway details does not exist")) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(splitString[1]);
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        profileImage.setEnabled(true);
                                        Intent i = new Intent(FundTransfer.this, LDMenus.class);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                final AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(splitString[1]);
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        profileImage.setEnabled(true);
                                        Intent i = new Intent(FundTransfer.this, LDMenus.class);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                                alertDialog.show();
                            }
                        } else {
                            // Stored first because loadBankDetails passes exchangeJson to
                            // loadExchanges. The transaction ID goes into the shared Constants,
                            // where paymentGateway and receiptEntry both read it.
                            exchangeJson = splitString[3];
                            Constants.traxnId = splitString[2];
                            loadBankDetails(splitString[1]);
                        }
                    }

                } catch (Exception e) {
                    // Any parse failure lands here, such as a reply with fewer than four fields.
                    // The exception is tracked and the progress bar hidden, leaving the inputs
                    // disabled.
                    MyApplication.getInstance().trackException(e);
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                }
            }
        };
        // Handles the SetReceiptEntry reply using the same failure strings. A "01" reply shows the
        // server's text at once; any other reply waits one second and shows a fixed success
        // message. Every OK leads back to LDMenus.
        receiptHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (msg.obj.toString().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || msg.obj.toString().trim().equals("") || msg.obj.toString().trim().equals("java.net.SocketTimeoutException") || msg.obj.toString().trim().contains("No address associated with hostname")) {
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                                        alertDialog.setTitle("Alert Dialog");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                profileImage.setEnabled(true);
                                                Intent i = new Intent(FundTransfer.this, LDMenus.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                        alertDialog.show();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 1000);

                    } else {
                        profileImage.setEnabled(true);
                        final String combineResult = msg.obj.toString();
                        String[] splitString = combineResult.split("\\~", -1);
                        // In this reply only the first field decides the outcome. The rest of the
                        // text is not read except as the message for "01".
                        if (splitString[0].equals("01")) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage(splitString[1]);
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    profileImage.setEnabled(true);
                                    Intent i = new Intent(FundTransfer.this, LDMenus.class);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            alertDialog.show();
                        } else {
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            final AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage("Transaction successfull");
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    profileImage.setEnabled(true);
                                                    Intent i = new Intent(FundTransfer.this, LDMenus.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            });
                                            alertDialog.show();
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    }, 1000);
                        }
                    }

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                }
            }
        };
        try {
            // The product XML is built first, in the same try as getBankDetails. If it throws, the
            // bank request is skipped, so no service call starts and the inputs stay disabled.
            productsXml = createXmlForProducts();
            getBankDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the items from doubling when called with the popup menu, which the
        // click listener has already inflated from user_profile.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem uName = menu.findItem(R.id.userInfo);
        // The title reads Constants.UserName at the moment the menu is prepared.
        uName.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Sends six named properties to getPayClientBankDetails. The reply reaches myHandler, which
     * feeds loadBankDetails.
     */
    private void getBankDetails() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            PropertyInfo[] pro = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
            pro[0].setName("tcClientcode");
            pro[0].setValue(Constants.LD_UID);
            pro[1].setName("lcFirmnumber");
            pro[1].setValue(Constants.ConLDFirmNum);
            pro[2].setName("lcFinancialYear");
            pro[2].setValue(Constants.ConLDFinYrs);
            pro[3].setName("lcBranchId");
            pro[3].setValue(Constants.ConBranchId);
            pro[4].setName("lcDataString");
            pro[4].setValue(Constants.LD_ConStr);
            pro[5].setName("Dummy");
            // The "Dummy" property carries "Android " followed by Constants.appVersion.
            pro[5].setValue("Android " + Constants.appVersion);
            // Set before the call starts, because the worker reads it to choose myHandler.
            requestType = "bankDetails";
            initiateSerViceCall("getPayClientBankDetails", pro);

        } catch (Exception e) {

            e.getMessage();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs callWebService on a fresh thread and hands the reply text to a handler as Message.obj.
     * The worker touches no views directly. On any exception it only hides the progress bar
     * through the main looper, and no message reaches either handler. Each call starts its own
     * thread.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] pro) {
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String strResp = "";
                try {
                    strResp = AndroidUtils.callWebService(serviceName, pro);
                    Message msg = new Message();
                    msg.obj = strResp;
                    // Only receipt replies go to receiptHandler; the bank-details reply and any
                    // other request type go to myHandler.
                    if (!requestType.equals("receiptEntry")) {
                        myHandler.sendMessage(msg);
                    } else {
                        receiptHandler.sendMessage(msg);
                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                }
            }
        });
        newThread.start();
    }

    /**
     * Base64 of the string's bytes in the platform default charset, so "abc" becomes "YWJj".
     * NO_WRAP keeps the result on one line with no inserted newlines.
     */
    public String encodeBase64(String data) {
        byte[] encodeValue = Base64.encode(data.getBytes(), Base64.NO_WRAP);
        String encodeString = new String(encodeValue);
        return encodeString;
    }

    /**
     * Returns 0 for text that is not a double, so "abc" or "1,000" fails the minimum check.
     * Double.parseDouble also accepts forms such as "1e2", which it reads as 100.
     */
    private double parseAmount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds a products document from two fixed comma lists. Each list becomes one product element
     * with id, name and amount, plus up to five params taken in turn from fields 3 to 7.
     */
    private String createXmlForProducts() throws Exception {
        //Sample XML data
        DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        ArrayList<String> productDetailsInArrayList = new ArrayList<String>();
        productDetailsInArrayList.add("1,One,250,1,2");
        productDetailsInArrayList.add("2,Two,250,1,2,3,4,5");

        //Add elements to XML document
        Element rootElement = doc.createElement("products");
        doc.appendChild(rootElement);
        for (String productDetail : productDetailsInArrayList) {
            // "1,One,250,1,2" splits into five fields, giving param1=1 and param2=2.
            // "2,Two,250,1,2,3,4,5" splits into eight, filling param1 through param5. Fields past
            // the eighth are ignored.
            String productDetailsInDetail[] = productDetail.split(",");
            //Create XML tags for product detail
            Element product = doc.createElement("product");
            rootElement.appendChild(product);

            //Set Product ID
            Element prodID = doc.createElement("id");
            prodID.appendChild(doc.createTextNode(productDetailsInDetail[0]));
            product.appendChild(prodID);

            //Set Product Name
            Element prodName = doc.createElement("name");
            prodName.appendChild(doc.createTextNode(productDetailsInDetail[1]));
            product.appendChild(prodName);

            //Set Product Amount
            Element prodAmount = doc.createElement("amount");
            prodAmount.appendChild(doc.createTextNode(productDetailsInDetail[2]));
            product.appendChild(prodAmount);
            // Fails on an amount that is not a whole number
            Integer.parseInt(productDetailsInDetail[2]);

            //Set Param 1
            if (productDetailsInDetail.length > 3) {
                // Each param element is added only when the split produced that many fields.
                Element paramElement = doc.createElement("param1");
                paramElement.appendChild(doc.createTextNode(productDetailsInDetail[3]));
                product.appendChild(paramElement);
            }
            //Set Param 2
            if (productDetailsInDetail.length > 4) {
                Element paramElement = doc.createElement("param2");
                paramElement.appendChild(doc.createTextNode(productDetailsInDetail[4]));
                product.appendChild(paramElement);
            }

            //Set Param 3
            if (productDetailsInDetail.length > 5) {
                Element paramElement = doc.createElement("param3");
                paramElement.appendChild(doc.createTextNode(productDetailsInDetail[5]));
                product.appendChild(paramElement);
            }

            //Set Param 4
            if (productDetailsInDetail.length > 6) {
                Element paramElement = doc.createElement("param4");
                paramElement.appendChild(doc.createTextNode(productDetailsInDetail[6]));
                product.appendChild(paramElement);
            }

            //Set Param 5
            if (productDetailsInDetail.length > 7) {
                Element paramElement = doc.createElement("param5");
                paramElement.appendChild(doc.createTextNode(productDetailsInDetail[7]));
                product.appendChild(paramElement);
            }
        }
        // Prints a fixed line; no total is computed from the products.
        System.out.println("Total Amount :::100.00");
        //Print the XML document
        try {
            // Serializes with a default Transformer, whose output begins with an XML declaration.
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            writer.flush();
            String productsXmlEncode = "";
            String productsXml = writer.toString();

            // Strip the XML declaration from the output
            String[] arrElement = productsXml.split("\\?");
            // Splitting on "?" gives "<", the declaration body, and the rest beginning with ">".
            // Index 2 without its first character is the XML after the declaration. This holds
            // only while no "?" appears in the product data, as with the two fixed lists.
            productsXmlEncode = arrElement[2].substring(1, arrElement[2].length());
            System.out.println("Product XML : " + productsXmlEncode);
            return productsXmlEncode;
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
        // Reached only when the transform throws; the caller then stores null in productsXml.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Handles the gateway screen's result. Only request code 1 is processed, and both
        // paymentGateway and onClick use that code.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("RESULTCODE--->" + resultCode);
        System.out.println("REQUESTCODE--->" + requestCode);
        System.out.println("RESULT_OK--->" + RESULT_OK);
        if (requestCode == 1) {
            System.out.println("---------INSIDE-------");
            // A null Intent is treated as cancellation by the user: a dialog returns to LDMenus
            // and a toast repeats the message.
            if (data != null) {
                String str = data.getStringExtra("status");

                // Get all response parameters with relative keys
                String[] resKey = data
                        .getStringArrayExtra("responseKeyArray");
                // Keys and values arrive as parallel arrays. The loop logs each pair by index and
                // reads resValue at every index of resKey.
                String[] resValue = data
                        .getStringArrayExtra("responseValueArray");
                if (resKey != null && resValue != null) {
                    for (int i = 0; i < resKey.length; i++) {
                        System.out.println("  " + i + " resKey : " + resKey[i]
                                + " resValue : " + resValue[i]);
                    }
                }
                try {
                    // Success means some value equals "success_00". If resValue is null,
                    // Arrays.asList throws and the catch swallows it, so only the status toast
                    // below appears.
                    String statusCMSg = Arrays.asList(resValue).contains("success_00") ? "Transaction success" : "Transaction failed";
                    if (statusCMSg.equals("Transaction success")) {
                        // Values are taken by position: index 17 as the gateway transaction ID and
                        // index 5 as the merchant ID, both forwarded by receiptEntry.
                        atomTranId = resValue[17].trim();
                        atomMerchantId = resValue[5].trim();
                        receiptEntry();
                    } else {
                        Toast.makeText(FundTransfer.this, "Transaction failed", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                // Shown for every result that has data, after any receipt call has started. str
                // comes from the "status" extra.
                Toast.makeText(FundTransfer.this, str, Toast.LENGTH_LONG).show();
                System.out.println("RECEIVED BACK--->" + str);
            } else {
                // On OK this dialog also re-enables the profile image before returning to LDMenus.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Alert");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Transaction has been cancelled by user");
                alertDialog.setIcon(R.drawable.spam);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        profileImage.setEnabled(true);
                        progressBar.setVisibility(View.INVISIBLE);
                        Intent i = new Intent(FundTransfer.this, LDMenus.class);
                        startActivity(i);
                        finish();
                    }
                });
                alertDialog.show();
                Toast.makeText(FundTransfer.this, "Transaction has been cancelled by user", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Sends thirteen properties describing the finished payment to SetReceiptEntry. The exchange
     * is read from the spinner at call time; the bank fields and amount are the values saved at
     * selection and submit.
     */
    public void receiptEntry() {
        try {
            progressBar.setVisibility(View.VISIBLE);

            // Array positions match the setName calls below. Adding a property means growing this
            // array as well.
            PropertyInfo[] pro = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
            pro[0].setName("ClientCode");
            pro[0].setValue(Constants.LD_UID);
            pro[1].setName("Exchange");
            // getSelectedItem returns null when the spinner has no selection. The toString call
            // then throws, and the catch below only hides the progress bar.
            pro[1].setValue(exchangeSpinner.getSelectedItem().toString().trim());
            pro[2].setName("BankTranId");
            // The same ID the gateway received as "txnid", taken from field [2] of the
            // bank-details reply.
            pro[2].setValue(Constants.traxnId);
            pro[3].setName("Bankcode");
            pro[3].setValue(bankCode.trim());
            pro[4].setName("AccountNo");
            pro[4].setValue(selectedAccountNo.trim());
            pro[5].setName("AccountType");
            pro[5].setValue(accountType);
            pro[6].setName("Amount");
            pro[6].setValue(amount);
            pro[7].setName("lcFirmnumber");
            pro[7].setValue(Constants.ConLDFirmNum);
            pro[8].setName("lcFinancialYear");
            pro[8].setValue(Constants.ConLDFinYrs);
            pro[9].setName("lcBranchId");
            pro[9].setValue(Constants.ConBranchId);
            pro[10].setName("lcDataString");
            pro[10].setValue(Constants.LD_ConStr);
            pro[11].setName("AtomBankTranId");
            pro[11].setValue(atomTranId);
            pro[12].setName("AtomMerchId");
            pro[12].setValue(atomMerchantId);
            // Must come before initiateSerViceCall so the reply reaches receiptHandler.
            requestType = "receiptEntry";
            initiateSerViceCall("SetReceiptEntry", pro);

        } catch (Exception e) {

            e.getMessage();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens PayActivity under request code 1. Gateway settings come from exchangeDetails at the
     * exchange spinner's position, and customer fields come from the current selection. The result
     * returns through onActivityResult.
     */
    public void paymentGateway() {

        try {
            Intent entryIntent = new Intent(FundTransfer.this, PayActivity.class);
            // If the position is -1 or exchangeDetails was never filled, get throws and the catch
            // below swallows it. Nothing opens and no message appears.
            int exchangeIndex = exchangeSpinner.getSelectedItemPosition();
            entryIntent.putExtra("merchantId", exchangeDetails.get(exchangeIndex).getmerchantid());
            entryIntent.putExtra("txnscamt", "0");
            entryIntent.putExtra("loginid", exchangeDetails.get(exchangeIndex).getloginid());
            entryIntent.putExtra("password", exchangeDetails.get(exchangeIndex).getpassword());
            entryIntent.putExtra("prodid", exchangeDetails.get(exchangeIndex).getproductionid());
            entryIntent.putExtra("txncurr", "INR");
            // The client code is sent Base64-encoded through encodeBase64; the account number is
            // sent as plain text.
            entryIntent.putExtra("clientcode", encodeBase64(Constants.LD_UID));
            entryIntent.putExtra("custacc", selectedAccountNo);
            entryIntent.putExtra("channelid", "INT");
            entryIntent.putExtra("bankid", atomBankCode);
            // "amt" carries the stored amount, which already has ".00" added when no dot was
            // typed.
            entryIntent.putExtra("amt", amount.trim());
            entryIntent.putExtra("txnid", Constants.traxnId);
            entryIntent.putExtra("date", transactionDate);
            entryIntent.putExtra("signature_request", exchangeDetails.get(exchangeIndex).getrequestKey());
            entryIntent.putExtra("signature_response", exchangeDetails.get(exchangeIndex).getresponseKey());
            entryIntent.putExtra("discriminator", exchangeDetails.get(exchangeIndex).getdiscrimator());
            entryIntent.putExtra("isLive", true);
            entryIntent.putExtra("mprod", productsXml);
            // Request code 1 is the only code onActivityResult handles.
            startActivityForResult(entryIntent, 1);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Starts PayActivity with fixed extras under request code 1, so its result follows the same
     * onActivityResult path as paymentGateway. Only the client code and the product XML come from
     * live state.
     */
    public void onClick(View view) {
        {
            try {
                Intent entryIntent = new Intent(FundTransfer.this, PayActivity.class);

                entryIntent.putExtra("merchantId", "YOUR_MERCHANT_ID");
                entryIntent.putExtra("txnscamt", "0");
                entryIntent.putExtra("loginid", "YOUR_LOGIN_ID");
                entryIntent.putExtra("password", "YOUR_PASSWORD");
                entryIntent.putExtra("prodid", "NSE");
                entryIntent.putExtra("txncurr", "INR");
                entryIntent.putExtra("clientcode", encodeBase64(Constants.LD_UID));
                entryIntent.putExtra("custacc", "000000000000000");
                entryIntent.putExtra("channelid", "INT");
                entryIntent.putExtra("bankid", "1003");
                entryIntent.putExtra("amt", "1.00");
                entryIntent.putExtra("txnid", "013");
                entryIntent.putExtra("date", "23/12/2019 6:20:00");
                entryIntent.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
                entryIntent.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");
                entryIntent.putExtra("discriminator", "All");
                entryIntent.putExtra("isLive", true);
                entryIntent.putExtra("mprod", productsXml);
                startActivityForResult(entryIntent, 1);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Parses the "GT" array of exchange rows. A key is copied only when present, so a missing key
     * leaves that field at exchangeGetSet's default. An empty array shows "No Record Found" after
     * 50 ms, and that dialog's OK only hides the progress bar.
     */
    protected void loadExchanges(String exchangeDetailsVal) {

        try {
            JSONObject json = new JSONObject(exchangeDetailsVal);
            JSONArray exchangeDetail = json.getJSONArray("GT");
            recordCount = exchangeDetail.length();
            if (exchangeDetail.length() != 0) {
                exchangeDetails = new ArrayList<>();
                for (int t = 0; t < exchangeDetail.length(); t++) {
                    exchangeGetSet exchange = new exchangeGetSet();
                    JSONObject exchangeRow = exchangeDetail.getJSONObject(t);
                    if (exchangeRow.has("CLOGINID")) {
                        exchange.setloginid(exchangeRow.getString("CLOGINID"));
                    }
                    if (exchangeRow.has("CMERCHANTID")) {
                        exchange.setmerchantid(exchangeRow.getString("CMERCHANTID"));
                    }
                    if (exchangeRow.has("CPASSWORD")) {
                        exchange.setpassword(exchangeRow.getString("CPASSWORD"));
                    }
                    if (exchangeRow.has("CPRODUCTID")) {
                        exchange.setproductionid(exchangeRow.getString("CPRODUCTID"));
                    }
                    if (exchangeRow.has("CSIGNATURE_REQUEST")) {
                        exchange.setrequestKey(exchangeRow.getString("CSIGNATURE_REQUEST"));
                    }
                    if (exchangeRow.has("CSIGNATURE_RESPONSE")) {
                        exchange.setresponseKey(exchangeRow.getString("CSIGNATURE_RESPONSE"));
                    }
                    if (exchangeRow.has("CEXCHANGECODE")) {
                        exchange.setExchangee(exchangeRow.getString("CEXCHANGECODE"));
                    }
                    if (exchangeRow.has("CDISCRIMINATOR")) {
                        exchange.setdiscrimator(exchangeRow.getString("CDISCRIMINATOR"));
                    }
                    exchangeDetails.add(exchange);
                }
                // Names are collected after the parse loop, in exchangeDetails order, so a spinner
                // position equals the list index that paymentGateway reads.
                for (int s = 0; s < exchangeDetails.size(); s++) {
                    exchangeNames.add(exchangeDetails.get(s).getExchange());
                }
                // The exchange adapter is set before the bank adapters, so an exchange is already
                // selected when the inputs are enabled.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, exchangeNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                exchangeSpinner.setAdapter(adapter);
            } else {
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("No Record Found");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                }
                            }
                        }, 50);

            }
        } catch (NullPointerException e) {
            MyApplication.getInstance().trackException(e);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Parses the "GT" array of bank rows. Every key is read with getString, so a single missing
     * key throws a JSONException. The catch below handles it and leaves the inputs disabled.
     */
    protected void loadBankDetails(String bankDetails) {

        try {
            JSONObject json = new JSONObject(bankDetails);
            JSONArray bankDetail = json.getJSONArray("GT");
            recordCount = bankDetail.length();
            if (bankDetail.length() != 0) {
                fundTransferDetails = new ArrayList<FundTransferGetSet>();
                for (int t = 0; t < bankDetail.length(); t++) {
                    FundTransferGetSet fundTransfer = new FundTransferGetSet();
                    JSONObject bankRow = bankDetail.getJSONObject(t);
                    // Six fields per row. The account number, bank name, bank code, account type
                    // and gateway bank code are all read later by position.
                    fundTransfer.setbankAccno(bankRow.getString("BANKACCOUNTNUMBER"));
                    fundTransfer.setbankAcctype(bankRow.getString("BANKACCOUNTTYPE"));
                    fundTransfer.setbankCode(bankRow.getString("BANKCODE"));
                    fundTransfer.setbankIfsCode(bankRow.getString("CIFSCCODE"));
                    fundTransfer.setbankName(bankRow.getString("BANKNAME"));
                    fundTransfer.setAtombankCode(bankRow.getString("CATOMBANKCODE"));
                    fundTransferDetails.add(fundTransfer);
                }
                // Exchanges are parsed here from exchangeJson, which is why myHandler stores it
                // before calling this method. The call also leaves recordCount at the exchange
                // count.
                loadExchanges(exchangeJson);
                // Account numbers and names are appended in the same pass, giving the shared
                // indexes the spinner listeners rely on.
                for (int s = 0; s < fundTransferDetails.size(); s++) {
                    accountNumbers.add(fundTransferDetails.get(s).getbankAccno());
                    bankNames.add(fundTransferDetails.get(s).getbankName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, bankNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Once the adapters are set, each spinner selects position 0 and reports it to its
                // listener, which loads the first row's bank fields.
                bankSpinner.setAdapter(adapter);
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, accountNumbers);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountSpinner.setAdapter(adapter1);
                // The progress bar is hidden and the inputs enabled only on this success path.
                progressBar.setVisibility(View.INVISIBLE);
                exchangeSpinner.setEnabled(true);
                bankSpinner.setEnabled(true);
                accountSpinner.setEnabled(true);
                amountInput.setEnabled(true);
                submitButton.setEnabled(true);
            } else {
                // An empty array gets the same delayed "No Record Found" dialog as loadExchanges,
                // and the inputs stay disabled.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(FundTransfer.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("No Record Found");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                }
                            }
                        }, 50);

            }
        } catch (NullPointerException e) {
            // Failures are only tracked; the progress bar and the inputs keep their current state.
            MyApplication.getInstance().trackException(e);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }
}
