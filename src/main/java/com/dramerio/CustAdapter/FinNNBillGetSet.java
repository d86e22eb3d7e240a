/*
 * Carries one row of eighteen String values, each kept in a private field behind a getter that
 * returns it unchanged and a setter that overwrites it. Several fields look like figures, such as
 * _price, _drAmt and _multiplier, but the class stores them as text and does no arithmetic.
 * Combined values like _drCrAmt are never computed here from the separate dr and cr fields, so
 * whatever the caller sets is what the getters give back.
 */
package com.dramerio.CustAdapter;

public class FinNNBillGetSet {
    private String _scripCode;
    private String _scripName;
    /**
     * Stored as a String, so a value set as "12.50" comes back as "12.50", with no rounding and no
     * trailing zeros dropped; a caller that needs a number must parse it and handle null or
     * non-numeric text itself.
     */
    private String _price;
    private String _ot;
    private String _drAmt;
    private String _crAmt;
    private String _drCrRate;
    /**
     * The combined _drCr fields are independent of _drAmt, _crAmt, _drQty and _crQty: setting one
     * group does not update the other, so callers that rely on both must keep them consistent.
     */
    private String _drCrAmt;
    private String _drCrQty;
    private String _drCrMarker;
    private String _crQty;
    private String _drQty;
    private String _crMarker;
    private String _drMarker;
    private String _crRate;
    private String _drRate;
    /**
     * _expiryDate is plain text like every other field here, and no date format is checked.
     */
    private String _expiryDate;
    private String _multiplier;

    public String get_scripCode() {
        return _scripCode;
    }
    public void set_scripCode(String _scripCode) {
        this._scripCode = _scripCode;
    }

    public String get_scripName() {
        return _scripName;
    }
    public void set_scripName(String _scripName) {
        this._scripName = _scripName;
    }

    public String get_price() {
        return _price;
    }
    public void set_price(String _price) {
        this._price = _price;
    }

    public String get_ot() {
        return _ot;
    }
    public void set_ot(String _ot) {
        this._ot = _ot;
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

    public String get_drCrRate() {
        return _drCrRate;
    }
    public void set_drCrRate(String _drCrRate) {
        this._drCrRate = _drCrRate;
    }

    public String get_drCrAmt() {
        return _drCrAmt;
    }
    public void set_drCrAmt(String _drCrAmt) {
        this._drCrAmt = _drCrAmt;
    }

    public String get_drCrQty() {
        return _drCrQty;
    }
    public void set_drCrQty(String _drCrQty) {
        this._drCrQty = _drCrQty;
    }

    public String get_drCrMarker() {
        return _drCrMarker;
    }
    public void set_drCrMarker(String _drCrMarker) {
        this._drCrMarker = _drCrMarker;
    }

    public String get_crQty() {
        return _crQty;
    }
    public void set_crQty(String _crQty) {
        this._crQty = _crQty;
    }

    public String get_drQty() {
        return _drQty;
    }
    public void set_drQty(String _drQty) {
        this._drQty = _drQty;
    }

    public String get_crMarker() {
        return _crMarker;
    }
    public void set_crMarker(String _crMarker) {
        this._crMarker = _crMarker;
    }

    public String get_drMarker() {
        return _drMarker;
    }
    public void set_drMarker(String _drMarker) {
        this._drMarker = _drMarker;
    }

    public String get_crRate() {
        return _crRate;
    }
    public void set_crRate(String _crRate) {
        this._crRate = _crRate;
    }

    public String get_drRate() {
        return _drRate;
    }
    public void set_drRate(String _drRate) {
        this._drRate = _drRate;
    }

    public String get_expiryDate() {
        return _expiryDate;
    }
    public void set_expiryDate(String _expiryDate) {
        this._expiryDate = _expiryDate;
    }

    public String get_multiplier() {
        return _multiplier;
    }
    public void set_multiplier(String _multiplier) {
        this._multiplier = _multiplier;
    }
}
