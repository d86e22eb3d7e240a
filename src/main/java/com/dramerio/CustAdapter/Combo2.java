/*
 * Holds four Strings behind get/set pairs: getExch, getTyp and getBkTyp return their like-named
 * fields, while getSetl returns _strStl, so that accessor's spelling differs from its field's.
 */
package com.dramerio.CustAdapter;

public class Combo2 {
    private String _strExch;
    private String _strTyp;
    private String _strBkTyp;
    private String _strStl;

    public String getExch(){return _strExch;}
    public void setExch(String exch){_strExch =exch;}

    public String getTyp(){return _strTyp;}
    public void setTyp(String typ){_strTyp =typ;}

    public String getBkTyp(){return _strBkTyp;}
    public void setBkTyp(String bk){_strBkTyp =bk;}

    public String getSetl(){return _strStl;}
    public void setSetl(String setl){_strStl =setl;}
}
