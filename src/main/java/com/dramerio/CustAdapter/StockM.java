/*
 * Holds one row of stock holding and valuation figures, as twenty-three String fields with plain
 * getters and setters and no logic. Values are stored and returned unchanged, and no total is
 * summed here. _total, _totalstk, _totalpoastk and _totalstkval therefore hold only what a caller
 * set. Fields start null, are independent, and can be set in any order.
 */
package com.dramerio.CustAdapter;

public class StockM {

    private String _marketVal;
    private String _hairCut;
    private String _logicalValuation;
    private String _collateralValuation;
    private String _openingValue;
    private String _openingValueWH;
    private String _marketValueWH;
    private String _cScripSeries;
    private String _poaValuation;
    private String _scripName;
    private String _total;
    private String _stkValn;
    private String _bseRt;
    private String _nseRt;
    private String _smDetail;
    private String _logStk;
    private String _collaStk;
    private String _bseMTime;
    private String _nseMTime;
    private String _poaStk;
    private String _totalstk;
    private String _totalpoastk;
    private String _totalstkval;



    /**
     * getMkVal and setMkVal work on _marketVal; several accessors in this class use shorter or
     * different names than their fields.
     */
    public String getMkVal(){return _marketVal;}

    public  void setMkVal(String mkVal){_marketVal = mkVal;}

    public String getHairCut(){return _hairCut;}

    public  void setHairCut(String haircut){_hairCut = haircut;}


    public String getLogicalValuation(){return _logicalValuation;}

    public  void setLogicalValuation(String logicalValuation){_logicalValuation = logicalValuation;}


    public String getCollateralValuation(){return _collateralValuation;}

    public  void setCollateralValuation(String collateralValuation){_collateralValuation = collateralValuation;}


    /**
     * getOpeningValuation reads _openingValue, while getOpeningValWH and getMarketValWH read
     * _openingValueWH and _marketValueWH. Opening and market figures each sit in two separate
     * fields, and neither field is derived from the other.
     */
    public String getOpeningValuation(){return _openingValue;}

    public  void setOpeningValuation(String op){_openingValue = op;}

    public String getOpeningValWH(){return _openingValueWH;}

    public  void setOpeningValWH(String sopnVal){_openingValueWH = sopnVal;}

    public String getMarketValWH(){return _marketValueWH;}

    public  void setMarketValWH(String mktValWH){_marketValueWH = mktValWH;}

    /**
     * getScripSeries reads _cScripSeries; the c prefix appears only on the field.
     */
    public String getScripSeries(){return _cScripSeries;}

    public  void setScripSeries(String scripSeries){_cScripSeries = scripSeries;}


    public String getPoaValuation(){return _poaValuation;}

    public  void setPoaValuation(String poaValuation){_poaValuation = poaValuation;}

    public String getScripName(){return _scripName;}

    public  void setScripName(String scripName){_scripName = scripName;}

    public String getTotal(){return _total;}

    public  void setTotal(String total){_total = total;}

    public String getStkValn(){return _stkValn;}

    public  void setStkValn(String stkValn){_stkValn = stkValn;}

    /**
     * The Bse and Nse rate and time values are kept in separate fields, so setting one side's
     * value leaves the other unchanged.
     */
    public String getBseRt(){return _bseRt;}

    public  void setBseRt(String bseRt){_bseRt = bseRt;}

    public String getNseRt(){return _nseRt;}

    public  void setNseRt(String nseRt){_nseRt = nseRt;}

    public String getSMDetail(){return _smDetail;}

    public  void setSMDetail(String smDetail){_smDetail = smDetail;}

    public String getLogStk(){return _logStk;}

    public  void setLogStk(String logStk){_logStk = logStk;}

    public String getCollaStk(){return _collaStk;}

    public  void setCollaStk(String collaStk){_collaStk = collaStk;}

    public String getBseMTime(){return _bseMTime;}

    public  void setBseMTime(String bseMTime){_bseMTime = bseMTime;}

    public String getNseMTime(){return _nseMTime;}

    public  void setNseMTime(String nseMTime){_nseMTime = nseMTime;}

    public String getPoaStk(){return _poaStk;}

    public  void setPoaStk(String poaStk){_poaStk = poaStk;}

    public String gettotalstk() {
        return _totalstk;
    }

    /**
     * The parameter has the field's name, so this._totalstk is what stores the value. The two
     * later total setters take differently named parameters and would assign correctly even
     * without this.
     */
    public void settotalstk(String _totalstk) {  this._totalstk = _totalstk; }

    public String gettotalpoastk() { return _totalpoastk; }

    public void settotalpoastk(String totalpoastk) {  this._totalpoastk = totalpoastk;   }

    public String gettotalstkval() { return _totalstkval; }

    public void settotalstkval(String totalstkval) {  this._totalstkval = totalstkval;  }

}
