/*
 * Shows a portfolio screen whose tab fragment is placed at start-up, and lets the user request the
 * portfolio percentage report as a PDF or an Excel file, then download and share it. A confirmed
 * dialog builds ten named request parameters and passes them to makePdfService, which calls the
 * web service on a worker thread and stores the reply in serverResponse. A reply starting with
 * "99~" sends message 1 to messageHandler on the main thread. The handler then takes the file name
 * from the reply, queues a tagged Volley download, writes the bytes to a file and opens a share
 * chooser. Going back stops new downloads and cancels queued ones, and stopping cancels queued
 * ones; profile and popup menus offer navigation and logout.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The activity's fields are shared between the UI listeners, the worker thread started by
 * makePdfService and the Volley callbacks.
 */
public class PortFolioMain extends AppCompatActivity {

    /**
     * Screen Name : PortFolioMain
     */

    //variable declaration
    FragmentManager fragmentManager;
    /**
     * Used once in onCreate to place the tab fragment.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * The three image views act as buttons: the profile menu, PDF export and Excel export.
     */
    ImageView userProfileView,downloadPdfView,downloadXlsView;

    /**
     * One builder is reused by both export buttons, so each click resets its message and buttons
     * before calling create.
     */
    AlertDialog.Builder alertDialogBuilder;

    /**
     * The spinner is shown when an export starts and hidden on every outcome handled below: write
     * failure, network error, failure dialog OK, or just before the share chooser opens.
     */
    ProgressBar progressBar;

    /**
     * This tag marks each download request so that onBackPressed and onStop can cancel it with
     * cancelAll.
     */
    public static final String TAG = "Download PDF";
    /**
     * Holds only the queue made for the latest download; each download replaces it with a new
     * queue.
     */
    RequestQueue requestQueue;

    /**
     * Both are set in the download callback: the folder and the file inside it that receives the
     * report bytes.
     */
    File downloadDir = null;
    File pdfFile = null;

    /**
     * Created in onCreate on the main thread, so the worker thread can pass results back to the UI
     * through it.
     */
    Handler messageHandler = null;
    /**
     * Written by the worker thread before it sends message 1, then read by the handler to get the
     * file name.
     */
    String serverResponse="";
    /**
     * Set to false only in onBackPressed; while false, the handler skips queuing a download.
     */
    boolean keepDownloading=true;

