/*
 * Holds one row of client balance data as plain strings, with a getter and setter per field and no
 * parsing or checks.
 */
package com.dramerio.Common;

public class FamilyFinacialGetSet {

	/**
	 * Every field stays null until its setter is called, and balances are kept as text, so any
	 * arithmetic needs parsing by the caller.
	 */
	private String _clientcode, _clientname, _description, _balance, _finalBal,
			_productCode;

	public String get_finalBal() {
		return _finalBal;
	}

	public void set_finalBal(String _finalBal) {
		this._finalBal = _finalBal;
	}

	public String get_productCode() {
		return _productCode;
	}

	public void set_productCode(String _productCode) {
		this._productCode = _productCode;
	}

	public String get_Clientcode() {
		return _clientcode;
	}

	public void set_Clientcode(String _clientcode) {
		this._clientcode = _clientcode;
	}

	public String get_Clientname() {
		return _clientname;
	}

	public void set_Clientname(String _clientname) {
		this._clientname = _clientname;
	}

	public String get_Description() {
		return _description;
	}

	public void set_Description(String _description) {
		this._description = _description;
	}

	public String get_Balance() {
		return _balance;
	}

	public void set_Balance(String _balance) {
		this._balance = _balance;
	}

}
