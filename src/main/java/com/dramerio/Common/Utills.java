/*
 * Public static and not final, so any code may replace the folder name at run time.
 */
package com.dramerio.Common;

/**
 * Name of the folder, under the storage root, that downloaded and exported files go to: the app's
 * name, as SplashScreen sets it.
 */
public class Utills {
    public static String downloadDirectory = "LDMobile";
}
