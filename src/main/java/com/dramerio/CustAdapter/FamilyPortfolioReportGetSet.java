/*
 * Holds one client's portfolio values as strings, each with a getter and setter that store and
 * return the value unchanged. No number is parsed, rounded or checked here, and an unset field
 * reads as null. The per-client values and the tot-prefixed values sit side by side in the same
 * object.
 */
package com.dramerio.CustAdapter;

public class FamilyPortfolioReportGetSet {
    public String getclientCode() {
        return clientCode;
    }

    public void setclientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getclientName() {
        return clientName;
    }

    public void setclientName(String clientName) {
        this.clientName = clientName;
    }

    public String getinvestmentValue() {
        return investmentValue;
    }

    public void setinvestmentValue(String investmentValue) {
        this.investmentValue = investmentValue;
    }

    public String getcurrentValue() {
        return currentValue;
    }

    public void setcurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getrealisedGainLoss() {
        return realisedGainLoss;
    }

    public void setrealisedGainLoss(String realisedGainLoss) {
        this.realisedGainLoss = realisedGainLoss;
    }

    public String getunRealisedGainLoss() {
        return unRealisedGainLoss;
    }

    public void setunRealisedGainLoss(String unRealisedGainLoss) {
        this.unRealisedGainLoss = unRealisedGainLoss;
    }

    public String gettodayPrLoss() {
        return todayPrLoss;
    }

    public void settodayPrLoss(String todayPrLoss) {
        this.todayPrLoss = todayPrLoss;
    }

    /**
     * The tot-prefixed fields are stored separately from the per-client ones. Nothing here sums or
     * derives them, so they agree with the per-client values only if the caller sets them that
     * way.
     */
    public String gettotInvestValue() {
        return totInvestValue;
    }

    public void settotInvestValue(String totInvestValue) {
        this.totInvestValue = totInvestValue;
    }

    public String gettotCurrentValue() {
        return totCurrentValue;
    }

    public void settotCurrentValue(String totCurrentValue) {
        this.totCurrentValue = totCurrentValue;
    }

    public String gettotUnrealizedGainLoss() {
        return totUnrealizedGainLoss;
    }

    public void settotUnrealizedGainLoss(String totUnrealizedGainLoss) {
        this.totUnrealizedGainLoss = totUnrealizedGainLoss;
    }

    public String gettotRealizedGainLoss() {
        return totRealizedGainLoss;
    }

    public void settotRealizedGainLoss(String totRealizedGainLoss) {
        this.totRealizedGainLoss = totRealizedGainLoss;
    }

    public String gettotTodayPrLoss() {
        return totTodayPrLoss;
    }

    public void settotTodayPrLoss(String totTodayPrLoss) {
        this.totTodayPrLoss = totTodayPrLoss;
    }

    /**
     * netAverage is kept as text like the rest, so any averaging or formatting happens in the code
     * that fills this object.
     */
    public String getnetAverage() {
        return netAverage;
    }

    public void setnetAverage(String netAverage) {
        this.netAverage = netAverage;
    }

    /**
     * The fields are declared after the accessors that use them; Java allows class members in any
     * order.
     */
    private String clientCode;
    private String clientName;
    private String investmentValue;
    private String currentValue;
    private String realisedGainLoss;
    private String netQty;
    private String unRealisedGainLoss;
    private String todayPrLoss;
    private String totInvestValue;
    private String totCurrentValue;
    private String totUnrealizedGainLoss;
    private String totRealizedGainLoss;
    private String totTodayPrLoss;

    private String netAverage;
}
