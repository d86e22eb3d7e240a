/*
 * Holds an id, date, description and document path as Strings behind getter and setter pairs.
 */
package com.dramerio.CustAdapter;

public class CircularGetSet {
    private String _circularId;
    private String _date;
    private String _documentDescp;
    private String _documentPath;

    public String get_circularId() {
        return _circularId;
    }

    /**
     * Parameters share the field names, so this. is needed; without it each setter would assign
     * the parameter to itself and leave the field null.
     */
    public void set_circularId(String _circularId) {
        this._circularId = _circularId;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public String get_documentDescp() {
        return _documentDescp;
    }

    public void set_documentDescp(String _documentDescp) {
        this._documentDescp = _documentDescp;
    }

    public String get_documentPath() {
        return _documentPath;
    }

    public void set_documentPath(String _documentPath) {
        this._documentPath = _documentPath;
    }
}
