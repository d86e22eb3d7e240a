/*
 * Holds one summary row of six strings, with sector value and percentage alongside a description
 * and debit/credit amounts, each behind its own getter and setter. Values pass through unchanged
 * and fields start as null. Nothing links _TotalDrCr to _AmtDrCr or _StockPert to _StockVal, so
 * callers supply every figure themselves.
 */
package com.dramerio.CustAdapter;

public class PortGetSet
{
    private String _SectorName;
    private String _StockVal;
    private String _StockPert;
    /**
     * Sector fields and description/debit-credit fields share one object, so a row can carry
     * either group or both, and any field left unset returns null.
     */
    private String _Description;
    private String _AmtDrCr;
    private String _TotalDrCr;




    public String get_SectorName()
    {
        return this._SectorName;
    }
    public void set_SectorName(String value)
    {
        this._SectorName = value;
    }


    public String get_StockVal()
    {
        return this._StockVal;
    }
    public void set_StockVal(String value)
    {
        this._StockVal = value;
    }

    public String get_StockPert()
    {
        return this._StockPert;
    }
    public void set_StockPert(String value)
    {
        this._StockPert = value;
    }

    public String get_Description()
    {
        return this._Description;
    }
    public void set_Description(String value)
    {
        this._Description = value;
    }

    public String get_AmtDrCr()
    {
        return this._AmtDrCr;
    }
    public void set_AmtDrCr(String value)
    {
        this._AmtDrCr = value;
    }

    public String get_TotalDrCr()
    {
        return this._TotalDrCr;
    }
    public void set_TotalDrCr(String value)
    {
        this._TotalDrCr = value;
    }
}
