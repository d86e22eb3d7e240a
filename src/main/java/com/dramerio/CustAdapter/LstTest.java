/*
 * Holds one selectable record of firm name, financial years, firm number, a connection string and
 * further string settings, with a toString that gives its display text.
 */
package com.dramerio.CustAdapter;

public class LstTest {
    @Override
    public String toString() {
        return _FirmName + "~" + _FinYrs;
    }

    /**
     * Read and written through getFName and setFName.
     */
    private String _FirmName;

    public String getMultdp() {
        return _multidp;
    }

    public void setMultdp(String value) {
        _multidp = value;
    }

    private String _multidp;

    public String getNDPID() {
        return _NDPID;
    }

    public void setNDPID(String value) {
        _NDPID = value;
    }

    private String _NDPID;

    public String getFName() {
        return _FirmName;
    }

    public void setFName(String value) {
        _FirmName = value;
    }

    private String _FinYrs;

    public String getFinYrs() {
        return _FinYrs;
    }

    public void setFinYrs(String value) {
        _FinYrs = value;
    }

    private String _FirmNum;

    public String getFirmNum() {
        return _FirmNum;
    }

    public void setFirmNum(String value) {
        _FirmNum = value;
    }

    private String _conString;

    public String getConString() {
        return _conString;
    }

    public void setConString(String value) {
        _conString = value;
    }

    public String get_facyear() {
        return _facyear;
    }

    public void set_facyear(String value) {
        _facyear = value;
    }

    private String _facyear;
}
