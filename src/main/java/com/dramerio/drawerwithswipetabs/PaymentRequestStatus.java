/*
 * Shows a list of payment requests filtered by the status picked in a spinner, plus a detail
 * dialog for a tapped row. Tapping the submit image runs ServiceCall, which builds the SOAP
 * parameters. initiateServiceCall then calls the web service on a background thread. A reply
 * starting with "99~" goes to jsonParse, which rebuilds paymentStatuses and sends message 1 to
 * handler, which binds the list on the main thread; any other reply shows an alert.
 * paymentStatuses is shared by the worker thread, the handler, the spinner listener and the row
 * click listener, so the row click expects the list that was last bound to the adapter.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.CustAdapter.CustAdapPayStatus;
import com.dramerio.CustAdapter.PaymentStatusGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PaymentRequestStatus extends Fragment{

    /**
     * Root view inflated in onCreateView; the widget fields below are looked up from it, so none
     * of them is set before onCreateView runs.
     */
    View rootView;
    Spinner statusSpinner;
    ImageView submitImage;
    ListView resultList;
    ProgressBar progressBar;
    /**
     * Rows of the last parsed reply. jsonParse replaces it on the worker thread, and a spinner
     * selection replaces it with an empty list on the main thread.
     */
    List<PaymentStatusGetSet> paymentStatuses;
    /**
     * Adapter rebuilt by the handler each time results arrive; the row click listener uses it to
     * mark the tapped position.
     */
    CustAdapPayStatus paymentAdapter;
    /**
     * Container for the result list; hidden until a successful reply is shown.
     */
    LinearLayout resultLayout;

    /**
     * Spinner choices; the selected text is sent unchanged as the tcUserAction parameter, and the
     * array order sets the spinner positions, with "ALL" first.
     */
    String[] statusOptions = new String[] {"ALL", "ACCEPTED", "IN PROCESS", "PENDING", "PENDING-IN PROCESS", "REJECTED", "REVERSED"};

    /**
     * Main-thread handler that publishes parsed results; it stays null until onCreateView creates
     * it, so jsonParse must not run before then.
     */
    public Handler handler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout without attaching it, because the fragment manager adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_blank, container, false);

        statusSpinner = (Spinner)rootView.findViewById(R.id.edtPaymentStatus);
        submitImage = (ImageView)rootView.findViewById(R.id.imgSubmit);
        resultList = (ListView)rootView.findViewById(R.id.lstGDList);
        progressBar = (ProgressBar)rootView.findViewById(R.id.pbGCNOSR);
        resultLayout = (LinearLayout)rootView.findViewById(R.id.layout2);

        // Results stay out of view until the first successful reply makes this layout visible in
        // the handler.
        resultLayout.setVisibility(View.GONE);
        // Tints the spinning progress drawable by multiplying its colours with the given RGB
        // value.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);


        // Changing the status filter hides the old results and drops their rows, so stale rows for
        // another status are never shown under the new choice.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                resultLayout.setVisibility(View.INVISIBLE);
                resultList.setVisibility(View.INVISIBLE);
                // A fresh empty list replaces the old one here rather than clearing it, so an
                // adapter still holding the old list keeps its rows.
                paymentStatuses = new ArrayList<PaymentStatusGetSet>();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Nothing is fetched until the image is tapped, so choosing a status alone does not call
        // the server.
        submitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ServiceCall();

            }

        });

        // Created on the main thread inside onCreateView, so this handler is bound to the main
        // looper and its handleMessage can touch views even when jsonParse sends from the worker
        // thread.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {

                // Only what 1 is handled; jsonParse sends it after filling paymentStatuses, and
                // any other code is ignored.
                switch(msg.what)
                {
                    case 1:
                        try {

                            resultLayout.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.VISIBLE);
                            // Builds a new adapter from the current paymentStatuses, so the row
                            // positions in the list match that list's indexes.
                            paymentAdapter = new CustAdapPayStatus(getActivity(), paymentStatuses);
                            resultList.setAdapter(paymentAdapter);
                            // The progress bar is hidden on success here and, on failure, in the
                            // catch below, so it never stays spinning after this message.
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                        catch (Exception e)
                        {
                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        break;

                }

            }

        };

        // A row tap opens a detail dialog for the matching entry in paymentStatuses.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,View view,final int positionIn,long arg3)
            {
                // The dialog uses the app's dialog theme with the title bar removed and can be
                // dismissed with back or an outside tap.
                final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.popup_pay_status);

                TextView lblReference   = (TextView) dialog.findViewById(R.id.lblRefNo);
                TextView lblModOfPay    = (TextView) dialog.findViewById(R.id.lblModePayment);
                TextView lblReqAmount   = (TextView) dialog.findViewById(R.id.lblReqamnt);
                TextView lblAcceptAmt   = (TextView) dialog.findViewById(R.id.lblAccptamnt);
                TextView lblStatus      = (TextView) dialog.findViewById(R.id.lblStatus);

                TextView lblBankName    = (TextView) dialog.findViewById(R.id.lblbankName);
                TextView lblBankCode    = (TextView) dialog.findViewById(R.id.lblbankCode);
                TextView lblReqDate     = (TextView) dialog.findViewById(R.id.lblReqDate);
                TextView lblAccDate     = (TextView) dialog.findViewById(R.id.lblAcceptedDate);

                TextView txtRequestBy      = (TextView) dialog.findViewById(R.id.txtRequestBy);
                TextView txtAcceptedMode      = (TextView) dialog.findViewById(R.id.txtAcceptedMode);
                TextView txtVoucherNo      = (TextView) dialog.findViewById(R.id.txtVoucherNo);
                TextView lblRealzStatus      = (TextView) dialog.findViewById(R.id.txtRealzStatus);
                TextView txtIfscCode      = (TextView) dialog.findViewById(R.id.txtIfscCode);
                TextView txtReqVia      = (TextView) dialog.findViewById(R.id.txtReqVia);
                TextView txtAccNo      = (TextView) dialog.findViewById(R.id.txtAccNo);
                TextView txtApprovedBy      = (TextView) dialog.findViewById(R.id.txtApprovedBy);
                TextView userNotesText      = (TextView) dialog.findViewById(R.id.txtScripCode1);

                // The position indexes paymentStatuses directly because the adapter bound in the
                // handler was built from that same list.
                final PaymentStatusGetSet pStatus = paymentStatuses.get(positionIn);

                // Passes the tapped position to the adapter so it can track the selected row.
                paymentAdapter.setSelectedIndex(positionIn);

                // The first six fields are shown as stored; jsonParse has already put "0", "0.00"
                // or an empty string in place of missing values.
                lblReference.setText(pStatus.getTokenNo());
                lblModOfPay.setText(pStatus.getModeTransfer());
                lblReqAmount.setText(pStatus.getAmountRequested());
                lblAcceptAmt.setText(pStatus.getApprovedCredit());
                lblStatus.setText(pStatus.getStatus());
                lblBankName.setText(pStatus.getBankName());

                // An empty bank code shows only the label, so the row never ends with a stray
                // value; otherwise the code follows the label.
                if(pStatus.getBankCode().equals("") && pStatus.getBankCode().isEmpty()){
                    lblBankCode.setText("Bank Code : ");
                }
                else
                {
                    lblBankCode.setText("Bank Code : "+pStatus.getBankCode());
                }

                lblReqDate.setText(pStatus.getRequestDate());
                lblAccDate.setText(pStatus.getApprovedDate());

                // The fields below follow the same pattern: an empty value leaves just the " : "
                // separator, and a non-empty value is appended after it.
                if(pStatus.getRequestedBy().equals("") && pStatus.getRequestedBy().isEmpty())
                {
                    txtRequestBy.setText(" : ");
                }
                else
                {
                    txtRequestBy.setText(" : "+pStatus.getRequestedBy());
                }

                if(pStatus.getacceptedMode().equals("") && pStatus.getacceptedMode().isEmpty()){
                    txtAcceptedMode.setText(" : ");
                }
                else
                {
                    txtAcceptedMode.setText(" : "+pStatus.getacceptedMode());
                }

                if(pStatus.getVoucherNo().equals("") && pStatus.getVoucherNo().isEmpty())
                {
                    txtVoucherNo.setText(" : ");
                }
                else
                {
                    txtVoucherNo.setText(" : "+pStatus.getVoucherNo());
                }

                if(pStatus.getRealizationStatus().equals("") && pStatus.getRealizationStatus().isEmpty())
                {
                    lblRealzStatus.setText(" : ");
                }
                else
                {
                    lblRealzStatus.setText(" : "+pStatus.getRealizationStatus());
                }

                if(pStatus.getIfscCode().equals("") && pStatus.getIfscCode().isEmpty())
                {
                    txtIfscCode.setText(" : ");
                }
                else
                {
                    txtIfscCode.setText(" : "+pStatus.getIfscCode());
                }

                if(pStatus.getSource().equals("") && pStatus.getSource().isEmpty())
                {
                    txtReqVia.setText(" : ");
                }
                else
                {
                    txtReqVia.setText(" : "+pStatus.getSource());
                }

                if(pStatus.getBankAccNo().equals("") && pStatus.getBankAccNo().isEmpty())
                {
                    txtAccNo.setText(" : ");
                }
                else
                {
                    txtAccNo.setText(" : "+pStatus.getBankAccNo());
                }

                if(pStatus.getApprovedBy().equals("") && pStatus.getApprovedBy().isEmpty())
                {
                    txtApprovedBy.setText(" : ");
                }
                else
                {
                    txtApprovedBy.setText(" : "+pStatus.getApprovedBy());
                }

                // Shows the user notes, or only the separator when there are none.
                if(pStatus.getUserNotes().equals("") && pStatus.getUserNotes().isEmpty())
                {
                    userNotesText.setText(" : ");
                }
                else
                {
                    userNotesText.setText(" : "+pStatus.getUserNotes());
                }
                // The dialog is shown only after every text field is filled, so it never appears
                // half populated.
                dialog.show();
            }   });

        return rootView;
    }

    /**
     * Shows the progress bar, reads the chosen status and builds the six named SOAP parameters for
     * the getPaymentdetails method, then hands them to initiateServiceCall.
     */
    public void ServiceCall()
    {
        progressBar.setVisibility(View.VISIBLE);
        String webMethName = "getPaymentdetails";
        // Reads the spinner's current text, so the server receives labels such as "PENDING-IN
        // PROCESS" exactly as listed in statusOptions.
        String tcUserAction = statusSpinner.getSelectedItem().toString();

        PropertyInfo fnumber = new PropertyInfo();
        PropertyInfo year = new PropertyInfo();
        PropertyInfo branch = new PropertyInfo();
        PropertyInfo ldstring = new PropertyInfo();
        PropertyInfo tcclientcode = new PropertyInfo();
        PropertyInfo userAction =new PropertyInfo();

        // Firm number, financial year, branch, data string and client code all come from the
        // shared Constants fields, so they must be set before this call is made.
        fnumber.setName("lcFirmNumber");
        fnumber.setValue(Constants.ConLDFirmNum);

        year.setName("lcFinancialYear");
        year.setValue(Constants.ConLDFinYrs);

        branch.setName("lcBranchId");
        branch.setValue(Constants.ConBranchId);

        ldstring.setName("lcDataString");
        ldstring.setValue(Constants.LD_ConStr);

        tcclientcode.setName("tcClientcode");
        tcclientcode.setValue(Constants.LD_UID);

        userAction.setName("tcUserAction");
        userAction.setValue(tcUserAction);

        // The parameters are passed in this fixed order, ending with the chosen status.
        PropertyInfo[] arrProp = {fnumber,year,branch,ldstring,tcclientcode,userAction};

        // Returns at once; the reply is handled on a background thread and reaches the screen
        // through handler or posted runnables.
        initiateServiceCall(webMethName, arrProp);
    }

    /**
     * Runs the web service call off the main thread and routes the reply: an empty reply gives a
     * connection alert, a "99~" reply is parsed, and any other reply is shown as the alert text.
     */
    public void initiateServiceCall(final String serviceName, final PropertyInfo[] arrProp)
    {
        // Each call starts its own thread, and nothing here stops an earlier one, so two quick
        // taps can both write paymentStatuses.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The network call blocks this worker thread until the service answers.
                    String s = AndroidUtils.callWebService(serviceName, arrProp);
                    Message msg = new Message();
                    msg.obj = s;

                    // An empty reply is treated as a failed connection; for an empty string both
                    // contains checks are false, so the branch depends only on the reply being
                    // empty.
                    if (s.equals("") && !s.contains("99") && !s.contains("01"))
                    {
                        // Dialogs must be built on the main thread, so the alert is posted to the
                        // main looper with a 50 ms delay.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // If the fragment is no longer attached there is no activity to
                                // host the dialog, so the alert is skipped.
                                if (getActivity() == null) return;
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not connect to server");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The progress bar is hidden only when the user dismisses
                                        // the alert, so it keeps spinning behind the dialog.
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });

                                alertDialog.show();
                            }
                        }, 50);
                    }
                    else if(s.startsWith("99~"))
                    {
                        // Splitting on the tilde with limit -1 keeps empty parts; for
                        // "99~{"GT":[...]}" split[1] is the JSON text. Only the text between the
                        // first and second tilde is parsed.
                        String[] split = s.split("\\~", -1);
                        // Parsing runs on this worker thread, and jsonParse hands its results back
                        // to the main thread itself.
                        jsonParse(split[1]);

                    }
                    else
                    {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (getActivity() == null) return;
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                // Any other reply, such as an error code and message from the
                                // server, is shown to the user as the alert text.
                                alertDialog.setMessage(s);
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });

                                alertDialog.show();

                            }
                        }, 50);
                    }
                }
                catch (NullPointerException e)
                {
                    // A null reply makes s.equals throw NullPointerException, which is reported
                    // and then ends in the UI reset below.
                    MyApplication.getInstance().trackException(e);
                    // The views are reset on the main thread after 100 ms, since this catch runs
                    // on the worker thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressBar.setVisibility(View.INVISIBLE);
                            resultList.setEnabled(true);
                            statusSpinner.setEnabled(true);

                        }
                    }, 100);
                }
            }
        });
        thread.start();
    }

    /**
     * Turns the JSON text into PaymentStatusGetSet rows, one for each entry of the "GT" array,
     * filling every missing, empty or "null" field with a default. It then asks handler to show
     * the rows, or shows "No Record Found" when the array is empty.
     */
    public void jsonParse(String result)
    {
        try {

            JSONObject jObj = new JSONObject(result);
            // A reply without a "GT" array throws JSONException here, which skips all rows and
            // only resets the views in the catch below.
            JSONArray jsonParamsArray = jObj.getJSONArray("GT");
            if (jsonParamsArray.length() != 0)
            {

                // A new list is built rather than adding to the old one, so rows from an earlier
                // search are never mixed in.
                paymentStatuses = new ArrayList<PaymentStatusGetSet>();
                for (int a = 0; a < jsonParamsArray.length(); a++) {

                    PaymentStatusGetSet pStatus = new PaymentStatusGetSet();
                    JSONObject jObj1 = jsonParamsArray.getJSONObject(a);

                    // The fields below share one rule: a missing key or a value of "" or "null"
                    // gets a default, and getString returns the text "null" for a JSON null, so
                    // that text counts as absent too. Example: {"NTOKENNUMBER":null} stores the
                    // token "0".
                    if (jObj1.has("NTOKENNUMBER")) {

                        if (!jObj1.getString("NTOKENNUMBER").equals("") && !jObj1.getString("NTOKENNUMBER").equals("null") && !jObj1.getString("NTOKENNUMBER").equals(null))
                        {
                            pStatus.setTokenNo(jObj1.getString("NTOKENNUMBER"));
                        }
                        else
                        {
                            pStatus.setTokenNo("0");
                        }
                    }
                    else
                    {
                        pStatus.setTokenNo("0");
                    }
                    if (jObj1.has("DREQUESTDATE")) {

                        // Only the raw date text is checked for emptiness; a present value is
                        // stored after conversion by Encryption.DateTime.
                        if (!jObj1.getString("DREQUESTDATE").equals("") && !jObj1.getString("DREQUESTDATE").equals("null") && !jObj1.getString("DREQUESTDATE").equals(null))
                        {
                            Encryption encryption = new Encryption();
                            pStatus.setRequestDate(encryption.DateTime(jObj1.getString("DREQUESTDATE")));
                        }
                        else
                        {
                            // A present but empty request date is stored as "", while a missing
                            // key below stores "0", so the dialog can show either.
                            pStatus.setRequestDate("");
                        }


                    } else {
                        pStatus.setRequestDate("0");
                    }
                    if (jObj1.has("NAMOUNTREQUESTED")) {

                        if (!jObj1.getString("NAMOUNTREQUESTED").equals("") && !jObj1.getString("NAMOUNTREQUESTED").equals("null") && !jObj1.getString("NAMOUNTREQUESTED").equals(null))
                        {
                            // The requested amount is kept untrimmed, unlike most text fields, and
                            // defaults to "0.00" when absent.
                            pStatus.setAmountRequested(jObj1.getString("NAMOUNTREQUESTED"));

                        }
                        else
                        {
                            pStatus.setAmountRequested("0.00");
                        }

                    } else {
                        pStatus.setAmountRequested("0.00");
                    }
                    if (jObj1.has("CREQUESTEDBY"))
                    {

                        if (!jObj1.getString("CREQUESTEDBY").equals("") && !jObj1.getString("CREQUESTEDBY").equals("null") && !jObj1.getString("CREQUESTEDBY").equals(null))
                        {
                            // Text fields from here on are trimmed before storing, so padded
                            // values such as "ABC   " become "ABC".
                            pStatus.setRequestedBy(jObj1.getString("CREQUESTEDBY").trim());
                        }
                        else
                        {
                            pStatus.setRequestedBy("");
                        }

                    } else
                    {
                        pStatus.setRequestedBy("");
                    }

                    if (jObj1.has("CUSERNOTES"))
                    {

                        if (!jObj1.getString("CUSERNOTES").equals("") && !jObj1.getString("CUSERNOTES").equals("null") && !jObj1.getString("CUSERNOTES").equals(null))
                        {
                            pStatus.setUserNotes(jObj1.getString("CUSERNOTES").trim());
                        }
                        else
                        {
                            pStatus.setUserNotes("");
                        }

                    } else
                    {
                        pStatus.setUserNotes("");
                    }

                    if (jObj1.has("CSTATUS"))
                    {

                        if (!jObj1.getString("CSTATUS").equals("") && !jObj1.getString("CSTATUS").equals("null") && !jObj1.getString("CSTATUS").equals(null))
                        {
                            pStatus.setStatus(jObj1.getString("CSTATUS").trim());
                        }
                        else
                        {
                            pStatus.setStatus("");
                        }

                    } else
                    {
                        pStatus.setStatus("");
                    }

                    if (jObj1.has("CBANKCODE"))
                    {

                        if (!jObj1.getString("CBANKCODE").equals("") && !jObj1.getString("CBANKCODE").equals("null") && !jObj1.getString("CBANKCODE").equals(null))
                        {
                            pStatus.setBankCode(jObj1.getString("CBANKCODE").trim());
                        }
                        else
                        {
                            pStatus.setBankCode("");
                        }

                    } else
                    {
                        pStatus.setBankCode("");
                    }

                    if (jObj1.has("BANKNAME"))
                    {

                        if (!jObj1.getString("BANKNAME").equals("") && !jObj1.getString("BANKNAME").equals("null") && !jObj1.getString("BANKNAME").equals(null))
                        {
                            pStatus.setBankName(jObj1.getString("BANKNAME").trim());
                        }
                        else
                        {
                            pStatus.setBankName("");
                        }

                    } else
                    {
                        pStatus.setBankName("");
                    }

                    if (jObj1.has("CBANKMODEOFTRANSFER"))
                    {

                        if (!jObj1.getString("CBANKMODEOFTRANSFER").equals("") && !jObj1.getString("CBANKMODEOFTRANSFER").equals("null") && !jObj1.getString("CBANKMODEOFTRANSFER").equals(null))
                        {
                            pStatus.setModeTransfer(jObj1.getString("CBANKMODEOFTRANSFER").trim());
                        }
                        else
                        {
                            pStatus.setModeTransfer("");
                        }

                    } else
                    {
                        pStatus.setModeTransfer("");
                    }
                    if (jObj1.has("CACCEPTEDMODE"))
                    {

                        if (!jObj1.getString("CACCEPTEDMODE").equals("") && !jObj1.getString("CACCEPTEDMODE").equals("null") && !jObj1.getString("CACCEPTEDMODE").equals(null))
                        {
                            pStatus.setacceptedMode(jObj1.getString("CACCEPTEDMODE").trim());
                        }
                        else
                        {
                            pStatus.setacceptedMode("");
                        }

                    } else
                    {
                        pStatus.setacceptedMode("");
                    }

                    if (jObj1.has("CBANKACCOUNTNUMBER"))
                    {

                        if (!jObj1.getString("CBANKACCOUNTNUMBER").equals("") && !jObj1.getString("CBANKACCOUNTNUMBER").equals("null") && !jObj1.getString("CBANKACCOUNTNUMBER").equals(null))
                        {
                            pStatus.setBankAccNo(jObj1.getString("CBANKACCOUNTNUMBER").trim());
                        }
                        else
                        {
                            pStatus.setBankAccNo("");
                        }

                    } else
                    {
                        pStatus.setBankAccNo("");
                    }

                    if (jObj1.has("CIFSCCODE"))
                    {

                        // The IFSC code is trimmed only for the emptiness test, so a blank-only
                        // value counts as empty, but a present value is stored with its spaces.
                        if (!jObj1.getString("CIFSCCODE").trim().equals("") && !jObj1.getString("CIFSCCODE").equals("null"))
                        {
                            pStatus.setIfscCode(jObj1.getString("CIFSCCODE"));
                        }
                        else
                        {
                            pStatus.setIfscCode("");
                        }

                    } else
                    {
                        pStatus.setIfscCode("");
                    }

                    if (jObj1.has("CVOUCHERNUMBER"))
                    {

                        if (!jObj1.getString("CVOUCHERNUMBER").equals("") && !jObj1.getString("CVOUCHERNUMBER").equals("null") && !jObj1.getString("CVOUCHERNUMBER").equals(null))
                        {
                            pStatus.setVoucherNo(jObj1.getString("CVOUCHERNUMBER").trim());
                        }
                        else
                        {
                            pStatus.setVoucherNo("");
                        }


                    } else
                    {
                        pStatus.setVoucherNo("");
                    }

                    if (jObj1.has("CREALIZATIONSTATUS"))
                    {

                        if (!jObj1.getString("CREALIZATIONSTATUS").equals("") && !jObj1.getString("CREALIZATIONSTATUS").equals("null") && !jObj1.getString("CREALIZATIONSTATUS").equals(null))
                        {
                            pStatus.setRealizationStatus(jObj1.getString("CREALIZATIONSTATUS").trim());
                        }
                        else
                        {
                            pStatus.setRealizationStatus("");
                        }

                    } else
                    {
                        pStatus.setRealizationStatus("");
                    }

                    if (jObj1.has("CENTRYDONEAT"))
                    {

                        if (!jObj1.getString("CENTRYDONEAT").equals("") && !jObj1.getString("CENTRYDONEAT").equals("null") && !jObj1.getString("CENTRYDONEAT").equals(null))
                        {
                            pStatus.setEntryDoneat(jObj1.getString("CENTRYDONEAT").trim());
                        }
                        else
                        {
                            pStatus.setEntryDoneat("");
                        }

                    } else
                    {
                        pStatus.setEntryDoneat("");
                    }

                    // A missing approved credit becomes "", not "0.00" as for the requested
                    // amount, so the dialog shows a blank accepted amount.
                    if (jObj1.has("NAPPROVEDCREDIT"))
                    {

                        if (!jObj1.getString("NAPPROVEDCREDIT").equals("") && !jObj1.getString("NAPPROVEDCREDIT").equals("null") && !jObj1.getString("NAPPROVEDCREDIT").equals(null))
                        {
                            pStatus.setApprovedCredit(jObj1.getString("NAPPROVEDCREDIT").trim());
                        }
                        else
                        {
                            pStatus.setApprovedCredit("");
                        }

                    } else
                    {
                        pStatus.setApprovedCredit("");
                    }

                    if (jObj1.has("CAPPROVEDBY"))
                    {

                        if (!jObj1.getString("CAPPROVEDBY").equals("") && !jObj1.getString("CAPPROVEDBY").equals("null") && !jObj1.getString("CAPPROVEDBY").equals(null))
                        {
                            pStatus.setApprovedBy(jObj1.getString("CAPPROVEDBY").trim());
                        }
                        else
                        {
                            pStatus.setApprovedBy("");
                        }

                    } else
                    {
                        pStatus.setApprovedBy("");
                    }

                    // Same conversion as the request date, but a missing key and an empty value
                    // both give "".
                    if (jObj1.has("DAPPROVEDDATE"))
                    {

                        if (!jObj1.getString("DAPPROVEDDATE").equals("") && !jObj1.getString("DAPPROVEDDATE").equals("null") && !jObj1.getString("DAPPROVEDDATE").equals(null))
                        {
                            Encryption encryption = new Encryption();
                            pStatus.setApprovedDate(encryption.DateTime(jObj1.getString("DAPPROVEDDATE")));
                        }
                        else
                        {
                            pStatus.setApprovedDate("");
                        }

                    } else
                    {
                        pStatus.setApprovedDate("");
                    }
                    // Unlike the other fields, this one has no branch for a missing key, so the
                    // source is set only when the key exists.
                    if (jObj1.has("CSOURCE"))
                    {
                        if (!jObj1.getString("CSOURCE").equals("") && !jObj1.getString("CSOURCE").equals("null") && !jObj1.getString("CSOURCE").equals(null))
                        {
                            pStatus.setSource(jObj1.getString("CSOURCE").trim());
                        }
                        else
                        {
                            pStatus.setSource("");
                        }
                    }

                    // Rows keep the server's order, so the list position matches the index in the
                    // "GT" array.
                    paymentStatuses.add(pStatus);
                }
                // Safe to call from the worker thread because handler sends the message to the
                // main thread, where the list is bound.
                handler.sendEmptyMessage(1);
            }
            else
            {

                // With an empty array the "No Record Found" alert is posted to the main thread
                // after a one-second delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // There is no attached-activity check here; if building or showing the
                            // dialog throws, the catch below reports it and resets the views
                            // instead.
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Dismissing the alert hides the progress bar and makes sure
                                    // the list and spinner are enabled.
                                    progressBar.setVisibility(View.INVISIBLE);
                                    resultList.setEnabled(true);
                                    statusSpinner.setEnabled(true);

                                }
                            });

                            alertDialog.show();
                        }
                        catch (Exception e)
                        {
                            MyApplication.getInstance().trackException(e);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    resultList.setEnabled(true);
                                    statusSpinner.setEnabled(true);

                                }
                            }, 100);
                        }
                    }
                }, 1000);
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON ends here; the view reset is posted to the main looper because this
            // method runs on the worker thread.
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    resultList.setEnabled(true);
                    statusSpinner.setEnabled(true);
                }
            });
        }
    }

    /**
     * The spinner adapter is set once the view exists; statusSpinner was found in onCreateView,
     * which runs first, and the first entry "ALL" becomes the initial selection.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Each spinner row uses the app's custom item layout instead of the platform's default
        // spinner row.
        int spin_status_text = R.layout.custom_sdpinner_item;
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(),spin_status_text,statusOptions);
        statusSpinner.setAdapter(statusAdapter);
    }

}
