/*
 * Holds one row of a day's per-scrip trading and valuation figures, as twenty-three String fields
 * each with a plain getter and setter. Nothing is calculated: averages, values, margins and MTM
 * figures are stored exactly as set. For example, _buyAvg is not derived from _buyQty and
 * _buyValue and can disagree with them. Every field starts null and the fields are independent, so
 * no call order is required.
 */
package com.dramerio.CustAdapter;

public class Today {
    private String _isinCode;
    private String _bseCd;
    private String _nseCd;
    private String _ntQty;
    private String _ntVal;
    private String _scripSeries;
    private String _logQty;
    private String _buyQty;
    private String _buyAvg;
    private String _sellQty;
    private String _sellValue;
    private String _sellAvg;
    private String _Avg;
    private String _marketbeforeValue;
    private String _modTime;
    private String _varPercent;
    private String _varMargin;
    private String _marketValue;
    private String _todayQty;
    private String _todayMTM;
    private String _logicalMTM;
    private String _closingRate;
    private String _buyValue;

    /**
     * Only the first five fields use get and set names without an underscore; from _scripSeries
     * onward, every accessor is named get_ or set_ followed by the field name.
     */
    public String getisinCode() {
        return _isinCode;
    }

    public void setisinCode(String isinCode) {
        _isinCode = isinCode;
    }

    public String getBseCd() {
        return _bseCd;
    }

    /**
     * The parameter has the field's name, so this._bseCd is needed to store it. The same holds for
     * every later setter whose parameter starts with an underscore.
     */
    public void setBseCd(String _bseCd) {
        this._bseCd = _bseCd;
    }

    public String getNseCd() {
        return _nseCd;
    }

    public void setNseCd(String _nseCd) {
        this._nseCd = _nseCd;
    }

    public String getNtQty() {
        return _ntQty;
    }

    public void setNtQty(String ntQty) {
        this._ntQty = ntQty;
    }

    public String getNtVal() {
        return _ntVal;
    }

    public void setNtVal(String ntVal) {
        this._ntVal = ntVal;
    }

    public String get_scripSeries() {
        return _scripSeries;
    }

    public void set_scripSeries(String _scripSeries) {
        this._scripSeries = _scripSeries;
    }

    public String get_logQty() {
        return _logQty;
    }

    public void set_logQty(String _logQty) {
        this._logQty = _logQty;
    }

    public String get_buyQty() {
        return _buyQty;
    }

    public void set_buyQty(String _buyQty) {
        this._buyQty = _buyQty;
    }

    public String get_buyAvg() {
        return _buyAvg;
    }

    public void set_buyAvg(String _buyAvg) {
        this._buyAvg = _buyAvg;
    }

    public String get_sellQty() {
        return _sellQty;
    }

    public void set_sellQty(String _sellQty) {
        this._sellQty = _sellQty;
    }

    public String get_sellValue() {
        return _sellValue;
    }

    public void set_sellValue(String _sellValue) {
        this._sellValue = _sellValue;
    }

    public String get_sellAvg() {
        return _sellAvg;
    }

    public void set_sellAvg(String _sellAvg) {
        this._sellAvg = _sellAvg;
    }

    /**
     * _Avg is a separate field from _buyAvg and _sellAvg, so setting either side's average leaves
     * it unchanged.
     */
    public String get_Avg() {
        return _Avg;
    }

    public void set_Avg(String _Avg) {
        this._Avg = _Avg;
    }

    /**
     * _marketbeforeValue and _marketValue are separate fields, so both values can be held at once
     * without one overwriting the other.
     */
    public String get_marketbeforeValue() {
        return _marketbeforeValue;
    }

    public void set_marketbeforeValue(String _marketbeforeValue) {
        this._marketbeforeValue = _marketbeforeValue;
    }

    public String get_modTime() {
        return _modTime;
    }

    public void set_modTime(String _modTime) {
        this._modTime = _modTime;
    }

    public String get_varPercent() {
        return _varPercent;
    }

    public void set_varPercent(String _varPercent) {
        this._varPercent = _varPercent;
    }

    public String get_varMargin() {
        return _varMargin;
    }

    public void set_varMargin(String _varMargin) {
        this._varMargin = _varMargin;
    }

    public String get_marketValue() {
        return _marketValue;
    }

    public void set_marketValue(String _marketValue) {
        this._marketValue = _marketValue;
    }

    /**
     * _todayQty is kept apart from _ntQty and _logQty, and this class keeps none of the three in
     * step with the others.
     */
    public String get_todayQty() {
        return _todayQty;
    }

    public void set_todayQty(String _todayQty) {
        this._todayQty = _todayQty;
    }

    public String get_todayMTM() {
        return _todayMTM;
    }

    public void set_todayMTM(String _todayMTM) {
        this._todayMTM = _todayMTM;
    }

    public String get_logicalMTM() {
        return _logicalMTM;
    }

    public void set_logicalMTM(String _logicalMTM) {
        this._logicalMTM = _logicalMTM;
    }

    /**
     * _closingRate is stored independently of _marketValue, so a value computed from the rate must
     * be set by the caller.
     */
    public String get_closingRate() {
        return _closingRate;
    }

    public void set_closingRate(String _closingRate) {
        this._closingRate = _closingRate;
    }

    public String get_buyValue() {
        return _buyValue;
    }

    public void set_buyValue(String _buyValue) {
        this._buyValue = _buyValue;
    }
}
