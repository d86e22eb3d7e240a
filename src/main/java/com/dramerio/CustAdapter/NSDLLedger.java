/*
 * Holds one ledger row as strings: date, voucher, debit and credit amounts, balance, narration,
 * cheque number and bank code. It is like LdLedger, but has a cheque number in place of the
 * exchange and book fields; values are stored as given and read back as null until set.
 */
package com.dramerio.CustAdapter;

public class NSDLLedger
{
	private String _date;
	private String _voucher;
	/**
	 * These two fields are public, so they can also be set directly, without setDrBal and
	 * setCrBal.
	 */
	public String _DrBal;
	public String _CrBal;
	private String _balnc;
	private String _narrn;
	private String _chequeNo;

	private String _banckCode;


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
	public String getChequeNo()
	{
		return _chequeNo;
	}
	public void setChequeNo(String value)
	{
		_chequeNo = value;
	}
	public String getBankCode()
	{
		return _banckCode;
	}
	public void setBankCode(String value)
	{
		_banckCode = value;
	}
}
