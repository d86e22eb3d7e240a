/*
 * An activity in which the user picks an attachment, either a gallery image or a PDF, sees its
 * name, and then submits it with values held in static fields of Constants in one SOAP call named
 * "IPVSave". The browse button opens ViewDialog, which starts a picker. onActivityResult reads the
 * chosen item, Base64-encodes it into encodedDocument and fills the two name views. The submit
 * button calls serviceCall, which builds twelve PropertyInfo entries and passes them to
 * initiateSerViceCall. That method runs the call on a new thread and posts alerts back to the main
 * looper, and whether the reply starts with "99", "01" or neither decides the alert and whether
 * the screen closes to LDMenus.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import in.gauriinfotech.commons.Commons;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;

public class InPersonDocument extends AppCompatActivity {

    Spinner documentTypeSpinner;
    TextView documentNameView, videoNameView;
    Button browseButton, submitButton;
    ProgressBar progressBar;
    /**
     * Holds the Base64 text of the last attachment picked and stays null until a pick succeeds;
     * serviceCall sends whatever it holds. Images arrive as JPEG re-encoded by encodeImage, and
     * PDFs as the raw file bytes from encodeFileToBase64Binary.
     */
    String encodedDocument;
    /**
     * Request code for gallery image picks; PDF picks use the literal 7. onActivityResult reads
     * this as this.requestCode because its parameter has the same name.
     */
    Integer requestCode= 1;

    /**
     * Set to the pick time as 14 digits (ddMMyyyyHHmmss) after each successful pick and in
     * showAlert.
     */
    String timestamp = "";
    /**
     * Only showAlert sets this, building it from the timestamp and the file name.
     */
    String uploadFileName = "";
    /**
     * Set to "attachment" at the start of both pick branches in onActivityResult.
     */
    String uploadType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_person_document);

        documentTypeSpinner = findViewById(R.id.spnDocType);
        documentNameView = findViewById(R.id.txtDocName);
        videoNameView = findViewById(R.id.txtVideoName);

        browseButton = findViewById(R.id.btnBrowse);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ViewDialog().showDialog(InPersonDocument.this);
            }
        });
        submitButton = findViewById(R.id.btnSubmit);
        progressBar = (ProgressBar) findViewById(R.id.pbNCS);
        // The filter goes on the progress bar's indeterminate drawable, multiplying its pixels by
        // rgb(0x33, 0xff, 0xe1).
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(0x33, 0xff, 0xe1), android.graphics.PorterDuff.Mode.MULTIPLY);

        // split takes a regex, so the pipe has to be escaped; an unescaped "|" would split between
        // every character. For example "A|B|C" gives three spinner items.
        String[] splitter = Constants.txtDocumentMode.split("\\|");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, splitter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        documentTypeSpinner.setAdapter(dataAdapter);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission depends on the name text that the pick handlers write, not on
                // encodedDocument itself.
                if (documentNameView.getText().equals("")) {
                    Toast.makeText(InPersonDocument.this, "Please select document", Toast.LENGTH_SHORT).show();
                } else {
                    serviceCall();
                }
            }
        });
    }

    /**
     * Shows the progress bar and builds the request parameters in a fixed order. The bar stays
     * visible until an alert's OK button or an error path hides it again.
     */
    public void serviceCall() {

        progressBar.setVisibility(View.VISIBLE);

        // The array length must match the twelve slots filled below, and each slot needs its own
        // PropertyInfo before setName is called, or setName throws a NullPointerException.
        PropertyInfo[] propertyInfos = new PropertyInfo[12];
        propertyInfos[0] = new PropertyInfo();
        propertyInfos[1] = new PropertyInfo();
        propertyInfos[2] = new PropertyInfo();
        propertyInfos[3] = new PropertyInfo();
        propertyInfos[4] = new PropertyInfo();
        propertyInfos[5] = new PropertyInfo();
        propertyInfos[6] = new PropertyInfo();
        propertyInfos[7] = new PropertyInfo();
        propertyInfos[8] = new PropertyInfo();
        propertyInfos[9] = new PropertyInfo();
        propertyInfos[10] = new PropertyInfo();
        propertyInfos[11] = new PropertyInfo();

        propertyInfos[0].setName("tcClientcode");
        propertyInfos[0].setValue(Constants.LD_UID);

        propertyInfos[1].setName("lcFirmnumber");
        propertyInfos[1].setValue(Constants.ConLDFirmNum);

        propertyInfos[2].setName("lcFinancialYear");
        propertyInfos[2].setValue(Constants.ConLDFinYrs);


        propertyInfos[3].setName("lcBranchId");
        propertyInfos[3].setValue(Constants.ConBranchId);

        propertyInfos[4].setName("lcDataString");
        propertyInfos[4].setValue(Constants.LD_ConStr);

        propertyInfos[5].setName("cMobile");
        propertyInfos[5].setValue(Constants.txtMobile);

        propertyInfos[6].setName("cQuestions");
        // Line breaks in the message become '|' so it is sent as one line; "a\nb" is sent as
        // "a|b".
        propertyInfos[6].setValue(Constants.txtMessage.replace("\n", "|"));

        propertyInfos[7].setName("pVedioclip");
        propertyInfos[7].setValue(Constants.vidBase64);

        propertyInfos[8].setName("pVedioclipFileName");
        propertyInfos[8].setValue(Constants.videoPath);

        propertyInfos[9].setName("cDocumenttype");
        // Sends the selected spinner entry, which is one of the strings split from
        // Constants.txtDocumentMode.
        propertyInfos[9].setValue(documentTypeSpinner.getSelectedItem());

        propertyInfos[10].setName("pUploadeddoc");
        propertyInfos[10].setValue(encodedDocument);

        propertyInfos[11].setName("pUploadeddocFileName");
        // The name sent includes the "Image" or "File" prefix added in onActivityResult, so
        // picking scan.pdf sends "Filescan.pdf".
        propertyInfos[11].setValue(documentNameView.getText().toString());

        initiateSerViceCall("IPVSave", propertyInfos);
    }


    /**
     * The network call runs on a new thread, and every view or dialog change is posted to the main
     * looper because views may only be touched on the main thread. Each path ends with the
     * progress bar hidden: at once (after 100 ms) on errors, or when the user taps OK on an alert.
     */
    private void initiateSerViceCall(final String methodName, final PropertyInfo[] propertyInfos) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Reachability is checked before calling. Without access, only the "Internet
                    // Not available" alert is shown, after a 1000 ms delay.
                    if (AppStatus.getInstance(InPersonDocument.this).isInternetAccessible()) {
                        try {
                            final String sz = AndroidUtils.callWebService(methodName, propertyInfos);
                            Message msg = new Message();
                            msg.obj = sz;
                            // Reply is a status code, then '~', then the message to show
                            final String[] parts;
                            // The reply is split on '~' and the text after it is shown. For
                            // example "99~Saved" shows "Saved". Tapping OK opens LDMenus and
                            // finishes this activity.
                            if (sz.startsWith("99")) {

                                // parts is final so the posted runnable can capture it; each
                                // branch that reads it assigns it once.
                                parts = sz.split("\\~");

                                // The alert is built 100 ms later on the main thread, as a dialog
                                // can't be created from this worker thread.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog diaBox = new AlertDialog.Builder(InPersonDocument.this).create();
                                        diaBox.setTitle("Alert");
                                        diaBox.setCancelable(false);
                                        diaBox.setMessage(parts[1]);
                                        diaBox.setIcon(R.drawable.spam);
                                        diaBox.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                Intent myintent = new Intent(InPersonDocument.this, LDMenus.class);
                                                startActivity(myintent);
                                                finish();
                                            }
                                        });
                                        // A reply that comes after the user has left has no window to show the alert in.
                                        if (!isFinishing()) {
                                            diaBox.show();
                                        }
                                    }
                                }, 100);

                            } else if (sz.startsWith("01")) {

                                // The message is taken the same way as for "99", but OK only hides
                                // the progress bar and leaves the screen open, keeping the picked
                                // document for another submit.
                                parts = sz.split("\\~");
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog diaBox = new AlertDialog.Builder(InPersonDocument.this).create();
                                        diaBox.setTitle("Alert");
                                        diaBox.setCancelable(false);
                                        diaBox.setMessage(parts[1]);
                                        diaBox.setIcon(R.drawable.spam);
                                        diaBox.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        if (!isFinishing()) {
                                            diaBox.show();
                                        }
                                    }
                                }, 100);

                            } else {
                                // Any other reply, including an empty string, gets the fixed
                                // "Unable to connect to server" text. A null reply throws at
                                // startsWith and goes to the catch below instead.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog diaBox = new AlertDialog.Builder(InPersonDocument.this).create();
                                        diaBox.setTitle("Alert");
                                        diaBox.setCancelable(false);
                                        diaBox.setMessage("Unable to connect to server");
                                        diaBox.setIcon(R.drawable.spam);
                                        diaBox.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        if (!isFinishing()) {
                                            diaBox.show();
                                        }
                                    }
                                }, 100);
                            }
                        } catch (Exception ex) {
                            // A failed call or reply handling is reported through trackException,
                            // and only the progress bar is hidden; the user gets no message.
                            MyApplication.getInstance().trackException(ex);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    } else {
                        // If building or showing this dialog fails, the error is caught inside the
                        // runnable, logged, and the progress bar is hidden.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog diaBox = new AlertDialog.Builder(InPersonDocument.this).create();
                                    diaBox.setTitle("Alert");
                                    diaBox.setCancelable(false);
                                    diaBox.setMessage("Internet Not available");
                                    diaBox.setIcon(R.drawable.spam);
                                    diaBox.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    diaBox.show();
                                } catch (Exception ex) {
                                    MyApplication.getInstance().trackException(ex);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    }, 100);
                                }
                            }
                        }, 1000);
                    }
                } catch (NullPointerException ex) {
                    // The outer handlers cover the reachability check itself. Both treat an error
                    // the same way: log it, then hide the progress bar.
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                } catch (Exception ex) {
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        }).start();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == this.requestCode) {
                try {

                    uploadType = "attachment";

                    // If data is null, the dereference below throws, and the last catch shows
                    // "Invalid image type".
                    Uri imagePath = data.getData();

                    File imgFile = new File(imagePath.getPath());

                    // The label comes from the DISPLAY_NAME column of the provider's first row,
                    // not from the Uri path.
                    Cursor cursor = getContentResolver().query(imagePath, null, null, null, null);
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    cursor.moveToFirst();
                    String imageName = cursor.getString(nameIndex);

                    InputStream imageStream = getContentResolver().openInputStream(imagePath);
                    // decodeStream returns null for content it can't decode as an image.
                    // encodeImage then throws on compress, and the last catch shows "Invalid image
                    // type".
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    // Stores the Uri's path string in the shared Constants field rather than a
                    // MIME type.
                    Constants.contentType = data.getData().getPath();

                    // The upload is the re-compressed JPEG, not the bytes of the picked file.
                    encodedDocument = encodeImage(selectedImage);


                    // Only the file name from this resolved path is used below, to name a file
                    // under external storage.
                    String path = Commons.getPath(imagePath, InPersonDocument.this);
                    File file1 = new File(path);

                    // Builds the external storage directory plus "/Chat App/Images/" plus the
                    // name; picking photo.jpg gives ".../Chat App/Images/photo.jpg".
                    final String MEDIA_PATH = Environment.getExternalStorageDirectory() + "/Chat App/Images/" + file1.getName();

                    File outputFile = new File(MEDIA_PATH);
                    // Parent folders must exist before createNewFile, or it throws an IOException.
                    // createNewFile makes an empty file, or does nothing if the file already
                    // exists; no image bytes are written to it in this method.
                    if (!outputFile.exists()) {
                        outputFile.getParentFile().mkdirs();
                    }

                    outputFile.createNewFile();

                    DateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                    timestamp = df.format(new Date());

                    // The prefix has no separator, so photo.jpg is shown as "Imagephoto.jpg".
                    documentNameView.setText("Image" + imageName);
                    // Shows the same Constants.videoPath value that serviceCall sends as the video
                    // file name.
                    videoNameView.setText(Constants.videoPath);

                } catch (FileNotFoundException e) {
                    // FileNotFoundException is a subclass of IOException, so it must be caught
                    // first or the code won't compile.
                    e.printStackTrace();
                    Toast.makeText(InPersonDocument.this, "Something went wrong", Toast.LENGTH_LONG).show();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(InPersonDocument.this, "Something went wrong", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    String msg = e.getMessage();
                    Toast.makeText(InPersonDocument.this, "Invalid image type", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 7) {
                try {

                    // Branch for PDFs picked through ACTION_GET_CONTENT with request code 7.
                    uploadType = "attachment";

                    Uri imagePath = data.getData();

                    String path = Commons.getPath(imagePath, InPersonDocument.this);

                    File file = new File(path);

                    // The name comes from the file behind the Uri, as a content Uri's path ends
                    // in the provider's id rather than the file's name.
                    String fileName = file.getName();

                    // A read failure throws IllegalStateException before this assignment, so
                    // encodedDocument keeps its previous value and the catch below shows a toast.
                    encodedDocument = encodeFileToBase64Binary(file);

                    DateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                    timestamp = df.format(new Date());

                    // Shown as "File" plus the name, for example "Filereport.pdf", which is also
                    // the file name sent on submit.
                    documentNameView.setText("File" + fileName);
                    videoNameView.setText(Constants.videoPath);

                } catch (Exception e) {
                    String msg = e.getMessage();
                    Toast.makeText(InPersonDocument.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(InPersonDocument.this, "You haven't picked Image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 30 in memory, then Base64-encodes it.
     * Base64.DEFAULT breaks lines every 76 characters, unlike the NO_WRAP single line used for
     * files. A null bitmap throws at compress.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encImage;
    }





    /**
     * Asks for confirmation before encoding the file. On OK it fills encodedDocument, timestamp
     * and uploadFileName. For report.pdf the name is "File", then the 14-digit timestamp, then
     * "KA2report.pdf".
     */
    private void showAlert(final File file) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(InPersonDocument.this);
        builder1.setTitle("Upload Document");
        builder1.setMessage("Do you want to upload ?\n" + file.getName());
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        encodedDocument = encodeFileToBase64Binary(file);

                        DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                        timestamp = dateFormat.format(new Date());

                        uploadFileName = "File" + timestamp + "KA2" + file.getName();
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; no fields change.
                        dialog.cancel();
                    }
                });

        builder1.show();
    }

    /**
     * Reads the whole file into memory in one buffer sized by file.length(), cast to int. If
     * opening or reading fails, the error is printed and thrown on, so nothing is encoded.
     */
    private String encodeFileToBase64Binary(File file) {
        // A zero-length file gives an empty array and so an empty Base64 string.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = null;
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        // NO_WRAP keeps the encoded text on one line with no line breaks.
        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return encoded;
    }





    @Override
    public void onBackPressed() {
        Intent myintent = new Intent(InPersonDocument.this, LDMenus.class);
        startActivity(myintent);
        finish();
    }

    /**
     * An inner class rather than a static one, so its click handlers can call the activity's
     * startActivityForResult and read its requestCode field.
     */
    public class ViewDialog {
        public void showDialog(Activity activity) {
            // Uses a custom dialog theme with the title bar removed. Because it is cancelable,
            // back or a tap outside also dismisses it.
            final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.layout_alert_attachment);
            LinearLayout llGallery = (LinearLayout) dialog.findViewById(R.id.gallery);
            LinearLayout llDoc = (LinearLayout) dialog.findViewById(R.id.doc);

            ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            llGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a gallery pick for any image type with this.requestCode, which leads
                    // to the image branch of onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, requestCode);
                    dialog.dismiss();
                }
            });

            llDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Starts a PDF pick with request code 7. If no app handles the intent,
                        // startActivityForResult throws, the catch ignores it, and the dialog
                        // stays open.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 7);
                        dialog.dismiss();
                    } catch (Exception e) {
                        String msg = e.getMessage();
                    }
                }
            });

            // Nothing is picked until the user taps one of the two options, and closing the dialog
            // leaves all fields as they were.
            dialog.show();
        }
    }


}
