/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry): only the
 * member the app calls (VER11), written for this project.
 */
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version the stand-in writes. */
    public static final int VER11 = 110;
}
