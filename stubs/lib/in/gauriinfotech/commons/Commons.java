/*
 * Stand-in for the gauriinfotech Commons library's in.gauriinfotech.commons.Commons (not served
 * by any registry): only the member the app calls, written for this project.
 */
package in.gauriinfotech.commons;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Commons {

    /**
     * The file path behind a Uri: a file Uri's own path, or a content Uri's data column; null
     * when the provider gives no path.
     */
    public static String getPath(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Reads only the data column; the library also resolves document Uris from the storage,
        // downloads and media providers.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
