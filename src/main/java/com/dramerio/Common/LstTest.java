/*
 * Holds a firm's number, name, financial year and connection string as plain strings.
 */
package com.dramerio.Common;

public class LstTest {
    private String _FinYrs, _FirmNum, _FirmName, _conString;

    public String getFName() {
        return _FirmName;
    }

    public void setFName(String _FirmName) {
        this._FirmName = _FirmName;
    }

    public String getFinYrs() {
        return _FinYrs;
    }

    public void setFinYrs(String _FinYrs) {
        this._FinYrs = _FinYrs;
    }

    public String getFirmNum() {
        return _FirmNum;
    }

    public void setFirmNum(String _FirmNum) {
        this._FirmNum = _FirmNum;
    }

    public String getConString() {
        return _conString;
    }

    public void setConString(String _conString) {
        this._conString = _conString;
    }

    /**
     * Joins firm name and financial year with '~': name "ABC" and year "Y1" give "ABC~Y1", and an
     * unset field prints as "null".
     */
    @Override
    public String toString() {
        return _FirmName + "~" + _FinYrs;
    }

}
