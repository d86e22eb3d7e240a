/*
 * Holds one row of client holding figures for a scrip, as ten String fields with plain getters and
 * setters and no parsing or calculation. Every field starts null and can be set in any order.
 */
package com.dramerio.CustAdapter;

public class Tab2GetSet {

    private String _clientcode;
    private String _scripcode;
    private String _scripname;
    private String _marketRate;
    private String _nvalFactor;
    private String _cnbfcEligible;
    private String _nQuantity;
    private String _nTotalAppStk;
    private String _nTotalUnAppStk;
    private String _nTotakStk;

    public String getclientcode() {return _clientcode;}

    public void setclientcode(String clientcode) { _clientcode = clientcode;}


    /**
     * Method names differ in case from the field names here: getscripCode reads _scripcode and
     * getscripName reads _scripname.
     */
    public String getscripCode() {return _scripcode;}

    public void setscripCode(String scripCode) { _scripcode = scripCode;}


    public String getscripName() {return _scripname;}

    public void setscripName(String scripName) { _scripname = scripName;}

    public String getmrktRate() {return _marketRate;}

    public void setmrktRate(String mrktRate) { _marketRate = mrktRate;}

    public String getnValFactor() {return _nvalFactor;}

    public void setnValFactor(String nValFactor) { _nvalFactor = nValFactor;}


    public String getcnbfcEligible() {return _cnbfcEligible;}

    public void setcnbfcEligible(String cnbfcEligible) { _cnbfcEligible = cnbfcEligible;}

    /**
     * getQuantity reads _nQuantity and getTotalStk reads _nTotakStk. The total is whatever was
     * set; it is not computed from _nTotalAppStk and _nTotalUnAppStk, so the three values can
     * disagree.
     */
    public String getQuantity() {return _nQuantity;}

    public void setQuantity(String quantity) { _nQuantity = quantity;}



    public String getTotalAppStk() {  return _nTotalAppStk;  }

    public void setTotalAppStk(String _nTotalAppStk) {  this._nTotalAppStk = _nTotalAppStk; }

    public String getTotalUnAppStk() {return _nTotalUnAppStk; }

    public void setTotalUnAppStk(String _nTotalUnAppStk) { this._nTotalUnAppStk = _nTotalUnAppStk;}

    public String getTotalStk() { return _nTotakStk;}

    public void setTotalStk(String _nTotakStk) { this._nTotakStk = _nTotakStk; }

}
