/*
 * Carries one row of a per-client report as twenty-six String fields, each with a matching getter
 * and setter and nothing else. No field is parsed, checked or derived from another, so totals and
 * percentages must be computed and formatted by whoever fills the object, and each field is null
 * until set. Accessor names copy the field names exactly, including their mixed capitalisation.
 */
package com.dramerio.CustAdapter;

public class BrockRepGetSet {
    /**
     * Identity fields; nothing here makes a client code unique across objects or ties it to a
     * name.
     */
    private String _clientCode;
    private String _clientName;
    private String _netBrok;
    private String _exch;
    /**
     * Brok and Ref values come in pairs for four groups: normal, del, fut and opt.
     */
    private String _normalBrok;
    private String _normalRef;
    private String _delBrok;
    private String _delRef;
    private String _futBrok;
    private String _futRef;
    private String _optBrok;
    private String _optRef;
    /**
     * Stored separately from the per-group pairs; no setter sums them, so a gross value and its
     * parts can disagree if they are filled from different sources.
     */
    private String _grossBrok;
    private String _refundAmt;
    /**
     * _incTax and _IncTaxVAl are distinct fields with distinct accessors; setting one leaves the
     * other unchanged.
     */
    private String _incTax;
    private String _purchase;
    private String _sales;
    private String _otherInc;
    /**
     * _netTurn and _grossTurnVal are stored as given, not computed from _purchase and _sales.
     */
    private String _netTurn;
    private String _grossTurnVal;
    /**
     * The Pie fields (_grossPie, _IncPie, _netBrokPie) and the Per fields (_IncBrokPer,
     * _netBrokPer) are Strings too, so any share must be formatted before it is stored.
     */
    private String _grossPie;
    private String _IncTaxVAl;
    private String _IncBrokPer;
    private String _IncPie;
    private String _netBrokPer;
    private String _netBrokPie;

    public String get_clientCode() {
        return _clientCode;
    }
    public void set_clientCode(String clientCode) {
        _clientCode = clientCode;
    }
    public String get_clientName() {
        return _clientName;
    }
    public void set_clientName(String clientName) {
        _clientName = clientName;
    }
    public String get_netBrok() {
        return _netBrok;
    }
    public void set_netBrok(String netBrok) {
        _netBrok = netBrok;
    }
    public String get_exch() {
        return _exch;
    }
    public void set_exch(String exch) {
        _exch = exch;
    }
    public String get_normalBrok() {
        return _normalBrok;
    }
    public void set_normalBrok(String normalBrok) {
        _normalBrok = normalBrok;
    }
    public String get_normalRef() {
        return _normalRef;
    }
    public void set_normalRef(String normalRef) {
        _normalRef = normalRef;
    }
    public String get_delBrok() {
        return _delBrok;
    }
    public void set_delBrok(String delBrok) {
        _delBrok = delBrok;
    }
    public String get_delRef() {
        return _delRef;
    }
    public void set_delRef(String delRef) {
        _delRef = delRef;
    }
    public String get_futBrok() {
        return _futBrok;
    }
    public void set_futBrok(String futBrok) {
        _futBrok = futBrok;
    }
    public String get_futRef() {
        return _futRef;
    }
    public void set_futRef(String futRef) {
        _futRef = futRef;
    }
    public String get_optBrok() {
        return _optBrok;
    }
    public void set_optBrok(String optBrok) {
        _optBrok = optBrok;
    }
    public String get_optRef() {
        return _optRef;
    }
    public void set_optRef(String optRef) {
        _optRef = optRef;
    }
    public String get_grossBrok() {
        return _grossBrok;
    }
    public void set_grossBrok(String grossBrok) {
        _grossBrok = grossBrok;
    }
    public String get_refundAmt() {
        return _refundAmt;
    }
    public void set_refundAmt(String refundAmt) {
        _refundAmt = refundAmt;
    }
    public String get_incTax() {
        return _incTax;
    }
    public void set_incTax(String incTax) {
        _incTax = incTax;
    }
    public String get_purchase() {
        return _purchase;
    }
    public void set_purchase(String purchase) {
        _purchase = purchase;
    }
    public String get_sales() {
        return _sales;
    }
    public void set_sales(String sales) {
        _sales = sales;
    }
    public String get_otherInc() {
        return _otherInc;
    }
    public void set_otherInc(String otherInc) {
        _otherInc = otherInc;
    }
    public String get_netTurn() {
        return _netTurn;
    }
    public void set_netTurn(String netTurn) {
        _netTurn = netTurn;
    }
    public String get_grossTurnVal() {
        return _grossTurnVal;
    }
    public void set_grossTurnVal(String grossTurnVal) {
        _grossTurnVal = grossTurnVal;
    }
    public String get_grossPie() {
        return _grossPie;
    }
    public void set_grossPie(String grossPie) {
        _grossPie = grossPie;
    }
    /**
     * Callers must write get_IncTaxVAl exactly as declared, with capital V and A and a lowercase
     * l.
     */
    public String get_IncTaxVAl() {
        return _IncTaxVAl;
    }
    public void set_IncTaxVAl(String incTaxVAl) {
        _IncTaxVAl = incTaxVAl;
    }
    public String get_IncBrokPer() {
        return _IncBrokPer;
    }
    public void set_IncBrokPer(String incBrokPer) {
        _IncBrokPer = incBrokPer;
    }
    public String get_IncPie() {
        return _IncPie;
    }
    public void set_IncPie(String incPie) {
        _IncPie = incPie;
    }
    public String get_netBrokPer() {
        return _netBrokPer;
    }
    public void set_netBrokPer(String netBrokPer) {
        _netBrokPer = netBrokPer;
    }
    public String get_netBrokPie() {
        return _netBrokPie;
    }
    public void set_netBrokPie(String netBrokPie) {
        _netBrokPie = netBrokPie;
    }
}
