/*
 * Carries one lookup entry as strings: a name and code, an address, an A-code and a DP code and
 * name. Each getter returns exactly what its setter stored, null until set.
 */
package com.dramerio.CustAdapter;

public class LookupGetSet
{
	private String Name;
	private String Code;
	private String Address;
	/**
	 * Read and written through getACode and setACode.
	 */
	private String ACode;
	private String dpCode;
	private String dpName;
	public String getName()
	{
		return Name;
	}
	public void setName(String value)
	{
		Name = value;
	}
	public String getCode()
	{
		return Code;
	}
	public void setCode(String value)
	{
		Code = value;
	}
	
	public String getDpCode() {
		return dpCode;
	}
	public void setDpCode(String dpCode) {
		this.dpCode = dpCode;
	}
	public String getDpName() {
		return dpName;
	}
	public void setDpName(String dpName) {
		this.dpName = dpName;
	}
	public String getAddress()
	{
		return Address;
	}
	public void setAddress(String value)
	{
		Address = value;
	}
	
	public String getACode() {
		return ACode;
	}
	public void setACode(String value) {
		ACode = value;
	}
}
