/*
 * Holds one profile record as seventeen String fields: terminal code, three address lines, city,
 * pincode, three telephones, mobile, email, pan, dob, country, state, code and status. Every
 * setter stores its argument unchanged and every getter returns it, null until set.
 */
package com.dramerio.CustAdapter;

public class ComboProfile {

    private String _strAdd1;
    private String _strAdd2;
    private String _strTermcode;
    private String _strAdd3;
    private String _strCity;
    private String _strPincode;
    private String _strTel1;
    private String _strTel2;
    private String _strTel3;
    private String _strMobile;
    private String _strEmail;
    private String _strPan;
    private String _strDob;
    private String _strCountry;
    private String _strState;
    private String _strCode;
    private String _strStatus;

    /**
     * getTermcode has no underscore, unlike every other getter here (get_Add1, get_City and so
     * on), while all the setters drop the underscore.
     */
    public String getTermcode(){return _strTermcode;}
    /**
     * Stores the terminal code.
     */
    public void setTermcode(String termCode){_strTermcode =termCode;}

    public String get_Add1(){return _strAdd1;}
    public void setAdd1(String add1){_strAdd1 =add1;}

    public String get_Add2(){return _strAdd2;}
    /**
     * Address line 2 is set by setAdd2.
     */
    public void setAdd2(String add2){_strAdd2 =add2;}

    public String get_Add3(){return _strAdd3;}
    public void setAdd3(String add3){_strAdd3 =add3;}

    public String get_City(){return _strCity;}
    public void setCity(String city){_strCity =city;}

    /**
     * Pincode, telephone and mobile values are Strings, so leading zeros and separators survive
     * exactly as passed.
     */
    public String get_Pincode(){return _strPincode;}
    public void setPincode(String pin){_strPincode =pin;}

    public String get_Country(){return _strCountry;}
    public void setCountry(String country){_strCountry =country;}

    public String get_Tel1(){return _strTel1;}
    public void setTel1(String tel){_strTel1 =tel;}

    public String get_Tel2(){return _strTel2;}
    public void setTel2(String tel2){_strTel2 =tel2;}

    public String get_Tel3(){return _strTel3;}
    public void setTel3(String tel3){_strTel3 =tel3;}

    public String get_Mobile(){return _strMobile;}
    public void setMobile(String mobile){_strMobile =mobile;}

    public String get_State(){return _strState;}
    public void setState(String state){_strState =state;}

    public String get_Pan(){return _strPan;}
    public void setPan(String pan){_strPan =pan;}

    /**
     * _strDob is a plain String; no date parsing or format check happens, so callers must agree on
     * its format.
     */
    public String get_Dob(){return _strDob;}
    public void setDob(String dob){_strDob =dob;}

    public String get_Email(){return _strEmail;}
    public void setEmail(String email){_strEmail =email;}

    public String get_Code(){return _strCode;}
    public void setCode(String code){_strCode =code;}

    /**
     * Code and status carry no validation; any String, including an empty one, is stored.
     */
    public String get_Status(){return _strStatus;}
    public void setStatus(String status){_strStatus =status;}
}
