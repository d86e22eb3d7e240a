/*
 * Holds six text values in private String fields, each exposed by a getter and setter with no
 * checks, so an unset field reads as null.
 */
package com.dramerio.CustAdapter;

public class Holding {

    private String _isinCode;
    private String _hlding;
    private String _qty;
    private String _mktRt;
    private String _mktVal;
    private String _hldDetail;

    public String getisinCode() {
        return _isinCode;
    }

    public void setisinCode(String isinCode) {
        this._isinCode = isinCode;
    }

    /**
     * getHolding and setHolding map to the field _hlding, so the accessor name and the field name
     * differ.
     */
    public String getHolding() {
        return _hlding;
    }

    public void setHolding(String holding) {
        this._hlding = holding;
    }

    public String getQty() {
        return _qty;
    }

    public void setQty(String qty) {
        this._qty = qty;
    }

    public String getMktRt() {
        return _mktRt;
    }

    public void setMktRt(String mktRt) {
        this._mktRt = mktRt;
    }

    /**
     * _mktVal is set on its own and is not computed from _qty and _mktRt.
     */
    public String getMktVal() {
        return _mktVal;
    }

    public void setMktVal(String mktVal) {
        this._mktVal = mktVal;
    }

    public String getHldDetail() {
        return _hldDetail;
    }

    public void setHldDetail(String hldDetail) {
        this._hldDetail = hldDetail;
    }

}
