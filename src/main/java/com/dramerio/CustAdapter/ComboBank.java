/*
 * Holds a bank's name, code, account number and BankIfsc value; only setBankIfsc transforms its
 * input.
 */
package com.dramerio.CustAdapter;

public class ComboBank {

    private String _strBankname;
    private String _strBankCode;
    private String _strBankacNo;
    private String _strBankIfsc;

    public String getBankname(){return _strBankname;}
    public void setBankname(String bname){_strBankname =bname;}

    public String getBankcode(){return _strBankCode;}
    public void setBankcode(String bcode){_strBankCode =bcode;}

    public String getaccNo(){return _strBankacNo;}
    public void setaccNo(String accno){_strBankacNo =accno;}

    public String getBankIfsc(){return _strBankIfsc;}
    public void setBankIfsc(String strBankIfsc){

        // Blank input is stored as a single space, so "  " becomes " "; non-blank input is kept
        // untrimmed, and null throws from trim().
        if(strBankIfsc.trim().equals("")){
            _strBankIfsc =" ";
        }
        else{
            _strBankIfsc = strBankIfsc;
        }
    }

}
