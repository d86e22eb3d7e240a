/*
 * Holds one bank account record as ten String fields with one-line getters and setters that apply
 * no checks, so blank, null or malformed values are kept as given.
 */
package com.dramerio.CustAdapter;

public class ClmBankDetailsGetSet {
    private String _bankName;
    private String _accType;
    private String _accNo;
    private String _ifscCode;
    private String _bankCode;
    private String _nachNO;
    private String _chequeprintName;
    private String _poa;
    /**
     * Kept as a String, so whatever marker the caller uses for a default account is stored as is;
     * nothing here ensures that only one record is marked.
     */
    private String _default;
    /**
     * Declared last but accessed first; get_micrcode is lowercase after the underscore, unlike the
     * mixed case of get_chequeprintName.
     */
    private String _micrcode;
    public String get_micrcode() { return _micrcode;}
    public void set_micrcode(String micrcode) {_micrcode = micrcode;}

    public String get_default() {return _default;}
    public void set_default(String DefaultY) {_default = DefaultY;}

    public String get_poa() {return _poa;}
    public void set_poa(String POA) {_poa = POA;}

    public String get_nachNO() {return _nachNO;}
    public void set_nachNO(String NachNo) {_nachNO = NachNo;}

    public String get_chequeprintName() {return _chequeprintName;}
    public void set_chequeprintName(String ChequeprintName) {_chequeprintName = ChequeprintName;}

    public String get_bankCode() {return _bankCode;}
    public void set_bankCode(String BankCode) { _bankCode = BankCode;}

    public String get_accNo() {return _accNo;}
    public void set_accNo(String AccNo) { _accNo = AccNo;}

    public String get_ifscCode() {return _ifscCode;}
    public void set_ifscCode(String IfscCode) { _ifscCode = IfscCode;}

    public String get_bankName() {return _bankName;}
    public void set_bankName(String BankName) { _bankName = BankName;}

    public String get_accType() {return _accType;}
    public void set_accType(String AccType) { _accType = AccType; }
}
