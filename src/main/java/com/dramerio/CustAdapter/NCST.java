/*
 * Holds one order or trade row as strings: script code and name, quantity, price, market and net
 * rate, amount, order and trade numbers, time, expiry date and an ot value. Each field sits
 * directly above its underscore-named getter and setter, which store and return the value
 * unchanged, null until set.
 */
package com.dramerio.CustAdapter;

public class NCST
{
	/**
	 * Accessor names repeat the field names, get_price for _price and so on, unlike the getPrice
	 * style used in NDS.
	 */
	private String _price;
	
	public String get_price()
	{
		return _price;
	}
	public void set_price(String value)
	{
		_price= value;
	}
	
	private String _ot;
	public String get_ot()
	{
		return _ot;
	}
	public void set_ot(String value)
	{
		_ot = value;
	}
	private String _expDt;
	public String get_expDt()
	{
		return _expDt;
	}
	public void set_expDt(String value)
	{
		_expDt = value;
	}
	private  String _scrpCode;
	public String get_scrpCode()
	{
		return _scrpCode;
	}
	public void set_scrpCode(String value)
	{
		_scrpCode = value;
	}
	private String _scripName;
	public String get_scripName()
	{
		return _scripName;
	}
	public void set_scripName(String value)
	{
		_scripName = value;
	}
	private String _Qty;
	public String get_Qty()
	{
		return _Qty;
	}
	public void set_Qty(String value)
	{
		_Qty = value;
	}
	private String _orderNo;
	public String get_orderNo()
	{
		return _orderNo;
	}
	public void set_orderNo(String value)
	{
		_orderNo = value;
	}
	private String _tradeNo;
	public String get_tradeNo()
	{
		return _tradeNo;
	}
	public void set_tradeNo(String value)
	{
		_tradeNo = value;
	}
	private String _time;
	public String get_time()
	{
		return _time;
	}
	public void set_time(String value)
	{
		_time = value;
	}
	private String _marketRate;
	public String get_marketRate()
	{
		return _marketRate;
	}
	public void set_marketRate(String value)
	{
		_marketRate = value;
	}
	
	private String _netRate;
	public String get_netRate()
	{
		return _netRate;
	}
	public void set_netRate(String value)
	{
		_netRate = value;
	}
	/**
	 * The amount is kept as supplied; it is not derived here from quantity and rate.
	 */
	private String _Amt;
	public String get_Amt()
	{
		return _Amt;
	}
	public void set_Amt(String value)
	{
		_Amt = value;
	}
}
