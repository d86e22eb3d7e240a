/*
 * Groups one exchange's connection settings as private strings, each with one getter and setter:
 * exchange, login id, password, production id, request and response keys, discrimator and merchant
 * id. Values are kept exactly as passed, with no encoding, trimming or validation, and are null
 * until set.
 */
package com.dramerio.CustAdapter;

public class exchangeGetSet {
	private String exchange; 
	private String loginid;  
	private String password;  
	private String productionid;  
	private String requestKey;  
	private String responseKey;  
	private String discrimator;  
	private String merchantid;  
	
	public String getExchange() {
		return exchange;
	}

	public void setExchangee(String exchanges) {
		this.exchange = exchanges;
	}

	/**
	 * From here on the accessors put a lower-case property name straight after get/set, e.g.
	 * getloginid. Callers and any name-based binding must use these exact spellings.
	 */
	public String getloginid() {
		return loginid;
	}

	public void setloginid(String loginids) {
		this.loginid = loginids;
	}

	public String getpassword() {
		return password;
	}

	public void setpassword(String passwords) {
		this.password = passwords;
	}

	public String getproductionid() {
		return productionid;
	}

	public void setproductionid(String productionids) {
		this.productionid = productionids;
	}

	public String getrequestKey() {
		return requestKey;
	}

	public void setrequestKey(String requestKeys) {
		this.requestKey = requestKeys;
	}

	public String getresponseKey() {
		return responseKey;
	}

	public void setresponseKey(String responseKeys) {
		this.responseKey = responseKeys;
	}

	public String getdiscrimator() {
		return discrimator;
	}

	public void setdiscrimator(String discrimators) {
		this.discrimator = discrimators;
	}

	public String getmerchantid() {
		return merchantid;
	}

	public void setmerchantid(String merchantids) {
		this.merchantid = merchantids;
	}
	
	
}
