/*
 * Tries up to three ways to get a path and stops at the first that works. A failed query is logged
 * and falls through to copying, while a failed copy returns null. A later pick with the same
 * display name overwrites the earlier copy in the cache directory.
 */
package com.dramerio.Common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.dramerio.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked document's Uri into a file path: a file Uri gives its own path, a content Uri the
 * provider's data column, and when the provider has none, the content is copied into the cache
 * directory under its display name and that copy's path is returned (getRealPath); getFileName
 * gives that file's name.
 */
public class FileUtils {

    /**
     * Goes through getRealPath, so a content Uri with no data column is copied to the cache first
     * just to get its name.
     */
    public static String getFileName(Context context, Uri uri) {
        return new File(getRealPath(context, uri)).getName();
    }

    public static String getRealPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // Fallback name used when the provider gives no display name or the query fails.
        String name = "attachment";
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider lacks the column, hence the >= 0
                // checks.
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // getName strips any directory part of the display name, so "a/b.pdf" becomes "b.pdf" and
        // the copy lands directly in the cache directory.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            return null;
        }
        return copy.getAbsolutePath();
    }
}
