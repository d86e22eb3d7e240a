/*
 * Holds eight String values, each in a private field behind a getter and setter that read and
 * overwrite it with no checks, so an unset value reads as null.
 */
package com.dramerio.CustAdapter;

public class FundTransferGetSet {

    private String bankCode;
    private String bankAccno;
    private String bankAcctype;
    private String bankIfsCode;
    private String bankName;
    private String AtombankCode;
    private String merchantid;
    private String firmNumber;
    public String getbankCode() {return this.bankCode;}
    /**
     * The parameter is named id, but the setter stores it in bankCode, which is the field
     * getbankCode returns.
     */
    public void setbankCode(String id) {
        this.bankCode = id;
    }

    public String getbankAccno() {return this.bankAccno;}
    public void setbankAccno(String bankAccno) {
        this.bankAccno = bankAccno;
    }
    public String getbankAcctype(){ return this.bankAcctype;}
    public void setbankAcctype(String bankAcctype){
        this.bankAcctype = bankAcctype;
    }
    public String getbankIfsCode() {return this.bankIfsCode;}
    public void setbankIfsCode(String bankIfsCode) {
        this.bankIfsCode = bankIfsCode;
    }
    public String getbankName() {return this.bankName;}
    public void setbankName(String bankName) {
        this.bankName = bankName;
    }
    public String getAtombankCode() {return AtombankCode;}
    /**
     * No this. prefix is needed here because the parameter atombankCode differs from the field
     * AtombankCode in case, and Java names are case-sensitive.
     */
    public void setAtombankCode(String atombankCode) {
        AtombankCode = atombankCode;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getFirmNumber() {
        return firmNumber;
    }

    public void setFirmNumber(String firmNumber) {
        this.firmNumber = firmNumber;
    }
}
