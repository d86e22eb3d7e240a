/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (not served by any registry):
 * only the members the app and the stand-in transport use, written for this project.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP element with named properties in order: the request (namespace + method name and its
 * parameters) or a structured reply result.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public String getPropertyAsString(int index) {
        return String.valueOf(properties.get(index).getValue());
    }
}