    //onCreate Definition
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port_folio_main);

        // A VmPolicy built with no detections or penalties replaces any VM policy already set, so
        // no VM-level StrictMode checks apply in this process afterwards.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        userProfileView = (ImageView)findViewById(R.id.userPro);
        downloadPdfView = (ImageView)findViewById(R.id.downloadPdf);
        downloadXlsView = (ImageView)findViewById(R.id.downloadXls);

        alertDialogBuilder = new AlertDialog.Builder(this);

        progressBar = (ProgressBar) findViewById(R.id.pgBar);
        // MULTIPLY combines the spinner's colours with rgb(51, 255, 225) to tint it.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        // Builds a popup from user_profile, then reuses onPrepareOptionsMenu on the popup's menu,
        // which clears and re-inflates it and sets the greeting title before the popup is shown.
        userProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(PortFolioMain.this, view);

                popupMenu.getMenuInflater()
                        .inflate(R.menu.user_profile, popupMenu.getMenu());

                onPrepareOptionsMenu(popupMenu.getMenu());

                popupMenu.show();
            }
        });

        // The PDF and Excel exports share this same flow; only the lcMenuName value differs.
        downloadPdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialogBuilder.setMessage("Do you want to Download and Share Pdf ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                        // The spinner is shown before the request starts and stays visible until
                        // the handler, the failure dialog or an error path hides it.
                        progressBar.setVisibility(View.VISIBLE);
                                Constants.pdfOptionName = "Portfolio Returns % Report";

                                try {
                                    // The ten parameters are sent in this order with these exact
                                    // names, so any change has to match what the getPortPercentage
                                    // service expects; index 4 is always the number 1.
                                    PropertyInfo[] propertyInfos = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};


                                    propertyInfos[0].setName("lcFirmNumber");//1
                                    propertyInfos[0].setValue(Constants.ConLDFirmNum);

                                    propertyInfos[1].setName("ldStartdate");//2
                                    propertyInfos[1].setValue(Constants.PortStartDate);

                                    propertyInfos[2].setName("ldEnddate");//3
                                    propertyInfos[2].setValue(Constants.PortEndDate);

                                    propertyInfos[3].setName("ldFinancialStartDate");//4
                                    propertyInfos[3].setValue(Constants.ConStartDt);

                                    propertyInfos[4].setName("lnAngleselection");//5
                                    propertyInfos[4].setValue(1);

                                    propertyInfos[5].setName("lcClientcode");//6
                                    propertyInfos[5].setValue(Constants.LD_UID);

                                    propertyInfos[6].setName("lcBranchId");//7
                                    propertyInfos[6].setValue(Constants.ConBranchId);

                                    propertyInfos[7].setName("lcFinancialYear");//8
                                    propertyInfos[7].setValue(Constants.ConLDFinYrs);

                                    propertyInfos[8].setName("lcDataString");//9
                                    propertyInfos[8].setValue(Constants.LD_ConStr);

                                    propertyInfos[9].setName("lcMenuName");//10
                                    // Without a suffix this menu name requests the PDF form of the
                                    // report; the Excel button sends the same name ending in
                                    // "~xls".
                                    propertyInfos[9].setValue("Portfolio Percentage");


                                    // Returns as soon as the worker thread starts; the result
                                    // arrives later through messageHandler or a posted failure
                                    // dialog.
                                    makePdfService("getPortPercentage", propertyInfos);

                                } catch (Exception ex) {
                                    // Only errors from building the parameters or starting the
                                    // thread reach this catch; the spinner is hidden so the screen
                                    // does not stay busy.
                                    ex.getMessage();
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                // create runs after the builder is reconfigured, so the dialog gets the current
                // message and buttons.
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Share Report");
                alertDialog.show();
            }
        });

        // Same flow as the PDF button, except for the "~xls" menu name below.
        downloadXlsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialogBuilder.setMessage("Do you want to Download and Share Excel ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                progressBar.setVisibility(View.VISIBLE);
                                Constants.pdfOptionName = "Portfolio Returns % Report";

                                try {
                                    PropertyInfo[] propertyInfos = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};


                                    propertyInfos[0].setName("lcFirmNumber");//1
                                    propertyInfos[0].setValue(Constants.ConLDFirmNum);

                                    propertyInfos[1].setName("ldStartdate");//2
                                    propertyInfos[1].setValue(Constants.PortStartDate);

                                    propertyInfos[2].setName("ldEnddate");//3
                                    propertyInfos[2].setValue(Constants.PortEndDate);

                                    propertyInfos[3].setName("ldFinancialStartDate");//4
                                    propertyInfos[3].setValue(Constants.ConStartDt);

                                    propertyInfos[4].setName("lnAngleselection");//5
                                    propertyInfos[4].setValue(1);

                                    propertyInfos[5].setName("lcClientcode");//6
                                    propertyInfos[5].setValue(Constants.LD_UID);

                                    propertyInfos[6].setName("lcBranchId");//7
                                    propertyInfos[6].setValue(Constants.ConBranchId);

                                    propertyInfos[7].setName("lcFinancialYear");//8
                                    propertyInfos[7].setValue(Constants.ConLDFinYrs);

                                    propertyInfos[8].setName("lcDataString");//9
                                    propertyInfos[8].setValue(Constants.LD_ConStr);

                                    propertyInfos[9].setName("lcMenuName");//10
                                    // The "~xls" suffix on the menu name is the only thing that
                                    // selects Excel output; the share type below is chosen later
                                    // from the file name the server returns.
                                    propertyInfos[9].setValue("Portfolio Percentage~xls");


                                    makePdfService("getPortPercentage", propertyInfos);

                                } catch (Exception ex) {
                                    ex.getMessage();
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Share Report");
                alertDialog.show();
            }
        });

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so UI work and Volley setup below run on the UI thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 is handled; makePdfService sends it only when the reply starts
                // with "99~".
                if (msg.what == 1) {

                    // For a reply that reached here through message 1, the reply starts with
                    // "99~", so this check holds for that reply.
                    if (serverResponse.contains("99")) {

                        //response string has 2 part divided by ~ first part is code and 2nd part is file name
                        //function call to divide response string
                        String[] strarray = serverResponse.split("\\~");

                        // For a reply of "99~Report.pdf", split gives ["99", "Report.pdf"], so
                        // pdfName becomes "Report.pdf" and the URL becomes pdf1stUrl followed by
                        // "Report.pdf". If there are more '~' parts, only the second one is used.
                        Constants.pdfName = strarray[1];//assigning file name to constant pdf name
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;//creating api url - api added to the file name

                        String url = Constants.pdfUrl;

                        // After the user presses back this flag is false, so a reply that arrives
                        // late does not start a download.
                        if (keepDownloading) {
                            // A GET request whose listener gets the raw response body as bytes
                            // rather than text.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,

                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {
                                            // The body is processed only when it is not null.
                                            if (response != null) {
                                                try {
                                                    //check sd card present or not
                                                    CheckForSDCard isSDPresent = new CheckForSDCard();

                                                    // Directory variables
                                                    if (isSDPresent.isSDCardPresent()) {
                                                        //is sd card present then assigning it to sdcard
                                                        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                    } else {
                                                        //if sd card is not present then assigning to internal storage
                                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                    }

                                                    //if directory not present then create directory
                                                    if (!downloadDir.exists()) {
                                                        // mkdir creates only the last folder of the path, so
                                                        // the parent folder has to exist already.
                                                        downloadDir.mkdir();
                                                    }


                                                    // The name comes from the server reply, which is why
                                                    // it is checked against the folder before anything
                                                    // is written.
                                                    pdfFile = new File(downloadDir, Constants.pdfName);

                                                    //file must stay inside the download directory
                                                    if (!isInsideDirectory(downloadDir, pdfFile)) {
                                                        // A name such as "../x.pdf" resolves outside the
                                                        // folder and is rejected; the IOException goes to
                                                        // the catch below, which logs it and hides the
                                                        // spinner.
                                                        throw new IOException("Invalid file name: " + Constants.pdfName);
                                                    }

                                                    //if pdf file not exist(Full Path) then create pdf
                                                    if (!pdfFile.exists()) {
                                                        // An existing file is not an error: the
                                                        // FileOutputStream below truncates it and writes the
                                                        // new bytes.
                                                        pdfFile.createNewFile();
                                                    }

                                                    //Write To PDF Started
                                                    FileOutputStream pdfOStream = new FileOutputStream(pdfFile);
                                                    InputStream pdfIStream = new ByteArrayInputStream(response);

                                                    // Copies the body in 1024-byte chunks until read
                                                    // returns -1; for a 2500-byte body the writes are
                                                    // 1024, 1024 and 452 bytes.
                                                    int i = 0;
                                                    byte[] buffer = new byte[1024];

                                                    //reading content and write content to buffer
                                                    while ((i = pdfIStream.read(buffer)) != -1) {
                                                        pdfOStream.write(buffer, 0, i);
                                                    }

                                                    // A second copy goes to the app's private files
                                                    // folder under the same name, replacing any earlier
                                                    // one; openFileOutput throws if the name contains a
                                                    // path separator, and that exception goes to the
                                                    // catch below.
                                                    FileOutputStream outputStream = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                    outputStream.write(response);

                                                    Uri sendBackData = null;

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        sendBackData = FileProvider.getUriForFile(PortFolioMain.this, Constants.appPackage + ".fileprovider", pdfFile);
                                                    } else {
                                                        sendBackData = Uri.fromFile(pdfFile);
                                                    }

                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    // The MIME type follows the downloaded file: Excel for
                                                    // an .xls file, else PDF.
                                                    shareIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    // The stream Uri is the shared-storage file, not the
                                                    // private copy.
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, sendBackData);
                                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Sharing File from Mobile App...");
                                                    shareIntent.putExtra(Intent.EXTRA_TEXT,"Sharing Reports Generated...");
                                                    // The spinner is hidden before the chooser opens,
                                                    // because the chooser covers this screen.
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    startActivity(Intent.createChooser(shareIntent, "Sharing " + Constants.pdfName));
                                                    outputStream.close();

                                                } catch (Exception ex) {
                                                    // Any failure while writing or sharing is only
                                                    // logged and hides the spinner; no message is shown
                                                    // to the user.
                                                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Volley calls this for network and HTTP errors, including the
                                    // timeout set below; the user gets a short toast.
                                    error.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(PortFolioMain.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                }
                            }, null);

                            try {
                                // Each download makes a new queue with a HurlStack, and the field
                                // keeps it so the lifecycle methods can cancel its tagged
                                // requests.
                                requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }

                            // The timeout is 500000 ms, about 8.3 minutes. retry rethrows the
                            // error, so Volley never adds more time or retries after a timeout.
                            request.setRetryPolicy(new RetryPolicy() {
                                @Override
                                public int getCurrentTimeout() {
                                    return 500000;
                                }

                                @Override
                                public int getCurrentRetryCount() {
                                    return 500000;
                                }

                                @Override
                                public void retry(VolleyError arg0) throws VolleyError {
                                    throw arg0;
                                }
                            });
                        }
                    } else {
                        // Shows a non-cancelable failure dialog; only its OK button hides the
                        // spinner.
                        AlertDialog alertDialog=new AlertDialog.Builder(PortFolioMain.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Report Generation Failed");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        };


        //Fragment Work
        fragmentManager=getSupportFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();
        // The tab fragment replaces whatever is in containerViewRak each time onCreate runs,
        // including when the activity is recreated.
        fragmentTransaction.replace(R.id.containerViewRak,new PortfolioUtilTab()).commit();

    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. A separator is added
     * to the folder path so a sibling with a longer name does not match: "/sdcard/Downloads/x"
     * does not start with "/sdcard/Down/". The folder path itself does not match either, because
     * it lacks the trailing separator.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Runs the web service call on a new thread so the main thread is not blocked, and returns to
     * the UI only through messageHandler or a Runnable posted to the main looper.
     */
    public void makePdfService(final String methodName, final PropertyInfo[] arg) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {

                    final String res = AndroidUtils.callWebService(methodName, arg);//Webservice Call

                    Message msgObj = new Message();
                    msgObj.obj = res;

                    // Assigned before the message is sent, so the handler reads this reply and not
                    // an earlier one.
                    serverResponse = res;

                    // The success check needs the exact "99~" prefix; any other reply, including
                    // an empty one, goes to the failure dialog.
                    if (res.startsWith("99~")) {
                        messageHandler.sendEmptyMessage(1);
                    } else {
                        // Dialogs must be shown from the UI thread, so the failure dialog is
                        // posted to the main looper with a 50 ms delay instead of being shown from
                        // this worker thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog=new AlertDialog.Builder(PortFolioMain.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Report Generation Failed");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }
                } catch (NullPointerException exception) {
                    MyApplication.getInstance().trackException(exception);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                }
            }
        });

        t.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Both menu resources are inflated into the same options menu; onPrepareOptionsMenu below
        // then clears it and keeps only user_profile.
        inflater.inflate(R.menu.menu_main, menu);
        inflater.inflate(R.menu.user_profile, menu);
        return true;
    }

    /**
     * Builds a framework popup from menu_main, adjusts it through onPrepareOptionsMenu2, and
     * handles two items: menuss opens LDMenus and logout asks for confirmation.
     */
    public void showPopup(View v) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(PortFolioMain.this, LDMenus.class);
                    // With CLEAR_TOP, if LDMenus is already in the task, the activities above it
                    // are closed and it comes to the front instead of a new copy being stacked on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog alertDialog;
                    alertDialog = new AlertDialog.Builder(PortFolioMain.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // The NO button has an empty listener; pressing it only closes the dialog.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout erases every entry in the "MyPass" preferences and resets the
                            // shared user constants before opening the login screen in a new task
                            // that replaces the earlier screens.
                            SharedPreferences datapref = getSharedPreferences("MyPass", MODE_PRIVATE);
                            // commit writes the cleared preferences synchronously before the login
                            // screen opens.
                            datapref.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(PortFolioMain.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(PortFolioMain.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }

                // Returns false for every item, so the click is reported as not consumed.
                return false;
            }
        });
        popup.getMenuInflater()
                .inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first makes each call rebuild the menu from user_profile alone, so items do not
        // pile up when the menu is prepared again or when this is called for the profile popup.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item1 = menu.findItem(R.id.userInfo);
        // The title is read from Constants.UserName each time the menu is prepared, so it shows
        // the current value.
        item1.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * Not an override; showPopup calls it to rebuild the popup from menu_main. refrr is always
     * hidden, and logout is shown only when IsSingleLogin is exactly "YES", which must not be null
     * because equals is called on it.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item2 = menu.findItem(R.id.logout);
        MenuItem item3 = menu.findItem(R.id.refrr);
        item3.setVisible(false);
        if (Constants.IsSingleLogin.equals("YES")) {
            item2.setVisible(true);
        } else {
            item2.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag first means a web service reply that arrives after this point does not
        // start a new download.
        keepDownloading = false;
        if (requestQueue != null) {
            // Cancels only requests tagged with TAG in the most recent queue.
            requestQueue.cancelAll(TAG);
        }
        super.onBackPressed();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels tagged downloads when the screen is no longer visible, but leaves
        // keepDownloading unchanged, so a reply handled later can still start a download.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
