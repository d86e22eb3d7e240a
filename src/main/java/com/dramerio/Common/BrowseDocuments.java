/*
 * Lets the user attach a gallery image or a PDF and turns the picked content into a Base64 string
 * held in encodedData. showDialog opens a chooser whose two rows launch picker intents through the
 * supplied activity, using request codes RESULT_LOAD_IMG (1) and 7. onActivityResult here branches
 * on those same codes. Images are decoded, recompressed to JPEG and encoded with line-wrapped
 * Base64, while PDFs are read raw from their resolved file path and encoded as one unbroken line.
 * The image branch also writes the picked path into the shared Constants.contentType and creates
 * an empty file under external storage.
 */
package com.dramerio.Common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dramerio.drawerwithswipetabs.R;

import in.gauriinfotech.commons.Commons;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BrowseDocuments extends Activity {
    /**
     * Static and mutable, so a change affects every instance and must still match the image branch
     * in onActivityResult.
     */
    public static Integer RESULT_LOAD_IMG = 1;
    /**
     * In a multi-name declaration each initializer binds only to its own name, so encodedData
     * starts null while the other three start empty.
     */
    String encodedData, fileName = "", fileType = "",attachmentType="";
    ProgressBar progressBar;
    Activity hostActivity;

    public class ViewDialog {

    }

    /**
     * Keeps the caller's activity for the path lookups and toasts in onActivityResult.
     */
    public BrowseDocuments(Activity activity, ProgressBar progressBar) {
        hostActivity = activity;
        this.progressBar = progressBar;
    }


    public void showDialog(final Activity activity) {

        // Cancelable, so back or an outside tap closes the dialog as well as the close icon.
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_alert_attachment);

        LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout doc = (LinearLayout) dialog.findViewById(R.id.doc);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    // The dialog is dismissed only after the launch call returns without throwing;
                    // on an exception it stays open.
                    activity.startActivityForResult(i, RESULT_LOAD_IMG);
                    dialog.dismiss();

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/pdf");
                    // The literal 7 must match the PDF branch in onActivityResult.
                    activity.startActivityForResult(intent, 7);
                    dialog.dismiss();

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled PDF pick, shows the same image message.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMG) {
                try {
                    attachmentType = "attachment";
                    Uri selectedImage = data.getData();
                    String selectedImagePath = new File(selectedImage.getPath()).getAbsolutePath();
                    Uri returnUri = selectedImage;
                    // A null cursor or an empty one makes the next calls throw, which falls to the
                    // generic catch and its invalid image type toast.
                    Cursor returnCursor =
                            getContentResolver().query(returnUri, null, null, null, null);
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    returnCursor.moveToFirst();
                    String displayName = returnCursor.getString(nameIndex);
                    // BitmapFactory returns null for content it cannot decode; encodeImage then
                    // throws on the null bitmap and the generic catch reports an invalid image
                    // type.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(returnUri));
                    Constants.contentType = data.getData().getPath();
                    encodedData = encodeImage(bitmap);
                    String finalPath = Commons.getPath(returnUri, hostActivity);

                    File originalFile = new File(finalPath);
                    String filename = originalFile.getName();

                    String extstoragedir = Environment.getExternalStorageDirectory() + "/Chat App/Images/" + filename;
                    File file = new File(extstoragedir);
                    // Parent folders are made only when the target is absent; createNewFile
                    // returns false and leaves an existing file untouched.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();

                    }
                    boolean success = file.createNewFile();
                    String filename1 = "Image" + displayName;
                    imgeBase64(encodedData);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(hostActivity, "Something went wrong", Toast.LENGTH_LONG).show();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(this, "Invalid image type", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 7) {
                try {
                    attachmentType = "attachment";
                    Uri selectedImage = data.getData();
                    String selectedImagePath = new File(selectedImage.getPath()).getName();

                    // Exceptions here are swallowed, so encodedData keeps its previous value; read
                    // failures inside encodeFileToBase64Binary instead set it to null.
                    String realPath = Commons.getPath(selectedImage, hostActivity);

                    File originalFile = new File(realPath);
                    encodedData = encodeFileToBase64Binary(originalFile);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } else {
            Toast.makeText(hostActivity, "You haven't picked Image",
                    Toast.LENGTH_LONG).show();
        }

    }

    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 30 shrinks the payload at the cost of detail; DEFAULT flags insert line breaks,
        // unlike the NO_WRAP used for PDFs.
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;
    }

    /**
     * One read call fills a buffer sized from File.length; a length above Integer.MAX_VALUE wraps
     * in the int cast.
     */
    private String encodeFileToBase64Binary(File yourFile) {
        int size = (int) yourFile.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(yourFile));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // If opening or reading fails, the error is logged and null is returned.
        String encoded2 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return encoded2;
    }

    /**
     * Returns its argument unchanged; onActivityResult discards the result.
     */
    public String imgeBase64(String base64) {
        return base64;
    }
}
