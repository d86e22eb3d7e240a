/*
 * Holds one row of request data as public String fields with matching get_/set_ accessors: token,
 * client, scrip, product, quantities, DP codes and ids, remark, status and market rate. Because
 * the fields are public, code can read or assign them directly and skip the accessors. Both routes
 * touch the same storage, so a direct assignment is what the getter later returns.
 */
package com.dramerio.CustAdapter;

public class UnPledgeTab1GetSet {
	/**
	 * Quantity and rate fields such as NBENQTY, NREQUESTEDQTY and NMARKETRATE are text. Comparing
	 * them as strings gives wrong orderings, e.g. "9".compareTo("10") is positive, so parse them
	 * before comparing.
	 */
	public String NTOKENNUMBER; 
	public String CCLIENTCODE; 
	public String CSCRIPCODE; 
	public String CSCRIPNAME; 
	public String NPRODUCTCODE; 
	public String NACTIVE; 
	public String NBENQTY; 
	public String NREQUESTEDQTY; 
	public String CBENDPCODE; 
	public String CBENDPID; 
	public String CCLDPCODE; 
	public String CCLDPID; 
	public String CREMARK; 
	public String CSTATUS;
	public String NMARKETRATE;
	
	/**
	 * Each accessor reads or writes its public field with no check, so null or empty input is
	 * stored as given.
	 */
	public String get_NTOKENNUMBER()
	{
		return NTOKENNUMBER;
	}

	public void set_NTOKENNUMBER(String tokennum)
	{
		this.NTOKENNUMBER = tokennum;
	}

	public String get_CCLIENTCODE()
	{
		return CCLIENTCODE;
	}

	public void set_CCLIENTCODE(String clientcode)
	{
		this.CCLIENTCODE = clientcode;
	}

	public String get_CSCRIPCODE()
	{
		return CSCRIPCODE;
	}

	public void set_CSCRIPCODE(String scriptcode)
	{
		this.CSCRIPCODE = scriptcode;
	}	

	public String get_CSCRIPNAME()
	{
		return CSCRIPNAME;
	}

	public void set_CSCRIPNAME(String scriptname)
	{
		this.CSCRIPNAME = scriptname;
	}


	public String get_NPRODUCTCODE()
	{
		return NPRODUCTCODE;
	}

	public void set_NPRODUCTCODE(String productcode)
	{
		this.NPRODUCTCODE = productcode;
	}

	public String get_NACTIVE()
	{
		return NACTIVE;
	}

	public void set_NACTIVE(String active)
	{
		this.NACTIVE = active;
	}

	public String get_NBENQTY()
	{
		return NBENQTY;
	}

	public void set_NBENQTY(String beneficialqty)
	{
		this.NBENQTY = beneficialqty;
	}

	public String get_NREQUESTEDQTY()
	{
		return NREQUESTEDQTY;
	}

	public void set_NREQUESTEDQTY(String requestedty)
	{
		this.NREQUESTEDQTY = requestedty;
	}

	public String get_CBENDPCODE()
	{
		return CBENDPCODE;
	}

	public void set_CBENDPCODE(String bendpcode)
	{
		this.CBENDPCODE = bendpcode;
	}

	public String get_CBENDPID()
	{
		return CBENDPID;
	}

	public void set_CBENDPID(String bendpid)
	{
		this.CBENDPID = bendpid;
	}

	public String get_CCLDPCODE()
	{
		return CCLDPCODE;
	}

	public void set_CCLDPCODE(String cldpcode)
	{
		this.CCLDPCODE = cldpcode;
	}

	public String get_CCLDPID()
	{
		return CCLDPID;
	}

	/**
	 * Stores the DP id.
	 */
	public void set_CCLDPID(String cldpId)
	{
		this.CCLDPID = cldpId;
	}

	public String get_CREMARK()
	{
		return CREMARK;
	}

	public void set_CREMARK(String remark)
	{
		this.CREMARK = remark;
	}


	public String get_CSTATUS()
	{
		return CSTATUS;
	}

	public void set_CSTATUS(String status)
	{
		this.CSTATUS = status;
	}

	public String get_NMARKETRATE()
	{
		return NMARKETRATE;
	}

	public void set_NMARKETRATE(String pnmarketrate)
	{
		this.NMARKETRATE = pnmarketrate;
	}

}
