/*
 * Holds one row of exchange position and margin figures for a scrip, as twenty-six String fields
 * each with a plain getter and setter. Values are stored and returned exactly as given, with no
 * parsing, rounding or validation, so any arithmetic on rates, values or quantities belongs to the
 * caller. Fields start as null and are independent of one another, so no call order is required.
 */
package com.dramerio.CustAdapter;

public class SpanM {

    private String _exch;
    private String _expiryDate;
    private String _nbfRate;
    private String _todayBuyVal;
    private String _todayBuyAvg;
    private String _todaySellValue;
    private String _todaySellAvg;
    private String _avg;
    private String _mktRate;
    private String _mktValue;
    private String _comQty;
    private String _scrpCode;
    private String _price;
    private String _ot;
    private String _spnMrg;
    private String _mvm;
    private String _mtmpl;
    private String _shortScript;
    private String _bfQty;
    private String _ntQty;
    private String _ntVal;
    private String _tpQty;
    private String _tmQty;
    private String _tSpnMrg;
    private String _tMvm;
    private String _tMtmpl;

    /**
     * Accessor names often differ from field names, so a field cannot be found from its getter
     * name alone. getExchange reads _exch, getAverage reads _avg, and getMkRate and getMkValue
     * read _mktRate and _mktValue.
     */
    public String getExchange(){return _exch;}

    public  void setExchange(String exchange){_exch = exchange;}

    public String getExpiryDate(){return _expiryDate;}

    public  void setExpiryDate(String expiryDate){_expiryDate = expiryDate;}

    public String getNbfRate(){return _nbfRate;}

    public  void setNbfRate(String nbfRate){_nbfRate = nbfRate;}

    public String getTodayBuyVal(){return _todayBuyVal;}

    public  void setTodayBuyVal(String todayBuyVal){_todayBuyVal = todayBuyVal;}

    public String getTodayBuyAvg(){return _todayBuyAvg;}

    public  void setTodayBuyAvg(String todayBuyAvg){_todayBuyAvg = todayBuyAvg;}


    public String getTodaySellValue(){return _todaySellValue;}

    public  void setTodaySellValue(String todaySellValue){_todaySellValue = todaySellValue;}

    public String getTodaySellAvg(){return _todaySellAvg;}

    public  void setTodaySellAvg(String todaySellAvg){_todaySellAvg = todaySellAvg;}

    public String getAverage(){return _avg;}

    public  void setAverage(String average){_avg = average;}

    public String getMkRate(){return _mktRate;}

    public  void setMkRate(String mkRate){_mktRate = mkRate;}

    public String getMkValue(){return _mktValue;}

    public  void setMkValue(String mkValue){_mktValue = mkValue;}

    public String getComQty(){return _comQty;}

    public  void setComQty(String comQty){_comQty = comQty;}

    public String getscrpCode(){return _scrpCode;}

    public  void setscrpCode(String scrpCode){_scrpCode = scrpCode;}

    public String getPrice(){return _price;}

    public  void setPrice(String price){_price = price;}

    public String getOt(){return _ot;}

    public  void setOt(String ot){_ot = ot;}

    public String getSpnMrg(){return _spnMrg;}

    public  void setSpnMrg(String spnMrg){_spnMrg = spnMrg;}

    public String getMvm(){return _mvm;}

    public  void setMvm(String mvm){_mvm = mvm;}

    public String getMtmpl(){return _mtmpl;}

    public  void setMtmpl(String mtmpl){_mtmpl = mtmpl;}

    /**
     * getCShortScript and setCShortScript work on _shortScript; the extra C appears only in the
     * method names.
     */
    public String getCShortScript(){return _shortScript;}

    public  void setCShortScript(String shortScript){_shortScript = shortScript;}

    /**
     * getBFQty reads _bfQty; the method name uses upper case where the field name does not.
     */
    public String getBFQty(){return _bfQty;}

    public  void setBFQty(String bfQty){_bfQty = bfQty;}

    public String getNtQty(){return _ntQty;}

    public  void setNtQty(String ntQty){_ntQty = ntQty;}

    public String getNtVal(){return _ntVal;}

    public  void setNtVal(String ntVal){_ntVal = ntVal;}

    /**
     * getTdPQty and getTdMQty read _tpQty and _tmQty; the Td part of the method names has no
     * counterpart in the fields.
     */
    public String getTdPQty(){return _tpQty;}

    public  void setTdPQty(String tdPQty){_tpQty = tdPQty;}

    public String getTdMQty(){return _tmQty;}

    public  void setTdMQty(String tdMQty){_tmQty = tdMQty;}

    /**
     * The T-prefixed accessors read the _t fields, not their unprefixed twins. getTSpnMar reads
     * _tSpnMrg while getSpnMrg reads _spnMrg, and likewise getTMVM reads _tMvm and getTMtmpl reads
     * _tMtmpl.
     */
    public String getTSpnMar(){return _tSpnMrg;}

    public  void setTSpnMar(String tSpnMar){_tSpnMrg = tSpnMar;}

    public String getTMVM(){return _tMvm;}

    public  void setTMVM(String tMVM){_tMvm = tMVM;}

    public String getTMtmpl(){return _tMtmpl;}

    public  void setTMtmpl(String tMtmpl){_tMtmpl = tMtmpl;}
}
