/*
 * Holds one transaction as strings. The expandable adapter uses it both as a group header, through
 * ISIN and short name, and as a child row, through date, code, credit, debit, closing balance and
 * the cnsdldcp value.
 */
package com.dramerio.CustAdapter;

public class NSDLTxn
{

	private String _date;
	private String _txnCd;
	private String _CrBal;
	public  String _DrBal;

	public String getDate()
	{
		return _date;
	}
	public void setDate(String value)
	{
		_date = value;
	}
	public String getTxnCd()
	{
		return _txnCd;
	}
	public void setTxnCd(String value)
	{
		_txnCd = value;
	}
	public String getCr()
	{
		return _CrBal;
	}
	public void setCr(String value)
	{
		_CrBal = value;
	}
	public  String getDr()
	{
		return _DrBal;
	}
	public void setDr(String value)
	{
		_DrBal = value;
	}
	public String getClosingBal()
	{
		return _ClosingBal;
	}
	public void setClosingBal(String value)
	{
		_ClosingBal = value;
	}
	public String _isin;
	public String getIsin()
	{
		return _isin;
	}
	public void setIsin(String value)
	{
		_isin = value;
	}
	public String _shortName;
	public String getShortName()
	{
		return _shortName;
	}
	public void setShortName(String value)
	{
		_shortName = value;
	}
	public String _ClosingBal;

   public String _cnsdldcp;
	public String getcnsdldcp()
	{
		return _cnsdldcp;
	}
	/**
	 * Writes the same _cnsdldcp field that getcnsdldcp returns, although the two names are spelled
	 * differently.
	 */
	public void setcnsdlcp(String value)
	{
		_cnsdldcp = value;
	}
}
