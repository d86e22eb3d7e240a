/*
 * Holds one record of scrip, exchange, settlement and quantity fields as plain strings, with a
 * getter and setter for each field and no other logic. Every field starts as null and each setter
 * simply overwrites it, so no order of calls is needed and no field is derived from another. For
 * example, _TotalInward is not computed from _pInward and _dInward here; whatever the caller
 * stores is returned unchanged.
 */
package com.dramerio.CustAdapter;

public class Ult2TGetset {

	/**
	 * All fields are String, so quantities, values and the transaction date are kept as text. Any
	 * parsing or arithmetic is left to callers, and "10" and "10.00" stay distinct values.
	 */
	private String _scripCode;
	private String _scripName;
	private String _Exch;  
	private String _bookType;
	private String _settlement;
	private String _tranDate;    
	private String _prodCode;
	private String _delQty;
	private String _delValue;
	private String _misMatch;  
	private String _pInward; 
	private String _dInward; 
	private String _pOutward; 
	private String _dOutward;
	/**
	 * The total and Act fields are independent slots. Setting _pInward or _dOutward does not
	 * update them, so a caller that changes one side must also set the matching total if the two
	 * are to agree.
	 */
	private String _TotalInward;
	private String _TotalOutward;
	private String _ActInward;
	private String _ActOutWard;
	
	
	public String get_scripCode() {
		return _scripCode;
	} 
	public void set_scripCode(String _scripCode) {
		this._scripCode = _scripCode;
	} 
	public String get_scripName() {
		return _scripName;
	} 
	public void set_scripName(String _scripName) {
		this._scripName = _scripName;
	} 
	public String get_Exch() {
		return _Exch;
	} 
	public void set_Exch(String _Exch) {
		this._Exch = _Exch;
	}
	public String get_bookType() {
		return _bookType;
	} 
	public void set_bookType(String _bookType) {
		this._bookType = _bookType;
	}
	public String get_settlement() {
		return _settlement;
	} 
	public void set_settlement(String _settlement) {
		this._settlement = _settlement;
	}
	public String get_tranDate() {
		return _tranDate;
	} 
	public void set_tranDate(String _tranDate) {
		this._tranDate = _tranDate;
	}  
	public String get_prodCode() {
		return _prodCode;
	} 
	public void set_prodCode(String _prodCode) {
		this._prodCode = _prodCode;
	} 
	public String get_delQty() {
		return _delQty;
	} 
	public void set_delQty(String _delQty) {
		this._delQty = _delQty;
	} 
	public String get_delValue() {
		return _delValue;
	} 
	public void set_delValue(String _delValue) {
		this._delValue = _delValue;
	} 
	public String get_misMatch() {
		return _misMatch;
	} 
	public void set_misMatch(String _misMatch) {
		this._misMatch = _misMatch;
	} 
	public String get_pInward() {
		return _pInward;
	} 
	public void set_pInward(String _pInward) {
		this._pInward = _pInward;
	}  
	public String get_dInward() {
		return _dInward;
	} 
	public void set_dInward(String _dInward) {
		this._dInward = _dInward;
	}  
	public String get_pOutward() {
		return _pOutward;
	} 
	public void set_pOutward(String _pOutward) {
		this._pOutward = _pOutward;
	}  
	public String get_dOutward() {
		return _dOutward;
	} 
	public void set_dOutward(String _dOutward) {
		this._dOutward = _dOutward;
	}
	public String get_TotalInward() {
		return _TotalInward;
	} 
	public void set_TotalInward(String _TotalInward) {
		this._TotalInward = _TotalInward;
	}  
	public String get_TotalOutward() {
		return _TotalOutward;
	} 
	public void set_TotalOutward(String _TotalOutward) {
		this._TotalOutward = _TotalOutward;
	}
	public String get_ActInward() {
		return _ActInward;
	} 
	public void set_ActInward(String _ActInward) {
		this._ActInward = _ActInward;
	} 
	public String get_ActOutWard() {
		return _ActOutWard;
	} 
	public void set_ActOutWard(String _ActOutWard) {
		this._ActOutWard = _ActOutWard;
	}
}
