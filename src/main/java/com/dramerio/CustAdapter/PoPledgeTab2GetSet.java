/*
 * Holds one pledge-request row of fourteen public string fields. They cover request and
 * transaction dates, requested and accepted quantities, scrip code and name, status, reference
 * numbers, and user name, machine IP and entry-done-at values. Each field has a get_/set_ pair
 * that stores or returns it unchanged. The pairs are ordered differently from the field
 * declarations, which does not affect behaviour. The public fields can also be read or written
 * directly and share state with the accessors.
 */
package com.dramerio.CustAdapter;

public class PoPledgeTab2GetSet
{
    public String CPLEDGEEDPID;
    public String DREQUESTDATE;
    public String CSCRIPNAME;
    /**
     * Requested and accepted quantities are separate strings; nothing here compares them, so the
     * accepted value can be set before, after or without the requested one.
     */
    public String NREQUESTEDQTY;
    public String NACCEPETEDQTY;
    public String DTRANSACTIONDATE;
    public String CMACHINEIP;
    public String CUSERNAME;
    public String CENTRYDONEAT;
    public String CPRFNUMBER;
    public String NDPTRANSACTIONNO;
    public String CSCRIPCODE;
    public String CSTATUS;
    public String CPLEDGEEDPCODE;



    public String get_DTRANSACTIONDATE()
    {
        return this.DTRANSACTIONDATE;
    }
    public void set_DTRANSACTIONDATE(String value)
    {
        this.DTRANSACTIONDATE = value;
    }

    public String get_CSCRIPCODE()
    {
        return this.CSCRIPCODE;
    }
    public void set_CSCRIPCODE(String value)
    {
        this.CSCRIPCODE = value;
    }

    public String get_CSCRIPNAME()
    {
        return this.CSCRIPNAME;
    }
    public void set_CSCRIPNAME(String value)
    {
        this.CSCRIPNAME = value;
    }

    /**
     * The accessor keeps the field's spelling NACCEPETEDQTY, so callers must match that exact
     * name.
     */
    public String get_NACCEPETEDQTY()
    {
        return this.NACCEPETEDQTY;
    }
    public void set_NACCEPETEDQTY(String value)
    {
        this.NACCEPETEDQTY = value;
    }

    public String get_DREQUESTDATE()
    {
        return this.DREQUESTDATE;
    }
    public void set_DREQUESTDATE(String value)
    {
        this.DREQUESTDATE = value;
    }

    public String get_NREQUESTEDQTY()
    {
        return this.NREQUESTEDQTY;
    }
    public void set_NREQUESTEDQTY(String value)
    {
        this.NREQUESTEDQTY = value;
    }

    public String get_CPRFNUMBER()
    {
        return this.CPRFNUMBER;
    }
    public void set_CPRFNUMBER(String value)
    {
        this.CPRFNUMBER = value;
    }

    public String get_NDPTRANSACTIONNO()
    {
        return this.NDPTRANSACTIONNO;
    }
    public void set_NDPTRANSACTIONNO(String value)
    {
        this.NDPTRANSACTIONNO = value;
    }

    public String get_CPLEDGEEDPID()
    {
        return this.CPLEDGEEDPID;
    }
    public void set_CPLEDGEEDPID(String value)
    {
        this.CPLEDGEEDPID = value;
    }

    public String get_CPLEDGEEDPCODE()
    {
        return this.CPLEDGEEDPCODE;
    }
    public void set_CPLEDGEEDPCODE(String value)
    {
        this.CPLEDGEEDPCODE = value;
    }

    public String get_CSTATUS()
    {
        return this.CSTATUS;
    }
    public void set_CSTATUS(String value)
    {
        this.CSTATUS = value;
    }

    public String get_CMACHINEIP()
    {
        return this.CMACHINEIP;
    }
    public void set_CMACHINEIP(String value)
    {
        this.CMACHINEIP = value;
    }

    public String get_CUSERNAME()
    {
        return this.CUSERNAME;
    }
    public void set_CUSERNAME(String value)
    {
        this.CUSERNAME = value;
    }

    public String get_CENTRYDONEAT()
    {
        return this.CENTRYDONEAT;
    }
    public void set_CENTRYDONEAT(String value)
    {
        this.CENTRYDONEAT = value;
    }







}
