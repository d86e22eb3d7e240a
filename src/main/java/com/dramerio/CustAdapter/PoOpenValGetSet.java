/*
 * Holds one opening-value row per client and scrip as six strings. The accessor names copy the
 * field names, including the leading underscore and mixed case. Each setter overwrites one field,
 * and each getter returns it as stored, or null if it was never set.
 */
package com.dramerio.CustAdapter;

public class PoOpenValGetSet
{
    private String _clientcode;
    private String _scripCode;
    private String _scripName;
    private String _openStk;
    private String _MktRate;
    /**
     * Nothing derives _secAmt from _openStk and _MktRate; whatever string is set is what the
     * getter returns.
     */
    private String _secAmt;


    public String get_clientcode()
    {
        return this._clientcode;
    }

    public void set_clientcode(String value)
    {
        this._clientcode = value;
    }


    public String get_scripCode()
    {
        return this._scripCode;
    }


    public void set_scripCode(String value)
    {
        this._scripCode = value;
    }


    public String get_scripName()
    {
        return this._scripName;
    }
    public void set_scripName(String value)
    {
        this._scripName = value;
    }

    public String get_openStk()
    {
        return this._openStk;
    }
    public void set_openStk(String value)
    {
        this._openStk = value;
    }

    public String get_MktRate()
    {
        return this._MktRate;
    }
    public void set_MktRate(String value)
    {
        this._MktRate = value;
    }

    public String get_secAmt()
    {
        return this._secAmt;
    }
    public void set_secAmt(String value)
    {
        this._secAmt = value;
    }

}
