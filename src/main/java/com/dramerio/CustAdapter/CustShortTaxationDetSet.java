/*
 * Holds one short-term taxation row, made of a caption plus total buy value, total sell value,
 * gain and overall gain or loss, each set and read through its own getter and setter pair.
 */
package com.dramerio.CustAdapter;

/*
 * Getter and Setter class for short-term taxation detail rows
 */

public class CustShortTaxationDetSet {
    /**
     * Every amount is kept as a String, so any number parsing or formatting happens outside this
     * class; fields left unset read back as null.
     */
    private String _caption;
    private String _totalBuyValue;
    private String _totalSellValue;
    private String _totalGain;
    private String overallGainLoss;

    public String getCaption() {
        return _caption;
    }

    public void setCaption(String caption) {
        _caption = caption;
    }

    public String getTotBuyVal() {
        return _totalBuyValue;
    }

    public void setTotBuyVal(String totalBuyValue) {
        _totalBuyValue = totalBuyValue;
    }

    public String getTotSellVal() {
        return _totalSellValue;
    }

    public void setTotSellVal(String totalSellValue) {
        _totalSellValue = totalSellValue;
    }

    public String getTotGain() {
        return _totalGain;
    }

    public void setTotGain(String totalGain) {
        _totalGain = totalGain;
    }

    public String getOverGainLoss() {
        return overallGainLoss;
    }

    public void setOverGainLoss(String overallGainLoss) {
        this.overallGainLoss = overallGainLoss;
    }
}
