/*
 * Holds one record of eleven text values as a mutable bean: each private String field has one
 * getter that returns it as stored and one setter that replaces it. No value is parsed, checked or
 * derived, so the caller that fills the object decides the format, and any field never set reads
 * back as null.
 */
package com.dramerio.CustAdapter;

public class FinBoxDetailsGetset {
    private String _Bnumber;
    private String _voucherDate;
    private String _branchCode;
    private String _Exch;
    private String _BookType;
    private String _settelment;
    private String _product;
    private String _cashBank;
    private String _cheque;
    private String _paymode;
    private String _purpose;

    public String get_Bnumber() {
        return _Bnumber;
    }
    /**
     * The setter parameters share the field names, so the this. prefix is what makes the
     * assignment reach the field; without it the parameter would be assigned to itself and the
     * field would stay unchanged.
     */
    public void set_Bnumber(String _Bnumber) {
        this._Bnumber = _Bnumber;
    }

    /**
     * _voucherDate is text, not a date type, so no format is enforced, and comparing or sorting
     * these values compares strings, not calendar dates.
     */
    public String get_voucherDate() {
        return _voucherDate;
    }
    public void set_voucherDate(String _voucherDate) {
        this._voucherDate = _voucherDate;
    }

    public String get_branchCode() {
        return _branchCode;
    }
    public void set_branchCode(String _branchCode) {
        this._branchCode = _branchCode;
    }

    public String get_Exch() {
        return _Exch;
    }
    public void set_Exch(String _Exch) {
        this._Exch = _Exch;
    }

    public String get_BookType() {
        return _BookType;
    }
    public void set_BookType(String _BookType) {
        this._BookType = _BookType;
    }

    public String get_settelment() {
        return _settelment;
    }
    public void set_settelment(String _settelment) {
        this._settelment = _settelment;
    }

    public String get_product() {
        return _product;
    }
    public void set_product(String _product) {
        this._product = _product;
    }

    public String get_cashBank() {
        return _cashBank;
    }
    public void set_cashBank(String _cashBank) {
        this._cashBank = _cashBank;
    }

    public String get_cheque() {
        return _cheque;
    }
    public void set_cheque(String _cheque) {
        this._cheque = _cheque;
    }

    public String get_paymode() {
        return _paymode;
    }
    public void set_paymode(String _paymode) {
        this._paymode = _paymode;
    }

    public String get_purpose() {
        return _purpose;
    }
    public void set_purpose(String _purpose) {
        this._purpose = _purpose;
    }
}
