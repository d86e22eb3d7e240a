/*
 * Holds one row of thirty-four String values in private fields, each read by a getter that returns
 * it unchanged and written by a setter that replaces it, with no parsing, rounding or checks.
 * Accessor names follow two styles, get_/set_ and getGC/setGC. One field, _scrpCode, can be
 * reached through both styles, so the two pairs always see the same value. Figures such as
 * quantities, averages and values are kept as text, and nothing here derives one from another.
 */
package com.dramerio.CustAdapter;

public class GCNOS {
    private String _clientCode;
    private String _clientName;
    private String _FamilyClientCode;
    private String _FamilyClientName;
    /**
     * _scrpCode is the only field with two accessor pairs: set_scrpCode and setGCscrpCode both
     * write it, and get_scrpCode and getGCscrpCode both read it, so a value set through one style
     * is returned by the other.
     */
    private String _scrpCode;
    /**
     * _netQty is not computed from _purQty and _saleQty; each is set on its own, so a caller that
     * changes one must also set the others if they are meant to agree.
     */
    private String _netQty;
    private String _avg;
    private String _mktRt;
    private String _pLss;
    private String _purQty;
    private String _saleQty;
    private String _purAvg;
    private String _saleAvg;
    private String _purVal;
    private String _saleVal;
    private String _netVal;
    private String _mktVal;
    /**
     * A field name may begin with an underscore followed by digits, as _52WL and _52WH do, because
     * the leading underscore makes it a legal Java identifier; the setters take a52WL and a52WH
     * because a parameter name cannot start with a digit.
     */
    private String _52WL;
    private String _52WH;
    private String _shortScript;
    private String _noTrades;
    private String _tradeToday;
    private String _lastUpdateDate;
    private String _todayPrLoss;
    /**
     * _RealpLss, _OverAllpLss and _todayPrLoss are separate text fields, and none of them is
     * summed with or compared against _pLss here.
     */
    private String _RealpLss;
    private String _OverAllpLss;
    private String _exchange;
    private String _bookType;
    private String _settlement;
    /**
     * _txnDate is a String, so any date format the caller supplies is kept, and comparisons on it
     * are text comparisons.
     */
    private String _txnDate;
    /**
     * _osQty, _osAvg and _osVal are stored independently like the other figures: for example,
     * setting _osQty to "10" and _osAvg to "5" leaves _osVal null until set_osVal is called.
     */
    private String _osQty;
    private String _osAvg;
    private String _osVal;
    private String _noClients;


    public String get_noClients() {
        return _noClients;
    }

    public void set_noClients(String _noClients) {
        this._noClients = _noClients;
    }

    public String get_osQty() {
        return _osQty;
    }

    public void set_osQty(String _osQty) {
        this._osQty = _osQty;
    }

    public String get_osAvg() {
        return _osAvg;
    }

    public void set_osAvg(String _osAvg) {
        this._osAvg = _osAvg;
    }

    public String get_osVal() {
        return _osVal;
    }

    public void set_osVal(String _osVal) {
        this._osVal = _osVal;
    }

    public String get_scrpCode() {
        return _scrpCode;
    }

    public void set_scrpCode(String scrpCode) {
        this._scrpCode = scrpCode;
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

    public String getGCscrpCode() {
        return _scrpCode;
    }

    public void setGCscrpCode(String scrpCode) {
        this._scrpCode = scrpCode;
    }

    public String getGCNetQty() {
        return _netQty;
    }

    public void setGCNetQty(String netQty) {
        this._netQty = netQty;
    }

    public String getGCAvg() {
        return _avg;
    }

    public void setGCAvg(String avg) {
        this._avg = avg;
    }

    public String getGCMktRt() {
        return _mktRt;
    }

    public void setGCMktRt(String mktRt) {
        this._mktRt = mktRt;
    }

    /**
     * The accessor name differs from the field: getGCProLoss and setGCProLoss read and write
     * _pLss, so a rename on either side must keep the two in step.
     */
    public String getGCProLoss() {
        return _pLss;
    }

    public void setGCProLoss(String pLoss) {
        this._pLss = pLoss;
    }

    public String getGCPurQty() {
        return _purQty;
    }

    public void setGCPurQty(String purQty) {
        this._purQty = purQty;
    }

    public String getGCSaleQty() {
        return _saleQty;
    }

    public void setGCSaleQty(String saleQty) {
        this._saleQty = saleQty;
    }

    public String getGCPurAvg() {
        return _purAvg;
    }

    public void setGCPurAvg(String purAvg) {
        this._purAvg = purAvg;
    }

    public String getGCSaleAvg() {
        return _saleAvg;
    }

    public void setGCSaleAvg(String saleAvg) {
        this._saleAvg = saleAvg;
    }

    public String getGCPurVal() {
        return _purVal;
    }

    public void setGCPurVal(String purVal) {
        this._purVal = purVal;
    }

    public String  getGCSaleVal() {
        return _saleVal;
    }

    public void setGCSaleVal(String saleVal) {
        this._saleVal = saleVal;
    }

    public String getGCNetVal() {
        return _netVal;
    }

    public void setGCNetVal(String netVal) {
        this._netVal = netVal;
    }

    public String getGCMktVal() {
        return _mktVal;
    }

    public void setGCMktVal(String mktVal) {
        this._mktVal = mktVal;
    }

    public String getGC52WL() {
        return _52WL;
    }

    public void setGC52WL(String a52WL) {
        this._52WL = a52WL;
    }

    public String getGC52WH() {
        return _52WH;
    }

    public void setGC52WH(String a52WH) {
        this._52WH = a52WH;
    }

    /**
     * In the same way, getGCCShortScript and setGCCShortScript map to _shortScript despite the
     * extra C in their names.
     */
    public String getGCCShortScript() {
        return _shortScript;
    }

    public void setGCCShortScript(String shortScript) {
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

    public String get_exchange() {
        return _exchange;
    }

    public void set_exchange(String exchange) {
        this._exchange = exchange;
    }

    public String get_bookType() {
        return _bookType;
    }

    public void set_bookType(String _bookType) {
        this._bookType = _bookType;
    }

    public String get_settlement() {
        return _settlement;
    }

    public void set_settlement(String _settlement) {
        this._settlement = _settlement;
    }

    public String get_txnDate() {
        return _txnDate;
    }

    public void set_txnDate(String txnDate) {
        this._txnDate = txnDate;
    }
    public String get_FamilyClientCode() {
        return _FamilyClientCode;
    }

    public void set_FamilyClientCode(String famCode) {
        this._FamilyClientCode = famCode;
    }

    public String get_FamilyClientName() {
        return _FamilyClientName;
    }

    public void set_FamilyClientName(String famName) {
        this._FamilyClientName = famName;
    }
    public String get_clientName() {
        return _clientName;
    }

    public void set_clientName(String clientName) {
        this._clientName = clientName;
    }
    public String get_clientCode() {
        return _clientCode;
    }

    public void set_clientCode(String clientCode) {
        this._clientCode = clientCode;
    }
}
