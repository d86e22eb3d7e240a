/*
 * Three independent setters fill three balance strings; nothing keeps the values consistent with
 * one another, and each getter returns null until its setter runs.
 */
package com.dramerio.CustAdapter;

/**
 * Three financial balance strings.
 */
public class ComboPayment {

    private String _strfinbal;
    private String _strfinbal1;
    private String _strfinbal2;

    public String getFinbal(){return _strfinbal;}
    public void setFinbal(String finBal){_strfinbal =finBal;}
    public String getFinbal1(){return _strfinbal1;}
    public void setFinbal1(String finBal){_strfinbal1 =finBal;}
    public String getFinbal2(){return _strfinbal2;}
    public void setFinbal2(String finBal){_strfinbal2 =finBal;}

}
