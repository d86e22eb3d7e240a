/*
 * Pairs an exchange string with a product code; the getter is getExc while the setter is setExch.
 */
package com.dramerio.CustAdapter;

public class Combo1 {
    private String _strExch;
    private String _productCode;
    public String getExc(){return _strExch;}
    public void setExch(String exch){_strExch =exch;}
    public String getProductCode(){return _productCode;}
    public void setProductCode(String  productCode){_productCode =productCode;}
}
