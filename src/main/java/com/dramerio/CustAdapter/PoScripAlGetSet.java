/*
 * Holds one scrip row of seven strings: code, name, quantity, market rate, stock value, a sector
 * name and a sector percentage. Every accessor stores or returns its field unchanged and gives
 * null for fields never set. No method computes stock value or sector share from the other fields.
 */
package com.dramerio.CustAdapter;

public class PoScripAlGetSet
{

    private String _ScripCode;
    private String _ScripName;
    private String _Quantity;
    private String _MktRate;
    /**
     * _StockVal and _SectorPer are not recalculated when quantity or rate change, so a caller that
     * updates one figure must also reset the fields that depend on it.
     */
    private String _StockVal;
    private String _SectorName;
    private String _SectorPer;

    public String get_ScripCode()
    {
        return this._ScripCode;
    }
    public void set_ScripCode(String value)
    {
        this._ScripCode = value;
    }

    public String get_ScripName()
    {
        return this._ScripName;
    }
    public void set_ScripName(String value)
    {
        this._ScripName = value;
    }

    public String get_Quantity()
    {
        return this._Quantity;
    }
    public void set_Quantity(String value)
    {
        this._Quantity = value;
    }

    public String get_MktRate()
    {
        return this._MktRate;
    }
    public void set_MktRate(String value)
    {
        this._MktRate = value;
    }

    public String get_StockVal()
    {
        return this._StockVal;
    }
    public void set_StockVal(String value)
    {
        this._StockVal = value;
    }

    public String get_SectorName()
    {
        return this._SectorName;
    }
    public void set_SectorName(String value)
    {
        this._SectorName = value;
    }

    public String get_SectorPer()
    {
        return this._SectorPer;
    }
    public void set_SectorPer(String value)
    {
        this._SectorPer = value;
    }

}
