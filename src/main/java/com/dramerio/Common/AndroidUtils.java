/*
 * Static helpers that reach the app's server and the device. callWebService wraps named parameters
 * in a SOAP 1.1 request to Constants.SERVER_URL and flattens the reply into one string.
 * getZipStream and getXMLStream download a file from Constants.FILE_DOWNLOAD_URL and return its
 * text. Other helpers store the server address in default shared preferences, show a message
 * popup, and write a bitmap to a PNG file that saveBitmap then hands to sendMail. Most methods
 * catch their own exceptions and return a string or nothing instead of throwing; the download,
 * popup and mail helpers also report them through MyApplication.trackException.
 */
package com.dramerio.Common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dramerio.app.MyApplication;
import com.dramerio.drawerwithswipetabs.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.zip.ZipInputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AndroidUtils {
    /**
     * Returns "" when the call fails or when the response is neither a SoapObject nor a
     * SoapPrimitive; a null params array throws inside the try and so also yields "". The one
     * failure turned into text is an HTTP 413, which yields a message about attachment size.
     */
    public static String callWebService(String methodName, PropertyInfo params[]) {

        String value = "", str;
        try {
            SoapObject request = new SoapObject(Constants.NAME_SPACE, methodName);
            for (int i = 0; i < params.length; i++)
                request.addProperty(params[i]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag switches the envelope to the .NET style of serialization.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Both branches send the same call, with SOAPAction NAME_SPACE + "ILdMobileService/" +
            // methodName and a 500000 ms timeout. The first branch also flips the shared
            // Constants.call flag from "CallGDNOS" to "GDNOS" once the call returns, so only the
            // first call after the flag is set takes it; if the call throws, the flag stays as it
            // was.
            if (Constants.call.equals("CallGDNOS")) {
                HttpTransportSE ht = new HttpTransportSE(Constants.SERVER_URL, 500000);
                ht.call(Constants.NAME_SPACE + "ILdMobileService/" + methodName, envelope);
                Constants.call = "GDNOS";
            } else
                new HttpTransportSE(Constants.SERVER_URL, 500000).call(Constants.NAME_SPACE + "ILdMobileService/" + methodName, envelope);

            Object result = envelope.getResponse();
            if (result instanceof SoapObject) {
                SoapObject soapobj = (SoapObject) result;
                // Every property of the response is joined as a string, in order.
                int count = soapobj.getPropertyCount();
                // Example: a response whose properties are "a" and "b" returns "ab", with no
                // separator.
                for (int i = 0; i < (count); i++)
                    value = value + soapobj.getPropertyAsString(i);
            } else if (result instanceof SoapPrimitive) {
                str = result.toString();
                value = str;
            }
        } catch (Exception e) {
            e.getMessage();
            // This matches the message text ksoap2 puts in its exception for a non-success HTTP
            // status.
            if (e.getMessage() != null && e.getMessage().contains("HTTP request failed, HTTP status: 413"))//Attachment size large
            {
                value = "Attachment selected is too large. Please select lower size Attachment.";
            }
        }
        return value;
    }


    /**
     * Decompresses every entry of FILE_DOWNLOAD_URL + filename + ".zip" and concatenates them in
     * entry order. A missing content length returns "No Internet" without reading; any other
     * exception returns e.toString(), except a NullPointerException, which leaves "".
     */
    public static String getZipStream(String filename) {

        ZipInputStream zipstream = null;
        String response = "";
        StringBuilder content = new StringBuilder();
        try {
            java.net.URL url = new java.net.URL(Constants.FILE_DOWNLOAD_URL + filename + ".zip");
            URLConnection connection = url.openConnection();
            // This opens the connection; the value is -1 when the server sends no Content-Length
            // header.
            int fileLength = connection.getContentLength();
            Log.d("SIZE", fileLength + ";" + 0);
            if (fileLength != -1) {
                zipstream = new ZipInputStream(connection.getInputStream());
                while (zipstream.getNextEntry() != null) {
                    ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // Copies the current entry in 8192-byte chunks until read returns -1 at that
                    // entry's end; getNextEntry then moves on to the next one.
                    while (true) {
                        int count = zipstream.read(buf);
                        if (count == -1) {
                            break;
                        }
                        outputstream.write(buf, 0, count);
                    }
                    // Each entry is decoded whole with the platform default charset.
                    content.append(new String(outputstream.toByteArray()));
                }
                response = content.toString();
            } else {
                response = "No Internet";
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        } catch (Exception e) {
            response = e.toString();
            MyApplication.getInstance().trackException(e);
        } finally {
            // The finally block closes the zip stream, and with it the connection's input stream,
            // even after a failure.
            if (zipstream != null) {
                try {
                    zipstream.close();
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }
        }
        return response;
    }

    /**
     * Copies a DOM NodeList into an array of the same length and order; an empty list gives an
     * empty array.
     */
    public static Node[] convertToArray(NodeList nodeList) {
        int length = nodeList.getLength();
        Node[] result = new Node[length];
        for (int i = 0; i < length; i++)
            result[i] = nodeList.item(i);
        return result;
    }

    /**
     * Sends a GET for FILE_DOWNLOAD_URL + filename, with no extension added, and returns the body
     * only on HTTP 200. Line breaks are dropped, because readLine strips them and lines are
     * appended directly. Any other status returns "", and an exception part way through returns
     * whatever was read so far.
     */
    public static String getXMLStream(String filename) {
        StringBuffer responseBuffer = new StringBuffer("");
        String url = Constants.FILE_DOWNLOAD_URL + filename;
        try {
            URLConnection connection = new URL(url).openConnection();

            Log.d("0", "Waiting for sync" + Thread.currentThread().getId());
            synchronized (connection) {
                Log.d("1", "Synch Enter");
                // The cast needs an http or https URL; any other scheme throws ClassCastException,
                // which is caught below, so "" is returned.
                HttpURLConnection con = (HttpURLConnection) connection;
                con.setRequestMethod("GET");
                con.connect();
                int code = con.getResponseCode();

                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String responseLine;
                    while ((responseLine = reader.readLine()) != null) {
                        responseBuffer.append(responseLine);

                    }
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return responseBuffer.toString();
    }

    /**
     * Stores url under the key "IPURL"; apply() updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public static void setServerUrl(String url, Activity mactivity) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = PreferenceManager.getDefaultSharedPreferences(mactivity);
        editor = settings.edit();
        editor.putString("IPURL", url);
        editor.apply();
    }

    /**
     * Shows a fixed 550x450 pixel popup centred in the activity, from the main thread (a call from
     * a worker thread is handed to it); failures are reported and not rethrown.
     */
    public static void showPopup(final Activity mactivity, final String message) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mactivity.runOnUiThread(() -> showPopup(mactivity, message));
                return;
            }
            final PopupWindow pwindo;
            LinearLayout layout;
            Button btnClosePopup;
            TextView txtPupMsg;
            // Because the root passed to inflate is non-null, the popup layout is attached to the
            // activity's R.id.popup view and that root is returned as inflatedView. If
            // findViewById finds nothing, inflate returns the inflated layout itself.
            layout = (LinearLayout) mactivity.findViewById(R.id.popup);
            LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View inflatedView = inflater.inflate(R.layout.popup_layout,
                    layout);
            pwindo = new PopupWindow(mactivity);
            pwindo.setContentView(inflatedView);
            pwindo.setWidth(550);
            pwindo.setHeight(450);
            pwindo.setFocusable(true);
            txtPupMsg = (TextView) inflatedView.findViewById(R.id.txtPupMsg);
            txtPupMsg.setText(message);
            pwindo.showAtLocation(inflatedView, Gravity.CENTER, 0, 0);

            btnClosePopup = (Button) inflatedView.findViewById(R.id.btnPupClose);
            // The listener captures the final pwindo, so the close button dismisses this same
            // window.
            btnClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwindo.dismiss();
                }
            });
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Saves the bitmap as PNG (lossless, so the quality of 100 has no effect) and then mails the
     * file through sendMail. A failed write skips the mail.
     */
    public static void saveBitmap(final Activity mactivity, Bitmap bitmap) {
        try {
            Random rand = new Random();
        // Example: rand.nextInt(1000) = 417 gives ".../Pictures/Screenshots/screenshot417.png".
        // Only 1000 names exist, so an earlier file with the same number is overwritten, and a
        // missing directory makes FileOutputStream throw FileNotFoundException.
        String mPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures/Screenshots/" + "screenshot" + rand.nextInt(1000) + ".png";
        File imagePath = new File(mPath);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            sendMail(mactivity, mPath);
        } catch (NullPointerException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        } catch (FileNotFoundException e) {

            Log.e("GREC", e.getMessage(), e);
            MyApplication.getInstance().trackException(e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            MyApplication.getInstance().trackException(e);
        }
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Builds a GMailSender with a fixed account and recipients, attaches the file at mPath, and
     * shows a toast with the result of send(), which runs on the calling thread.
     */
    public static void sendMail(final Activity mactivity, String mPath) {
        try {
        GMailSender sender = new GMailSender("sender@mail.example", "PASSWORD_PLACEHOLDER");
        sender.setTo(new String[]{"support1@company.example", "support2@company.example"});
        sender.setFrom("sender@mail.example");
        sender.setSubject("This is an email sent using my Mail JavaMail wrapper from an Android device.");
        // The body is whatever the shared Constants.Errormsg holds when this runs.
        sender.setBody(Constants.Errormsg);

        try {
            sender.addAttachment(mPath);
            // A toast appears only when send() returns; if it throws, the error is logged under
            // "MailApp" and tracked, with no toast.
            if (sender.send()) {
                Toast.makeText(mactivity, "rekycemail was sent successfully.", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(mactivity, "rekycemail was not sent.", Toast.LENGTH_LONG).show();

            }
        } catch (NullPointerException e) {
            MyApplication.getInstance().trackException(e);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Log.e("MailApp", "Could not send email", e);
        }
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }
}
