package com.dramerio.Common;

/**
 * Name of the folder, under the storage root, that downloaded and exported files go to.
 */
public class Utills {
    public static String downloadDirectory = "LDMobile";
}
