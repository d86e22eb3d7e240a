/*
 * Holds seven text values, each in a private String field reached through a plain getter and
 * setter; nothing is validated or derived, so a field never set returns null.
 */
package com.dramerio.CustAdapter;

public class FriendGetSet {
    private String _referredBy;
    private String _referredClientName;
    private String _newClientMobNo;
    private String _newClientCode;
    private String _newClientName;
    private String _newAccountOpenDate;
    private String _chooseReward;

    public String get_referredBy() {
        return _referredBy;
    }
    public void set_referredBy(String _referredBy) {
        this._referredBy = _referredBy;
    }

    public String get_referredClientName() {
        return _referredClientName;
    }
    public void set_referredClientName(String _referredClientName) {
        this._referredClientName = _referredClientName;
    }

    /**
     * _newClientMobNo is text, so leading zeros or a plus sign are kept exactly as set, which a
     * numeric type would lose.
     */
    public String get_newClientMobNo() {
        return _newClientMobNo;
    }
    public void set_newClientMobNo(String _newClientMobNo) {
        this._newClientMobNo = _newClientMobNo;
    }

    public String get_newClientCode() {
        return _newClientCode;
    }
    public void set_newClientCode(String _newClientCode) {
        this._newClientCode = _newClientCode;
    }

    public String get_newClientName() {
        return _newClientName;
    }
    public void set_newClientName(String _newClientName) {
        this._newClientName = _newClientName;
    }

    public String get_newAccountOpenDate() {
        return _newAccountOpenDate;
    }
    /**
     * _newAccountOpenDate is not parsed; any string, including one in an unexpected format, is
     * accepted and returned as is.
     */
    public void set_newAccountOpenDate(String _newAccountOpenDate) {
        this._newAccountOpenDate = _newAccountOpenDate;
    }

    public String get_chooseReward() {
        return _chooseReward;
    }
    public void set_chooseReward(String _chooseReward) {
        this._chooseReward = _chooseReward;
    }
}
