/*
 * Compares the external storage state with MEDIA_MOUNTED, so a card that is mounted read-only or
 * is absent returns false.
 */
package com.dramerio.Common;

import android.os.Environment;

/**
 * Tells whether external storage is mounted, so downloads can go there instead of the root
 * directory.
 */
public class CheckForSDCard {

    public static boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
