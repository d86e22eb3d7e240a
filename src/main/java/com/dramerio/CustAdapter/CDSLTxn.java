/*
 * Bean for one transaction row with eight String fields; accessors copy values in and out
 * unchanged.
 */
package com.dramerio.CustAdapter;

public class CDSLTxn {
    /**
     * These five fields are public, so callers can bypass the accessors; getDr and getClosingBal
     * read the same fields that direct writes change.
     */
    public String _isin,_nar,_ClosingBal,_DrBal,_shortName;
    private String _date,_txnCd,_CrBal;
    public String getDate(){return _date;}
    public void setDate(String potDate){_date=potDate;}

    public String getTxnCd(){return _txnCd;}
    public void setTxnCd(String txnCode){_txnCd=txnCode;}

    /**
     * getCr and setCr use the private _CrBal, which is reachable only through them.
     */
    public String getCr(){return _CrBal;}
    public void setCr(String potCr){_CrBal=potCr;}

    public String getDr(){return _DrBal;}
    public void setDr(String potDr){_DrBal=potDr;}

    public String getClosingBal(){return _ClosingBal;}
    public void setClosingBal(String potBal){_ClosingBal=potBal;}

    public String getIsin(){return _isin;}
    public void setIsin(String potIsin){_isin=potIsin;}

    public String getShortName(){return _shortName;}
    public void setShortName(String potShort){_shortName=potShort;}

    public String getnar(){return _nar;}
    public void setnar(String potNar){_nar=potNar;}

}
