/*
 * Fetches lookup lists (occupation, country, state or city) from a SOAP web service and loads them
 * into an AutoCompleteTextView. Each ServiceCall method records the lookup kind in serviceType,
 * hides the keyboard, builds the named parameters and calls initiateSerViceCall, which calls the
 * service on a new thread. The reply is classified in fileHandler; a reply starting with "99~" is
 * parsed by jsonParsing into lookupList, and every UI change is posted to the main looper.
 * serviceType, lookupList and adapter are shared by all calls on one instance.
 */
package com.dramerio.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dramerio.CustAdapter.CustAdaLookUpAdapter;
import com.dramerio.CustAdapter.LookupGetSet;
import com.dramerio.app.MyApplication;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class LookUpServiceCall {

    /**
     * The activity supplies the keyboard service, the focused window and the dialog context.
     */
    Activity activity;
    ProgressBar progressBar;
    AutoCompleteTextView autoCompleteView;
    CustAdaLookUpAdapter adapter;
    /**
     * Read by jsonParsing when the reply arrives, not when the request starts, so a call started
     * before an earlier one returns decides how both replies are parsed.
     */
    String serviceType = "";
    /**
     * Replaced with a new list on each successful parse and handed to the adapter when the posted
     * runnable runs.
     */
    List<LookupGetSet> lookupList;

    public LookUpServiceCall(Activity activity, ProgressBar mProgressBar, AutoCompleteTextView autoCompleteTextView) {
        this.activity = activity;
        progressBar = mProgressBar;
        autoCompleteView = autoCompleteTextView;
    }

    /**
     * Unlike the other three lookups, this one does not make the progress bar visible, though the
     * reply handling still hides it.
     */
    public void ServiceCallOccupation() {
        serviceType = "occupation";
        try {
            // getCurrentFocus() can be null when no view has focus; the exception this causes is
            // caught, so the request still goes out.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ignored) {
           ignored.getMessage();
        }

        // The first four parameters are the same in every lookup and come from Constants; an empty
        // tcOccupation is added as the fifth.
        PropertyInfo[] pi;
        pi = new PropertyInfo[5];
        pi[0] = new PropertyInfo();
        pi[1] = new PropertyInfo();
        pi[2] = new PropertyInfo();
        pi[3] = new PropertyInfo();
        pi[4] = new PropertyInfo();

        pi[0].setName("lcFirmNumber");
        pi[0].setValue(Constants.ConLDFirmNum);
        pi[1].setName("lcFinancialYear");
        pi[1].setValue(Constants.ConLDFinYrs);
        pi[2].setName("lcBranchId");
        pi[2].setValue(Constants.ConBranchId);
        pi[3].setName("lcDataString");
        pi[3].setValue(Constants.LD_ConStr);
        pi[4].setName("tcOccupation");
        pi[4].setValue("");
        initiateSerViceCall("getKraOccupation", pi);
    }

    /**
     * Country sends only the four shared parameters.
     */
    public void ServiceCallCountry() {
        serviceType = "country";
        progressBar.setVisibility(View.VISIBLE);
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ignored) {
            ignored.getMessage();
        }

        PropertyInfo[] pi;
        pi = new PropertyInfo[4];
        pi[0] = new PropertyInfo();
        pi[1] = new PropertyInfo();
        pi[2] = new PropertyInfo();
        pi[3] = new PropertyInfo();


        pi[0].setName("lcFirmNumber");
        pi[0].setValue(Constants.ConLDFirmNum);
        pi[1].setName("lcFinancialYear");
        pi[1].setValue(Constants.ConLDFinYrs);
        pi[2].setName("lcBranchId");
        pi[2].setValue(Constants.ConBranchId);
        pi[3].setName("lcDataString");
        pi[3].setValue(Constants.LD_ConStr);
        initiateSerViceCall("getCountrymasterdetails", pi);
    }

    /**
     * State adds the caller's country as tcCountry; here serviceType is set after the keyboard
     * step, but still before the request starts.
     */
    public void ServiceCallState(String dCountry) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ignored) {
            ignored.getMessage();
        }
        serviceType = "state";
        PropertyInfo[] pi;
        pi = new PropertyInfo[5];
        pi[0] = new PropertyInfo();
        pi[1] = new PropertyInfo();
        pi[2] = new PropertyInfo();
        pi[3] = new PropertyInfo();
        pi[4] = new PropertyInfo();

        pi[0].setName("lcFirmNumber");
        pi[0].setValue(Constants.ConLDFirmNum);
        pi[1].setName("lcFinancialYear");
        pi[1].setValue(Constants.ConLDFinYrs);
        pi[2].setName("lcBranchId");
        pi[2].setValue(Constants.ConBranchId);
        pi[3].setName("lcDataString");
        pi[3].setValue(Constants.LD_ConStr);
        pi[4].setName("tcCountry");
        pi[4].setValue(dCountry);

        initiateSerViceCall("getStatemasterdetails", pi);
    }

    /**
     * City sends both country and state as tcCountry and tcState, six parameters in all.
     */
    public void ServiceCallCity(String dCountry, String dState) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ignored) {
            ignored.getMessage();
        }
        serviceType = "city";
        PropertyInfo[] pi;
        pi = new PropertyInfo[6];
        pi[0] = new PropertyInfo();
        pi[1] = new PropertyInfo();
        pi[2] = new PropertyInfo();
        pi[3] = new PropertyInfo();
        pi[4] = new PropertyInfo();
        pi[5] = new PropertyInfo();

        pi[0].setName("lcFirmNumber");
        pi[0].setValue(Constants.ConLDFirmNum);
        pi[1].setName("lcFinancialYear");
        pi[1].setValue(Constants.ConLDFinYrs);
        pi[2].setName("lcBranchId");
        pi[2].setValue(Constants.ConBranchId);
        pi[3].setName("lcDataString");
        pi[3].setValue(Constants.LD_ConStr);
        pi[4].setName("tcCountry");
        pi[4].setValue(dCountry);
        pi[5].setName("tcState");
        pi[5].setValue(dState);

        initiateSerViceCall("getCitymasterdetails", pi);
    }

    /**
     * Each call starts a new thread, so the caller is never blocked; results reach the UI only
     * through posts to the main looper.
     */
    public void initiateSerViceCall(final String serviceName, final PropertyInfo[] pi) {

        Thread loadData = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Blocking web-service call on the worker thread; its text result goes
                    // straight to fileHandler.
                    String response = AndroidUtils.callWebService(serviceName, pi);
                    final Message msg = new Message();
                    msg.obj = response;
                    fileHandler(response);
                } catch (Exception e) {
                    // When the call itself throws, the exception goes to trackException and only
                    // the progress bar is hidden, 100 ms later, with no message shown.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }

            // Runs on the worker thread and chooses between a connection alert, JSON parsing, or
            // showing the reply as a server message.
            public void fileHandler(final String s) {
                try {
                    // These exact texts, a blank reply, or any reply mentioning an unresolved
                    // hostname count as no connection and get one fixed alert.
                    if (s.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || s.trim().equals("") || s.trim().equals("java.net.SocketTimeoutException") || s.trim().contains("No address associated with hostname")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Dialogs must be built on the main thread, so the alert is posted to the
                        // main looper, here after a one second delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server please try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                // The dialog cannot be cancelled, so OK is the only way out; it
                                // closes the dialog and hides the progress bar.
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });

                                alertDialog.show();
                            }
                        }, 1000);
                    } else {
                        // A success reply is split on '~' and only the second piece is parsed:
                        // "99~{...}" passes "{...}", while a bare "99~" splits to one element, so
                        // response[1] throws and the catch below handles it.
                        if (s.trim().startsWith("99~")) {
                            String[] response = s.split("\\~");
                            jsonParsing(response[1]);
                        } else {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(s.trim());
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 1000);
                        }
                    }
                } catch (Exception e) {
                    // Also reached when the reply is null, since s.trim() throws; the progress bar
                    // is hidden and a toast shows fixed timeout text whatever the cause.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // Toast needs a looper, so it is shown from this main-looper post.
                            Toast.makeText(activity, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                }

            }
        });
        loadData.start();
    }

    /**
     * Expects a JSON object whose "GT" array holds one object per entry; each entry becomes one
     * LookupGetSet whose fields depend on serviceType.
     */
    public void jsonParsing(String jsonstr) {
        JSONArray jArray = null;
        JSONObject jObj;
        try {
            jObj = new JSONObject(jsonstr);
            jArray = jObj.getJSONArray("GT");
            // A fresh list for each reply; the previous list object is left as it was.
            lookupList = new ArrayList<>();
            if (jArray.length() != 0) {
                for (int i = 0; i < jArray.length(); i++) {

                    LookupGetSet lookupGetSet = new LookupGetSet();
                    JSONObject c = jArray.getJSONObject(i);
                    // The four checks are independent but only one can match; with any other
                    // serviceType the entry is added with nothing set.
                    if (serviceType.trim().equals("country")) {

                        // A JSON null read through getString comes back as the text "null", so
                        // that text is treated like a missing key and gives an empty name.
                        if (c.has("CCOUNTRY") && !c.getString("CCOUNTRY").equals("null")) {

                            lookupGetSet.setName(c.getString("CCOUNTRY").trim());
                        } else {
                            lookupGetSet.setName("");
                        }
                    }
                    if (serviceType.trim().equals("state")) {
                        if (c.has("CSTATE") && !c.getString("CSTATE").equals("null")) {

                            lookupGetSet.setName(c.getString("CSTATE").trim());
                        } else {
                            lookupGetSet.setName("");
                        }
                    }
                    if (serviceType.trim().equals("city")) {
                        if (c.has("CCITY") && !c.getString("CCITY").equals("null")) {

                            lookupGetSet.setName(c.getString("CCITY").trim());
                        } else {
                            lookupGetSet.setName("");
                        }
                    }
                    if (serviceType.trim().equals("occupation")) {
                        if (c.has("COCCUPATIONDESC") && !c.getString("COCCUPATIONDESC").equals("null")) {

                            lookupGetSet.setName(c.getString("COCCUPATIONDESC").trim());
                        } else {
                            lookupGetSet.setName("");
                        }
                        // Occupation is the only lookup that also fills a code, using the same
                        // missing-or-"null" rule.
                        if (c.has("COCCUPATIONCODE") && !c.getString("COCCUPATIONCODE").equals("null")) {

                            lookupGetSet.setCode(c.getString("COCCUPATIONCODE").trim());
                        } else {
                            lookupGetSet.setCode("");
                        }
                    }
                    // Entries are added even when their name is empty, so the list length always
                    // equals the array length.
                    lookupList.add(lookupGetSet);
                }
                // The adapter is built on the main thread one second later, reading lookupList at
                // that moment, and any exception there is swallowed.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            adapter = new CustAdaLookUpAdapter(activity, R.layout.layout_autocomplete_item, lookupList);
                            autoCompleteView.setAdapter(adapter);
                        } catch (Exception ignored) {
                            ignored.getMessage();
                        }
                    }
                }, 1000);
            } else {
                // An empty "GT" array leaves the current adapter in place and only hides the
                // progress bar.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }
        } catch (Exception ignored) {
            // A reply that is not valid JSON or has no "GT" array is dropped without a message and
            // nothing is posted, so the progress bar keeps its state.
            ignored.getMessage();
        }
    }
}
