/*
 * Holds a single entry of fourteen text values in private String fields, each exposed through a
 * getter and a setter that read or replace it directly. The class keeps no rule between fields:
 * _drCr, _drAmt and _crAmt are set separately, and nothing here checks that they agree. No field
 * is parsed, trimmed or defaulted, so an unset field returns null.
 */
package com.dramerio.CustAdapter;

public class FinRecPayJVGetSet {
    private String _invoiceNo;
    private String _invoiceDate;
    private String _accCode;
    private String _accName;
    private String _drCr;
    private String _drAmt;
    private String _crAmt;
    /**
     * The four _naration fields are separate slots with no ordering rule: any one may be set
     * alone, and a null in one does not shift the others.
     */
    private String _naration1;
    private String _naration2;
    private String _naration3;
    private String _naration4;
    private String _bankName;
    private String _account;
    /**
     * This _cheque belongs to this class only; it shares a name with the _cheque field of
     * FinBoxDetailsGetset, but the two objects hold their values independently.
     */
    private String _cheque;

    public String get_invoiceNo() {
        return _invoiceNo;
    }
    public void set_invoiceNo(String _invoiceNo) {
        this._invoiceNo = _invoiceNo;
    }

    public String get_invoiceDate() {
        return _invoiceDate;
    }
    public void set_invoiceDate(String _invoiceDate) {
        this._invoiceDate = _invoiceDate;
    }

    public String get_accCode() {
        return _accCode;
    }
    public void set_accCode(String _accCode) {
        this._accCode = _accCode;
    }

    public String get_accName() {
        return _accName;
    }
    public void set_accName(String _accName) {
        this._accName = _accName;
    }

    public String get_drCr() {
        return _drCr;
    }
    public void set_drCr(String _drCr) {
        this._drCr = _drCr;
    }

    public String get_drAmt() {
        return _drAmt;
    }
    public void set_drAmt(String _drAmt) {
        this._drAmt = _drAmt;
    }

    public String get_crAmt() {
        return _crAmt;
    }
    public void set_crAmt(String _crAmt) {
        this._crAmt = _crAmt;
    }

    public String get_naration1() {
        return _naration1;
    }
    public void set_naration1(String _naration1) {
        this._naration1 = _naration1;
    }

    public String get_naration2() {
        return _naration2;
    }
    public void set_naration2(String _naration2) {
        this._naration2 = _naration2;
    }

    public String get_naration3() {
        return _naration3;
    }
    public void set_naration3(String _naration3) {
        this._naration3 = _naration3;
    }

    public String get_naration4() {
        return _naration4;
    }
    public void set_naration4(String _naration4) {
        this._naration4 = _naration4;
    }

    public String get_bankName() {
        return _bankName;
    }
    public void set_bankName(String _bankName) {
        this._bankName = _bankName;
    }

    public String get_account() {
        return _account;
    }
    public void set_account(String _account) {
        this._account = _account;
    }

    public String get_cheque() {
        return _cheque;
    }
    public void set_cheque(String _cheque) {
        this._cheque = _cheque;
    }
}
