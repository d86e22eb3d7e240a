/*
 * Holds five text values in private String fields, each read and replaced through a plain getter
 * and setter with no checks, so an unset field reads as null.
 */
package com.dramerio.CustAdapter;

public class IPVStatusGetSet {
    /**
     * _checkDateTime and _senderDateTime are strings, not date-time types, so neither their format
     * nor their order relative to each other is checked.
     */
    private String _checkDateTime;
    private String _checkedBy;
    private String _checkRemark;
    private String _checkStatus;
    private String _senderDateTime;

    public String get_checkDateTime() {
        return _checkDateTime;
    }

    public void set_checkDateTime(String _checkDateTime) {
        this._checkDateTime = _checkDateTime;
    }

    public String get_checkedBy() {
        return _checkedBy;
    }

    public void set_checkedBy(String _checkedBy) {
        this._checkedBy = _checkedBy;
    }

    public String get_checkRemark() {
        return _checkRemark;
    }

    public void set_checkRemark(String _checkRemark) {
        this._checkRemark = _checkRemark;
    }

    public String get_checkStatus() {
        return _checkStatus;
    }

    /**
     * _checkStatus accepts any string, and no set of allowed values is enforced here.
     */
    public void set_checkStatus(String _checkStatus) {
        this._checkStatus = _checkStatus;
    }

    public String get_senderDateTime() {
        return _senderDateTime;
    }

    public void set_senderDateTime(String _senderDateTime) {
        this._senderDateTime = _senderDateTime;
    }
}
