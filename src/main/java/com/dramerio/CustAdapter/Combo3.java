/*
 * Holds exchange, type and BkTyp Strings behind get/set pairs, with the same members as Combo4.
 */
package com.dramerio.CustAdapter;

public class Combo3 {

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
