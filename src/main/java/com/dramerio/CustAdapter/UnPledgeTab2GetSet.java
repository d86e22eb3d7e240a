/*
 * Holds one row of request history as public String fields with get_/set_ accessors: scrip, dates,
 * quantities, DP ids and codes, an inactive flag and checker details. Dates such as DREQUESTDATE
 * and DCHECKEDON are stored as text in whatever format the caller supplies. Nothing here parses,
 * orders or validates them. The public fields and the accessors share storage, so either route can
 * set a value.
 */
package com.dramerio.CustAdapter;

public class UnPledgeTab2GetSet {
	/**
	 * Fields are declared in a different order from their accessors. Only the names link a field
	 * to its accessors; the order has no effect in this class.
	 */
	public String NQUANTITYTGIVEN;
	public String CSCRIPNAME;
	public String DREQUESTDATE;
	public String DENTRYDONEON; 
	public String CSCRIPCODE; 
	public String CSTATUS; 
	public String NREQUESTEDQTY; 
	public String NBENQTY; 
	public String CBENDPID; 
	public String CBENDPCODE; 
	/**
	 * The client DP fields here are named CCLIENTDPID and CCLIENTDPCODE, not CCLDPID and CCLDPCODE
	 * as in UnPledgeTab1GetSet. Copying between the two classes therefore has to map these names
	 * by hand.
	 */
	public String CCLIENTDPID; 
	public String CCLIENTDPCODE;  
	public String NINACTIVE; 
	public String CMAKERCHEQUER; 
	public String CCHECKEDBY; 
	public String DCHECKEDON;  
	
	public String get_CSCRIPNAME()
	{
		return CSCRIPNAME;
	}
	public void set_CSCRIPNAME(String scripname)
	{
		this.CSCRIPNAME = scripname;
	}
	public String get_NQUANTITYTGIVEN()
	{
		return NQUANTITYTGIVEN;
	}
	/**
	 * The parameter is named pnumsharestogive, but it writes NQUANTITYTGIVEN unchanged.
	 */
	public void set_NQUANTITYTGIVEN(String pnumsharestogive)
	{
		this.NQUANTITYTGIVEN = pnumsharestogive;
	}
	public String get_DREQUESTDATE()
	{
		return DREQUESTDATE;
	}

	public void set_DREQUESTDATE(String drequestdate)
	{
		this.DREQUESTDATE = drequestdate;
	}

	public String get_DENTRYDONEON()
	{
		return DENTRYDONEON;
	}

	public void set_DENTRYDONEON(String dentrydoneon)
	{
		this.DENTRYDONEON = dentrydoneon;
	}

	public String get_CSCRIPCODE()
	{
		return CSCRIPCODE;
	}

	public void set_CSCRIPCODE(String scriptcode)
	{
		this.CSCRIPCODE = scriptcode;
	}

	public String get_CSTATUS()
	{
		return CSTATUS;
	}

	public void set_CSTATUS(String status)
	{
		this.CSTATUS = status;
	}

	public String get_NREQUESTEDQTY()
	{
		return NREQUESTEDQTY;
	}

	public void set_NREQUESTEDQTY(String requestedqty)
	{
		this.NREQUESTEDQTY = requestedqty;
	}

	public String get_NBENQTY()
	{
		return NBENQTY;
	}

	public void set_NBENQTY(String beneficialqty)
	{
		this.NBENQTY = beneficialqty;
	}

	public String get_CBENDPID()
	{
		return CBENDPID;
	}

	public void set_CBENDPID(String bendpid)
	{
		this.CBENDPID = bendpid;
	}

	public String get_CBENDPCODE()
	{
		return CBENDPCODE;
	}

	public void set_CBENDPCODE(String bendpcode)
	{
		this.CBENDPCODE = bendpcode;
	}

	public String get_CCLIENTDPID()
	{
		return CCLIENTDPID;
	}

	public void set_CCLIENTDPID(String clientdpid)
	{
		this.CCLIENTDPID = clientdpid;
	}

	public String get_CCLIENTDPCODE()
	{
		return CCLIENTDPCODE;
	}

	public void set_CCLIENTDPCODE(String clientdpcode)
	{
		this.CCLIENTDPCODE = clientdpcode;
	}

	public String get_NINACTIVE()
	{
		return NINACTIVE;
	}

	public void set_NINACTIVE(String inactive)
	{
		this.NINACTIVE = inactive;
	}

	public String get_CMAKERCHEQUER()
	{
		return CMAKERCHEQUER;
	}

	public void set_CMAKERCHEQUER(String cmakerchequer)
	{
		this.CMAKERCHEQUER = cmakerchequer;
	}

	public String get_CCHECKEDBY()
	{
		return CCHECKEDBY;
	}

	public void set_CCHECKEDBY(String checkedby)
	{
		this.CCHECKEDBY = checkedby;
	}

	public String get_DCHECKEDON()
	{
		return DCHECKEDON;
	}

	public void set_DCHECKEDON(String checkedon)
	{
		this.DCHECKEDON = checkedon;
	}
}
