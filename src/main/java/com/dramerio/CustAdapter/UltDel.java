/*
 * Carries one holding row of scrip identifiers, stock quantities and valuation figures as strings,
 * each exposed through a getter and setter with no computation between them. Values are null until
 * set and are returned exactly as stored. For example, _netStk is not derived from _benStk and
 * _poaStk, and _marketValue is not derived from _mktRt.
 */
package com.dramerio.CustAdapter;

public class UltDel {

	/**
	 * Rates, quantities and values are all held as String, so callers must parse them before any
	 * arithmetic; nothing here checks that they are numeric.
	 */
	private String _shortScript;
	private String _nseSym;
	private String _marketValue;
	private String _mktRt;
	private String _val;
	private String _benStk;
	private String _poaStk;
	private String _netStk;
	private String _isinCd;
	private String _bseCode;
	private String _toDel;
	private String _toRec;
	private String _nvalfactore;
	private String _illiquid;
	private String _napproved;
	private String _scrpCode;	
	private String _pledgestock;
	
	
	public String getpledgestock() {
		return _pledgestock;
	}

	public void setpledgestock(String _pledgestock) {
		this._pledgestock = _pledgestock;
	}
	
	public String getscrpCode() {
		return _scrpCode;
	}

	public void setscrpCode(String scrpcode) {
		this._scrpCode = scrpcode;
	}
	
	public String getnapproved() {
		return _napproved;
	}

	public void setnapproved(String _napproved) {
		this._napproved = _napproved;
	}
	
	public String getilliquid() {
		return _illiquid;
	}

	public void setilliquid(String _illiquid) {
		this._illiquid = _illiquid;
	}
	
	/**
	 * The accessor pair spelled nvalfactor reads and writes the field _nvalfactore, so a search by
	 * accessor name will not match the field name.
	 */
	public String getnvalfactor() {
		return _nvalfactore;
	}

	public void setnvalfactor(String _nvalfactor) {
		this._nvalfactore = _nvalfactor;
	}
	
	public String getToDel() {
		return _toDel;
	}

	public void setToDel(String _toDel) {
		this._toDel = _toDel;
	}
	
	public String getToRec() {
		return _toRec;
	}

	public void setToRec(String _toRec) {
		this._toRec = _toRec;
	}
	
	/**
	 * Accessor names differ from field names here (BenStock for _benStk, PoaStock for _poaStk,
	 * IsinCode for _isinCd). Tools that bind by property name see the accessor names, not the
	 * fields.
	 */
	public String getBenStock() {
		return _benStk;
	}

	public void setBenStock(String _benStock) {
		this._benStk = _benStock;
	}

	public String getPoaStock() {
		return _poaStk;
	}

	public void setPoaStock(String _poaStock) {
		this._poaStk = _poaStock;
	}

	public String getIsinCode() {
		return _isinCd;
	}

	public void setIsinCode(String _isinCode) {
		this._isinCd = _isinCode;
	}
	
	public String getNseSym() {
		return _nseSym;
	}

	public void setNseSym(String nseSym) {
		this._nseSym = nseSym;
	}
	
	public String getBseCode() {
		return _bseCode;
	}

	public void setBseCode(String bseCode) {
		this._bseCode = bseCode;
	}


	public String getMktRate() {
		return _mktRt;
	}

	public void setMktrate(String mktRate) {
		this._mktRt = mktRate;
	}

	public String getValuation() {
		return _val;
	}

	public void setValuation(String valuation) {
		this._val = valuation;
	}

	public String getNetStock() {
		return _netStk;
	}

	public void setNetStock(String netStock) {
		this._netStk = netStock;
	}

	/**
	 * The C prefix appears only in the accessor names; the field it reads is _shortScript.
	 */
	public String getCShortScript()
	{
		return _shortScript;
	}

	public void setCShortScript(String shortSrcipt) {
		this._shortScript = shortSrcipt;
	}

	public String getMarketValue()
	{
		return _marketValue;
	}

	public void setMarketValue(String marketValue)
	{
		this._marketValue = marketValue;
	}
}
