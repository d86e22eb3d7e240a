/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (not served by any
 * registry): only the members the app and the stand-in transport use, written for this project.
 */
package org.ksoap2.serialization;

/**
 * One named parameter of a SOAP request, or one named value of a SoapObject reply.
 */
public class PropertyInfo {
    public String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
