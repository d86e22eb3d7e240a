/*
 * Bean for one ledger row: eight String fields with getters and setters that store and return
 * values unchanged.
 */
package com.dramerio.CustAdapter;

/**
 * Ledger entry holding date, voucher, credit, debit, balance, narration, cheque number and bank code
 * as strings.
 */
public class CDSLLedger {
    /**
     * _banckCode keeps its declared spelling; its accessors are getBankCode and setBankCode.
     */
    private String _date,_voucher,_balnc,_narrn,_chequeNo,_banckCode;
    /**
     * These two are public as well as having accessors, so code may write them directly; getCrBal
     * and getDrBal return whatever was last assigned either way.
     */
    public String _CrBal,_DrBal;

    public String getDate(){return _date;}
    public void setDate(String potDate){_date=potDate;}

    public String getVoucher(){return _voucher;}
    public void setVoucher(String potVoucher){_voucher=potVoucher;}

    public String getCrBal(){return _CrBal;}
    public void setCrBal(String potCr){_CrBal=potCr;}

    public String getDrBal(){return _DrBal;}
    public void setDrBal(String potDr){_DrBal=potDr;}

    public String getBalance(){return _balnc;}
    public void setBalance(String potBal){_balnc=potBal;}

    public String getNarr(){return _narrn;}
    public void setNarr(String potNarr){_narrn=potNarr;}

    public String getChequeNo(){return _chequeNo;}
    public void setChequeNo(String chequeNo){_chequeNo=chequeNo;}
    public String getBankCode(){return _banckCode;}
    public void setBankCode(String potBank){_banckCode=potBank;}
}
