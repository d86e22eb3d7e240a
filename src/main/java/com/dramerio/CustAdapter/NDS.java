/*
 * Holds one position row as strings, like NCS but with a market name, price, ot and BF quantity
 * and value, and no market rate. The accessors only store and return values, so every figure,
 * including net and profit or loss, arrives already computed, and unset fields read back as null.
 */
package com.dramerio.CustAdapter;

public class NDS
{
	private String _Market;
	/**
	 * Both fields are declared in one statement and read through getPrice and getOt.
	 */
	private String _price,_ot;
	
	/**
	 * These accessors sit above the _scrpCode declaration, which Java allows because fields are in
	 * scope for the whole class body.
	 */
	public String getscrpCode()
	{
		return _scrpCode;
	}
	public void setscrpCode(String value)
	{
		_scrpCode = value;
	}
	private String _saleVal;
	private String _purVal;
	private String _scrpCode;

	public String getPrice()
	{
		return _price;
	}
	public void setPrice(String value)
	{
		_price = value;
	}
	public String getOt()
	{
		return _ot;
	}
	public void setOt(String value)
	{
		_ot = value;
	}
	private String _netQty;
	private String _avg;
	private String _pLss;
	/**
	 * Read and written through getBFQty/setBFQty and getBFVal/setBFVal.
	 */
	private String _bfQty;
	private String _bfVal;
	private String _purQty;
	private String _saleQty;
	private String _purAvg;
	private String _saleAvg;
	private String _netVal;
	private String _mktVal;
	/**
	 * Read through get52WH and get52WL; the getter for the 52WL value is declared first.
	 */
	private String _52WH;
	private String _52WL;
	private String _shortScript;

	public String getNetQty()
	{
		return _netQty;
	}
	public void setNetQty(String value)
	{
		_netQty = value;
	}
	public String getAvg()
	{
		return _avg;
	}
	public void setAvg(String value)
	{
		_avg = value;
	}
	/**
	 * Uses the _pLss field.
	 */
	public String getProLoss()
	{
		return _pLss;
	}
	public void setProLoss(String value)
	{
		_pLss = value;
	}
	public String getBFQty()
	{
		return _bfQty;
	}
	public void setBFQty(String value)
	{
		_bfQty = value;
	}
	public String getBFVal()
	{
		return _bfVal;
	}
	public void setBFVal(String value)
	{
		_bfVal = value;
	}

	public String getPurQty()
	{
		return _purQty;
	}
	public void setPurQty(String value)
	{
		_purQty = value;
	}
	public String getSaleQty()
	{
		return _saleQty;
	}
	public void setSaleQty(String value)
	{
		_saleQty = value;
	}
	public String getPurAvg()
	{
		return _purAvg;
	}
	public void setPurAvg(String value)
	{
		_purAvg = value;
	}
	public String getSaleAvg()
	{
		return _saleAvg;
	}
	public void setSaleAvg(String value)
	{
		_saleAvg = value;
	}
	public String getPurVal()
	{
		return _purVal;
	}
	public void setPurVal(String value)
	{
		_purVal = value;
	}
	public String getSaleVal()
	{
		return _saleVal;
	}
	public void setSaleVal(String value)
	{
		_saleVal = value;
	}
	public String getNetVal()
	{
		return _netVal;
	}
	public void setNetVal(String value)
	{
		_netVal = value;
	}
	public String getMktVal()
	{
		return _mktVal;
	}
	public void setMktVal(String value)
	{
		_mktVal = value;
	}
	public String get52WL()
	{
		return _52WL;
	}
	public void set52WL(String value)
	{
		_52WL = value;
	}
	public String get52WH()
	{
		return _52WH;
	}
	public void set52WH(String value)
	{
		_52WH = value;
	}
	/**
	 * Uses the _shortScript field.
	 */
	public String getCShortScript()
	{
		return _shortScript;
	}
	public void setCShortScript(String value)
	{
		_shortScript = value;
	}
	/**
	 * Uses the _Market field declared at the top of the class.
	 */
	public String getMarket()
	{
		return _Market;
	}
	public void setMarket(String value)
	{
		_Market= value;
	}
}
