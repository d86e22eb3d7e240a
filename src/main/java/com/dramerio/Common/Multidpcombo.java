/*
 * Holds one text value, read through getMultidp, for a list row.
 */
package com.dramerio.Common;

/**
 * One entry of a multi-DP list; MultidprowAdpt shows its text.
 */
public class Multidpcombo {
    private String multidp;

    public String getMultidp() {
        return multidp;
    }
}
