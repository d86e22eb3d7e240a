/*
 * Same three String fields and accessors as Combo3, but a separate type, so neither can be passed
 * where the other is expected.
 */
package com.dramerio.CustAdapter;

public class Combo4 {

	private String _strExch;
    private String _strTyp;
    private String _strBkTyp;

    public String getBkTyp(){return _strBkTyp;}
    public void setBkTyp(String bk){_strBkTyp =bk;}
    
    public String getTyp(){return _strTyp;}
    public void setTyp(String typ){_strTyp =typ;}

    public String getExch(){return _strExch;}
    public void setExch(String exch){_strExch =exch;}

}
