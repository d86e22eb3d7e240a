/*
 * Carries one row of eight text values: a scrip code and name, quantity, rate, amount, two
 * depository identifiers and a date. Each has an underscore-prefixed getter and setter that store
 * and return the string unchanged. Fields stay null until set, and nothing converts or checks the
 * numeric-looking values.
 */
package com.dramerio.CustAdapter;

public class PoDirectDivGetSet
{

    private String _ScripCode;
    private String _ScripName;
    private String _Quantity;
    private String _Rate;
    /**
     * The amount is stored on its own and is not computed from quantity and rate, so callers must
     * keep the three consistent themselves.
     */
    private String _Amt;
    private String _DpID;
    private String _DPName;
    private String _Date;


    public String get_ScripCode()
    { return this._ScripCode;}
    public void set_ScripCode(String value)
    {this._ScripCode = value;}

    public String get_ScripName()
    {
        return this._ScripName;
    }
    public void set_ScripName(String value)
    {this._ScripName = value;}

    public String get_Quantity()
    {
        return this._Quantity;
    }
    public void set_Quantity(String value)
    {this._Quantity = value;}

    public String get_Rate()
    {
        return this._Rate;
    }
    public void set_Rate(String value)
    {this._Rate = value;}

    public String get_Amt()
    {
        return this._Amt;
    }
    public void set_Amt(String value)
    {this._Amt = value;}

    public String get_DpID()
    {
        return this._DpID;
    }
    public void set_DpID(String value)
    {this._DpID = value;}

    public String get_DPName()
    {
        return this._DPName;
    }
    public void set_DPName(String value)
    {this._DPName = value;}

    public String get_Date()
    {
        return this._Date;
    }
    public void set_Date(String value)
    {this._Date = value;}


}
