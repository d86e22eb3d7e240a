/*
 * Holds an amount request and a token number as Strings; the accessors are all lowercase, as in
 * getamtreq and settokenno.
 */
package com.dramerio.CustAdapter;

public class ComboPaymentRequest {

    private String _stramtreq;
    private String _strtokenno;

    public String getamtreq(){return _stramtreq;}
    public void setamtreq(String amtreq){_stramtreq =amtreq;}

    public String gettokenno(){return _strtokenno;}
    public void settokenno(String  tokenno){_strtokenno =tokenno;}

}
