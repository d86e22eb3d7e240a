/*
 * Holds one pledge row of twenty values, each in a public field that also has a get_/set_ pair
 * reading or writing that same field directly. Because the fields are public, code can skip the
 * accessors, and both routes see the same state. Despite their C, D and N prefixes, every field is
 * a String that is never checked, trimmed or converted, so quantities, rates and dates must be
 * parsed by the caller.
 */
package com.dramerio.CustAdapter;

public class PoPledgeTab1GetSet
{
    public String CCLIENTCODE;
    public String CBRANCHCODE;
    public String CTERMINALCODE;
    public String CCLIENTNAME;
    public String CSCRIPCODE;
    public String CISINCODE;
    public String CSCRIPNAME;
    public String CPOADPCODE;
    public String CPOADPID;
    public String DTRANSACTIONDATE;
    /**
     * The quantity and value fields from here down are independent strings; no method sums them or
     * compares one with another, so any combination of free, earmark and entered figures is
     * accepted as given.
     */
    public String NFREEQUANTITY;
    public String NPRODCTCODE;
    public String NEARMARKQUANTITY;
    public String NALLOWABLE;
    /**
     * The valuation factor and market rate are kept apart from NEARMARKVALUE, which is not
     * recalculated when either changes, so a caller that updates one must also set the others.
     */
    public String NVALFACTOR;
    public String NMARKETRATE;
    public String NEARMARKVALUE;
    public String NPOASTOCK;
    public String NENTEREDQUANTITY;
    public String NNEWENTEREDVALUE;

    /**
     * Each accessor below touches only its own public field, so a value written through a setter
     * is the same reference seen by reading the field directly, and the reverse also holds.
     */
    public String get_CCLIENTCODE()
    {
        return this.CCLIENTCODE;
    }
    public void set_CCLIENTCODE(String value)
    {
        this.CCLIENTCODE = value;
    }

    public String get_CBRANCHCODE()
    {
        return this.CBRANCHCODE;
    }
    public void set_CBRANCHCODE(String value)
    {
        this.CBRANCHCODE = value;
    }

    public String get_CTERMINALCODE()
    {
        return this.CTERMINALCODE;
    }
    public void set_CTERMINALCODE(String value)
    {
        this.CTERMINALCODE = value;
    }

    public String get_CCLIENTNAME()
    {
        return this.CCLIENTNAME;
    }
    public void set_CCLIENTNAME(String value)
    {
        this.CCLIENTNAME = value;
    }

    public String get_CSCRIPCODE()
    {
        return this.CSCRIPCODE;
    }
    public void set_CSCRIPCODE(String value)
    {
        this.CSCRIPCODE = value;
    }

    public String get_CISINCODE()
    {
        return this.CISINCODE;
    }
    public void set_CISINCODE(String value)
    {
        this.CISINCODE = value;
    }

    public String get_CSCRIPNAME()
    {
        return this.CSCRIPNAME;
    }
    public void set_CSCRIPNAME(String value)
    {
        this.CSCRIPNAME = value;
    }

    public String get_CPOADPCODE()
    {
        return this.CPOADPCODE;
    }
    public void set_CPOADPCODE(String value)
    {
        this.CPOADPCODE = value;
    }

    public String get_CPOADPID()
    {
        return this.CPOADPID;
    }
    public void set_CPOADPID(String value)
    {
        this.CPOADPID = value;
    }

    public String get_DTRANSACTIONDATE()
    {
        return this.DTRANSACTIONDATE;
    }
    public void set_DTRANSACTIONDATE(String value)
    {
        this.DTRANSACTIONDATE = value;
    }

    public String get_NFREEQUANTITY()
    {
        return this.NFREEQUANTITY;
    }
    public void set_NFREEQUANTITY(String value)
    {
        this.NFREEQUANTITY = value;
    }

    public String get_NPRODCTCODE()
    {
        return this.NPRODCTCODE;
    }
    public void set_NPRODCTCODE(String value)
    {
        this.NPRODCTCODE = value;
    }

    public String get_NEARMARKQUANTITY()
    {
        return this.NEARMARKQUANTITY;
    }
    public void set_NEARMARKQUANTITY(String value)
    {
        this.NEARMARKQUANTITY = value;
    }

    public String get_NALLOWABLE()
    {
        return this.NALLOWABLE;
    }
    public void set_NALLOWABLE(String value)
    {
        this.NALLOWABLE = value;
    }

    public String get_NVALFACTOR()
    {
        return this.NVALFACTOR;
    }
    public void set_NVALFACTOR(String value)
    {
        this.NVALFACTOR = value;
    }

    public String get_NMARKETRATE()
    {
        return this.NMARKETRATE;
    }
    public void set_NMARKETRATE(String value)
    {
        this.NMARKETRATE = value;
    }

    public String get_NEARMARKVALUE()
    {
        return this.NEARMARKVALUE;
    }
    public void set_NEARMARKVALUE(String value)
    {
        this.NEARMARKVALUE = value;
    }

    public String get_NPOASTOCK()
    {
        return this.NPOASTOCK;
    }
    public void set_NPOASTOCK(String value)
    {
        this.NPOASTOCK = value;
    }

    public String get_NENTEREDQUANTITY()
    {
        return this.NENTEREDQUANTITY;
    }
    public void set_NENTEREDQUANTITY(String value)
    {
        this.NENTEREDQUANTITY = value;
    }

    public String get_NNEWENTEREDVALUE()
    {
        return this.NNEWENTEREDVALUE;
    }
    public void set_NNEWENTEREDVALUE(String value)
    {
        this.NNEWENTEREDVALUE = value;
    }


}
