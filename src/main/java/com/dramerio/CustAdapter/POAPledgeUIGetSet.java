/*
 * Carries a pledgee entry of DP id, DP code and pledgee name; each field is public and also has an
 * underscore-named getter and setter that return it unchanged.
 */
package com.dramerio.CustAdapter;

public class POAPledgeUIGetSet
{
    public String CDPID;

    public String get_CDPCODE()
    {
        return CDPCODE;
    }
    public void set_CDPCODE(String value)
    {
        CDPCODE = value;
    }

    public String CDPCODE;

    public String get_CDPID()
    {
        return CDPID;
    }
    public void set_CDPID(String value)
    {
        CDPID = value;
    }

    public String CPLEDGEENAME;

    public String get_CPLEDGEENAME()
    {
        return CPLEDGEENAME;
    }
    public void set_CPLEDGEENAME(String value)
    {
        CPLEDGEENAME = value;
    }

}
