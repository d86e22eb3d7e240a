/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served by any
 * registry): only the members the app and the stand-in transport use, written for this project.
 */
package org.ksoap2.serialization;

/**
 * A reply result that is plain text; toString gives the text.
 */
public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
