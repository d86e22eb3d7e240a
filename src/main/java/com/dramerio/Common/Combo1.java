/*
 * Plain mutable holder for five strings, each with a getter and setter and no validation; every
 * field starts null.
 */
package com.dramerio.Common;

public class Combo1 {
    private String _productCode;

    public String get_productCode() {
        return _productCode;
    }

    public void set_productCode(String str) {
        this._productCode = str;
    }

    private String _strExch;

    /**
     * Accessor names differ from the field and from each other: getExc reads and setExch writes
     * _strExch.
     */
    public String getExc() {
        return this._strExch;
    }

    public void setExch(String str) {
        this._strExch = str;
    }

    private String _strFinYear;

    public String get_strFinYear() {
        return this._strFinYear;
    }
    public void set_strFinYear(String str) {
        this._strFinYear = str;
    }

    private String _strFinStartDate;

    public String get_strFinStartDate() {
        return this._strFinStartDate;
    }
    public void set_strFinStartDate(String str) {
        this._strFinStartDate = str;
    }

    private String _strFinEndDate;

    public String get_strFinEndDate() {
        return this._strFinEndDate;
    }
    public void set_strFinEndDate(String str) {
        this._strFinEndDate = str;
    }
}
