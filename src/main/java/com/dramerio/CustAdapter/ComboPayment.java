package com.dramerio.CustAdapter;

/**
 * Three financial balance strings; the setter parameter names do not reflect what they hold.
 */
public class ComboPayment {

    private String _strfinbal;
    private String _strfinbal1;
    private String _strfinbal2;

    public String getFinbal(){return _strfinbal;}
    public void setFinbal(String bname){_strfinbal =bname;}
    public String getFinbal1(){return _strfinbal1;}
    public void setFinbal1(String bname){_strfinbal1 =bname;}
    public String getFinbal2(){return _strfinbal2;}
    /**
     * Each setter stores its value as given.
     */
    public void setFinbal2(String bname){_strfinbal2 =bname;}

}
