/*
 * Holds one ledger row as plain strings: date, voucher, debit, credit and running balance,
 * narration, exchange, and bank, book type, settlement, product, transaction date, book type name
 * and branch codes. Values are only stored and returned, with no parsing, checks or defaults, so
 * any field not set reads back as null. Callers fill an instance through the setters and read it
 * back through the getters in any order.
 */
package com.dramerio.CustAdapter;

public class LdLedger
{
	private String _date;
	private String _voucher;
	/**
	 * _DrBal and _CrBal, like the book type, settlement, product, transaction date, book type name
	 * and branch fields below, are public, so code can read or write them directly without the
	 * accessors.
	 */
	public String _DrBal;
	public String _CrBal;
	/**
	 * getBalance and setBalance work on _balnc, getNarr and setNarr on _narrn.
	 */
	private String _balnc;
	private String _narrn;
	private String _exch;
	private String _DrCrBal;

	private String _banckCode;
	public String _booktype;
	public String _settlement;
	public String _productCode;
	public String _transactionDate;
	public String _bookTypeName;
	public String _branchCode;

	public String getDate()
	{
		return _date;
	}
	public void setDate(String value)
	{
		_date = value;
	}
	public String getVoucher()
	{
		return _voucher;
	}
	public void setVoucher(String value)
	{
		_voucher = value;
	}
	public String getDrCrBal()
	{
		return _DrCrBal;
	}
	public void setDrCrBal(String value)
	{
		_DrCrBal = value;
	}
	public String getCrBal()
	{
		return _CrBal;
	}
	public void setCrBal(String value)
	{
		_CrBal = value;
	}
	public  String getDrBal()
	{
		return _DrBal;
	}
	public void setDrBal(String value)
	{
		_DrBal = value;
	}
	public String getBalance()
	{
		return _balnc;
	}
	public void setBalance(String value)
	{
		_balnc = value;
	}
	public String getNarr()
	{
		return _narrn;
	}
	public void setNarr(String value)
	{
		_narrn = value;
	}
	public String getExch()
	{
		return _exch;
	}
	public void setExch(String value)
	{
		_exch = value;
	}
	public String getBankCode()
	{
		return _banckCode;
	}
	public void setBankCode(String value)
	{
		_banckCode = value;
	}
	public String getBooktype()
	{
		return _booktype;
	}
	public void setBooktype(String value)
	{
		_booktype = value;
	}
	public String getSettlement()
	{
		return _settlement;
	}
	public void setSettlement(String value)
	{
		_settlement = value;
	}
	public String getProductCode()
	{
		return _productCode;
	}
	public void setProductCode(String value)
	{
		_productCode = value;
	}
	public String getTransactionDate()
	{
		return  _transactionDate;
	}
	public void setTransactionDate(String value)
	{
		_transactionDate = value;
	}
	public String getBranchCode()
	{
		return _branchCode;
	}
	public void setBranchCode(String value)
	{
		_branchCode = value;
	}
	public String getBooktypeName()
	{
		return _bookTypeName;
	}
	public void setBooktypeName(String value)
	{
		_bookTypeName = value;
	}
}
