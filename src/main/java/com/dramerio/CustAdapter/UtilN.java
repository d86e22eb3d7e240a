/*
 * Holds one exchange's margin-related figures as strings, with a getter and setter for each and no
 * arithmetic inside. _totmargin, _ntMrgn and _perUtil are stored as given and not computed from
 * the other fields. A caller that changes _varmargin or _spanmargin must also update any total it
 * relies on.
 */
package com.dramerio.CustAdapter;

public class UtilN {
	/**
	 * All values are String, so joining margins such as "100" and "50" with + gives "10050", not
	 * 150. Parse them before summing or comparing.
	 */
	private String _exchange;
	private String _varmargin;
	private String _mtmmargin;
	private String _spanmargin;
	private String _mvmmargin;
	private String _totmargin;
	private String _ntMrgn;
	private String _financ;
	private String _dmtStk;

	/**
	 * The fields after the blank line are handled exactly like the first group. No field is
	 * required at the class level, and any of them may stay null.
	 */
	private String _colla;
	private String _poa;
	private String _umOnFinBal;
	private String _umOnNetMarg;
	private String _perUtil;
	
	public String getExchange() {
		return _exchange;
	}

	public void setExchange(String exchange) {
		this._exchange = exchange;
	}

	public String getVarMargin() {
		return _varmargin;
	}

	public void setVarMargin(String varmargin) {
		this._varmargin = varmargin;
	}

	public String getMtmMargin() {
		return _mtmmargin;
	}

	public void setMtmMargin(String mtmmargin) {
		this._mtmmargin = mtmmargin;
	}


	public String getSpanMargin() {
		return _spanmargin;
	}

	public void setSpanMargin(String spanmargin) {
		this._spanmargin = spanmargin;
	}


	public String getMvmMargin() {
		return _mvmmargin;
	}

	public void setMvmMargin(String mvmargin) {
		this._mvmmargin = mvmargin;
	}
	
	public String getTotMargin() {
		return _totmargin;
	}

	public void setTotMargin(String totalmargin) {
		this._totmargin = totalmargin;
	}
	
	public String getNtMrgn() {
		return _ntMrgn;
	}

	public void setNtMrgn(String netMrg) {
		this._ntMrgn = netMrg;
	}
	
	public String getFinanc() {
		return _financ;
	}

	public void setFinanc(String financ) {
		this._financ = financ;
	}
	
	public String getDmtStk() {
		return _dmtStk;
	}

	public void setDmtStk(String dmtStk) {
		this._dmtStk = dmtStk;
	}

	public String getColla() {
		return _colla;
	}

	public void setColla(String colla) {
		this._colla = colla;
	}
		
	public String getPoa() {
		return _poa;
	}

	public void setPoa(String poa) {
		this._poa = poa;
	}
	
	public String getUmOnFinBal() {
		return _umOnFinBal;
	}

	public void setUmOnFinBal(String umOnFinBal) {
		this._umOnFinBal = umOnFinBal;
	}
	
	public String getUmOnNetMarg() {
		return _umOnNetMarg;
	}

	public void setUmOnNetMarg(String umOnNetMarg) {
		this._umOnNetMarg = umOnNetMarg;
	}
		
	public String getPerUtil() {
		return _perUtil;
	}

	public void setPerUtil(String perUtil) {
		this._perUtil = perUtil;
	}
}
