/*
 * Holds one row of thirty-five String values in private fields, each behind a getter and setter
 * that read or replace it with no conversion or checks, so an unset field reads as null. Accessors
 * mix naming styles: some fields use get_/set_, others use getX/setX without the underscore, and
 * several accessor names differ from their fields. Fields that look numeric, such as quantities,
 * prices and values, are text, and none is derived from another inside the class.
 */
package com.dramerio.CustAdapter;

public class GDNOS {
    /**
     * _scrpCode is read by getscrpCode and written by setscrpCode, lower case after get and set;
     * unlike GCNOS, this field has only this one pair.
     */
    private String _scrpCode;
    private String _clientCode;
    private String _clientName;
    private String _FamilyClientCode;
    private String _FamilyClientName;
    private String _price;
    private String _ot;
    private String _netQty;
    private String _avg;
    /**
     * _mktRate uses get_mktRate and set_mktRate, while its neighbours _netQty and _avg use
     * getNetQty and getAvg without the underscore, so callers must use the exact mixed names.
     */
    private String _mktRate;
    /**
     * _pLss is reached through getProLoss and setProLoss, _hiPrice and _lwPrice through getHiPrice
     * and getLwPrice, and _shortScript through getCShortScript and setCShortScript.
     */
    private String _pLss;
    private String _hiPrice;
    private String _lwPrice;
    private String _purQty;
    private String _saleQty;
    private String _purAvg;
    private String _saleAvg;
    private String _purVal;
    private String _saleVal;
    /**
     * _netVal is set on its own and is not computed from _purVal and _saleVal: setting _purVal to
     * "100" and _saleVal to "40" leaves getNetVal returning null, or whatever was set earlier,
     * until setNetVal is called.
     */
    private String _netVal;
    private String _mktVal;
    /**
     * Fields beginning with _52 are legal because of the leading underscore; their setters take
     * a52WL and a52WH because a parameter name cannot start with a digit.
     */
    private String _52WL;
    private String _52WH;
    private String _shortScript;
    private String _noTrades;
    private String _tradeToday;
    private String _lastUpdateDate;
    private String _todayPrLoss;
    private String _RealpLss;
    private String _OverAllpLss;
    /**
     * _outQty, _outAvg and _outVal are independent text fields like the other figures, and nothing
     * derives _outVal from the other two.
     */
    private String _outQty;
    private String _outAvg;
    private String _outVal;
    /**
     * _tranDate and _expiryDate are strings with no enforced date format, so ordering them
     * compares text, not calendar dates.
     */
    private String _tranDate;
    private String _expiryDate;

    public String get_expiryDate() {
        return _expiryDate;
    }

    public void set_expiryDate(String expiryDate) {
        this._expiryDate = expiryDate;
    }

    public String get_mktRate() {
        return _mktRate;
    }

    public void set_mktRate(String mktRate) {
        this._mktRate = mktRate;
    }
    public String get_tranDate() {
        return _tranDate;
    }

    public void set_tranDate(String tranDate) {
        this._tranDate = tranDate;
    }
    public String get_outQty() {
        return _outQty;
    }

    public void set_outQty(String outQty) {
        this._outQty = outQty;
    }

    public String get_outAvg() {
        return _outAvg;
    }

    public void set_outAvg(String outAvg) {
        this._outAvg = outAvg;
    }

    public String get_outVal() {
        return _outVal;
    }

    public void set_outVal(String outVal) {
        this._outVal = outVal;
    }


    public String get_OverAllpLss() {
        return _OverAllpLss;
    }

    public void set_OverAllpLss(String _OverAllpLss) {
        this._OverAllpLss = _OverAllpLss;
    }

    public String get_RealpLss() {
        return _RealpLss;
    }

    public void set_RealpLss(String _RealpLss) {
        this._RealpLss = _RealpLss;
    }

    public String getscrpCode() {
        return _scrpCode;
    }

    public void setscrpCode(String scrpCode) {
        this._scrpCode = scrpCode;
    }

