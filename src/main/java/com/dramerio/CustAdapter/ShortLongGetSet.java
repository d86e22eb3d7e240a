/*
 * Holds one row of buy and sell trade figures for a client and scrip. All thirty fields are
 * Strings, each with a plain getter and setter, and nothing is parsed, checked or defaulted beyond
 * null. Dates, quantities, rates, amounts and the profit-or-loss splits are stored exactly as set
 * and returned unchanged, so any formatting or arithmetic belongs to the caller. Fields are
 * independent: setting one never updates another, and no call order is required.
 */
package com.dramerio.CustAdapter;

public class ShortLongGetSet {

    /**
     * Each field stays null until its setter runs, so reading a partly filled row gives null for
     * every value that was never set.
     */
    private String _clientcode;
    private String _scripcode;
    private String _scripname;
    private String _buydate;
    private String _buyqty;
    private String _buynetRate;
    private String _boughtamnt;
    private String _sellDate;
    private String _sellQty;
    private String _sellRate;
    private String _saleAmt;
    private String _profitLoss;
    private String _stockQty;
    private String _cuttOffRate;
    private String _longTerm;
    private String _shortTerm;
    private String _longtermTaxation;
    private String _ncharges;
    private String _nerrorFlag;
    private String _shortproLoss;
    private String _longproLoss;
    private String _cutoffLongProLoss;
    private String _OsBuyQty;
    private String _OsBuyAmt;
    private String _OsSalesQty;
    private String _OsSalesAmt;
    private String _specproLoss;
    private String _noOfDays;
    /**
     * buyDate is a separate field from _buydate. setbuydate and setbuyDate write to different
     * slots, and each getter sees only what its own setter stored.
     */
    private String nQuantity;
    private String buyDate;

    public String getclientcode() {return _clientcode;}

    public void setclientcode(String clientcode) { _clientcode = clientcode;}

    public String getscripcode() {return _scripcode;}

    public void setscripcode(String scripcode) { _scripcode = scripcode;}

    public String getscripname() {return _scripname;}

    public void setscripname(String scripname) { _scripname = scripname;}

    public String getbuydate() {return _buydate;}

    public void setbuydate(String buydate) { _buydate = buydate;}

    public String getbuyqty() {return _buyqty;}

    public void setbuyqty(String buyqty) { _buyqty = buyqty;}

    /**
     * The getter here uses the get_ prefix while the setter uses set without an underscore, so
     * keep both spellings in step when changing callers.
     */
    public String get_buynetRate() {return _buynetRate;}

    public void setbuynetRate(String buynetRate) { _buynetRate = buynetRate;}

    /**
     * getboughtamnte is the reader for the value stored by setboughtamnt; the two method names
     * differ in their last letter.
     */
    public String getboughtamnte() {return _boughtamnt;}

    public void setboughtamnt(String boughtamnt) { _boughtamnt = boughtamnt;}

    public String getsellDate() {return _sellDate;}

    public void setsellDate(String sellDate) { _sellDate = sellDate;}

    public String getsellQty() {return _sellQty;}

    public void setsellQty(String sellQty) { _sellQty = sellQty;}

    public String getsellRate() {return _sellRate;}

    public void setsellRate(String sellRate) { _sellRate = sellRate;}

    public String getsaleAmt() {return _saleAmt;}

    public void setsaleAmt(String saleAmt) { _saleAmt = saleAmt;}

    public String getprofitLoss() {return _profitLoss;}

    /**
     * set_profitLoss pairs with getprofitLoss; as with the buy net rate accessors, the prefixes of
     * the pair differ.
     */
    public void set_profitLoss(String profitLoss) { _profitLoss = profitLoss;}

    public String getstockQty() {return _stockQty;}

    public void setstockQty(String stockQty) { _stockQty = stockQty;}

    public String getcuttOffRate() {return _cuttOffRate;}

    public void setcuttOffRate(String cuttOffRate) { _cuttOffRate = cuttOffRate;}

    public String getlongTerm() {return _longTerm;}

    public void setlongTerm(String longTerm) { _longTerm = longTerm;}

    public String getshortTerm() {return _shortTerm;}

    public void setshortTerm(String shortTerm) { _shortTerm = shortTerm;}

    public String getlongtermTaxation() {return _longtermTaxation;}

    public void setlongtermTaxation(String longtermTaxation) { _longtermTaxation = longtermTaxation;}

    public String getncharges() {return _ncharges;}

    public void setncharges(String ncharges) { _ncharges = ncharges;}

    public String getnerrorFlag() {return _nerrorFlag;}

    public void setnerrorFlag(String nerrorFlag) { _nerrorFlag = nerrorFlag;}

    public String getshortproLoss() {return _shortproLoss;}

    public void setshortproLoss(String shortproLoss) { _shortproLoss = shortproLoss;}

    public String getlongproLoss() {return _longproLoss;}

    public void setlongproLoss(String longproLoss) { _longproLoss = longproLoss;}

    public String getcutoffLongProLoss() {return _cutoffLongProLoss;}

    public void setcutoffLongProLoss(String cutoffLongProLoss) { _cutoffLongProLoss = cutoffLongProLoss;}

    public String getspecproLoss() {return _specproLoss;}

    public void setspecproLoss(String specproLoss) { _specproLoss = specproLoss;}

    public String getnoOfDays() {return _noOfDays;}

    /**
     * The parameter has the same name as the field, so the this. qualifier is what sends the value
     * to the field; without it the parameter would be assigned to itself and the field would stay
     * null.
     */
    public void setnoOfDays(String _noOfDays) { this._noOfDays = _noOfDays; }

    public String getnQuantity() {return nQuantity;}

    public void setnQuantity(String nQuantity) { this.nQuantity = nQuantity; }

    public String getbuyDate() {return buyDate;}

    public void setbuyDate(String buyDate) { this.buyDate = buyDate; }


    /**
     * The four _Os accessors all use the get_ and set_ prefixes, and each setter stores its
     * argument directly, with no check on quantity or amount.
     */
    public String get_OsBuyQty() {return _OsBuyQty;}

    public void set_OsBuyQty(String OsBuyQty) { _OsBuyQty = OsBuyQty;}

    public String get_OsBuyAmt() {return _OsBuyAmt;}

    public void set_OsBuyAmt(String OsBuyAmt) { _OsBuyAmt = OsBuyAmt;}

    public String get_OsSalesQty() {return _OsSalesQty;}

    public void set_OsSalesQty(String OsSalesQty) { _OsSalesQty = OsSalesQty;}

    public String get_OsSalesAmt() {return _OsSalesAmt;}

    public void set_OsSalesAmt(String OsSalesAmt) { _OsSalesAmt = OsSalesAmt;}

}