    public String getPrice() {
        return _price;
    }

    public void setPrice(String price) {
        this._price = price;
    }

    public String getOt() {
        return _ot;
    }

    public void setOt(String ot) {
        this._ot = ot;
    }

    public String getNetQty() {
        return _netQty;
    }

    public void setNetQty(String netQty) {
        this._netQty = netQty;
    }

    public String getAvg() {
        return _avg;
    }

    public void setAvg(String avg) {
        this._avg = avg;
    }

    public String getProLoss() {
        return _pLss;
    }

    public void setProLoss(String pLoss) {
        this._pLss = pLoss;
    }

    public String getHiPrice() {
        return _hiPrice;
    }

    public void setHiPrice(String hiPrice) {
        this._hiPrice = hiPrice;
    }

    public String getLwPrice() {
        return _lwPrice;
    }

    public void setLwPrice(String lwPrice) {
        this._lwPrice = lwPrice;
    }

    public String getPurQty() {
        return _purQty;
    }

    public void setPurQty(String purQty) {
        this._purQty = purQty;
    }

    public String getSaleQty() {
        return _saleQty;
    }

    public void setSaleQty(String saleQty) {
        this._saleQty = saleQty;
    }

    public String getPurAvg() {
        return _purAvg;
    }

    public void setPurAvg(String purAvg) {
        this._purAvg = purAvg;
    }

    public String getSaleAvg() {
        return _saleAvg;
    }

    public void setSaleAvg(String saleAvg) {
        this._saleAvg = saleAvg;
    }

    public String getPurVal() {
        return _purVal;
    }

    public void setPurVal(String purVal) {
        this._purVal = purVal;
    }

    public String  getSaleVal() {
        return _saleVal;
    }

    public void setSaleVal(String saleVal) {
        this._saleVal = saleVal;
    }

    public String getNetVal() {
        return _netVal;
    }

    public void setNetVal(String netVal) {
        this._netVal = netVal;
    }

    public String getMktVal() {
        return _mktVal;
    }

    public void setMktVal(String mktVal) {
        this._mktVal = mktVal;
    }

    public String get52WL() {
        return _52WL;
    }

    public void set52WL(String a52WL) {
        this._52WL = a52WL;
    }

    public String get52WH() {
        return _52WH;
    }

    public void set52WH(String a52WH) {
        this._52WH = a52WH;
    }

    public String getCShortScript() {
        return _shortScript;
    }

    public void setCShortScript(String shortScript) {
        this._shortScript = shortScript;
    }

    public String get_noTrades() {
        return _noTrades;
    }

    public void set_noTrades(String noTrades) {
        this._noTrades = noTrades;
    }

    public String get_tradeToday() {
        return _tradeToday;
    }

    public void set_tradeToday(String tradeToday) {
        this._tradeToday = tradeToday;
    }

    public String get_lastUpdateDate() {
        return _lastUpdateDate;
    }

    public void set_lastUpdateDate(String lastUpdateDate) {
        this._lastUpdateDate = lastUpdateDate;
    }

    public String get_todayPrLoss() {
        return _todayPrLoss;
    }

    public void set_todayPrLoss(String todayPrLoss) {
        this._todayPrLoss = todayPrLoss;
    }

    public String get_FamilyClientName() {
        return _FamilyClientName;
    }

    /**
     * The family fields are set separately from _clientCode and _clientName, and nothing here
     * links a family code to a client code.
     */
    public void set_FamilyClientName(String famName) {
        this._FamilyClientName = famName;
    }

    public String get_clientCode() {
        return _clientCode;
    }

    public void set_clientCode(String clientCode) {
        this._clientCode = clientCode;
    }
    public String get_clientName() {
        return _clientName;
    }

    public void set_clientName(String clientName) {
        this._clientName = clientName;
    }
    public String get_FamilyClientCode() {
        return _FamilyClientCode;
    }

    public void set_FamilyClientCode(String famCode) {
        this._FamilyClientCode = famCode;
    }
}
