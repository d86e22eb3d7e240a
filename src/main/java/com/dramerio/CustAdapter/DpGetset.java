/*
 * Holds six string fields for one DP record. Each getter returns exactly what its setter stored,
 * so an unset field reads as null and no value is parsed or checked.
 */
package com.dramerio.CustAdapter;

/**
 * The class has no behaviour beyond its accessors. What the values mean, such as whether _Default
 * or _Poa holds a flag, rests with the code that sets and reads them.
 */
public class DpGetset {
    private String _DpCode;
    private String _DpId;
    private String _Poa;
    private String _Default;
    private String _FirmBenf;
    private String _RestrictoutGng;

    public String get_DpCode() {
        return _DpCode;
    }

    public void set_DpCode(String _DpCode) {
        this._DpCode = _DpCode;
    }

    public String get_DpId() {
        return _DpId;
    }

    public void set_DpId(String _DpId) {
        this._DpId = _DpId;
    }

    public String get_Poa() {
        return _Poa;
    }

    public void set_Poa(String _Poa) {
        this._Poa = _Poa;
    }

    public String get_Default() {
        return _Default;
    }

    public void set_Default(String _Default) {
        this._Default = _Default;
    }

    public String get_FirmBenf() {
        return _FirmBenf;
    }

    public void set_FirmBenf(String _FirmBenf) {
        this._FirmBenf = _FirmBenf;
    }

    public String get_RestrictoutGng() {
        return _RestrictoutGng;
    }

    public void set_RestrictoutGng(String _RestrictoutGng) {
        this._RestrictoutGng = _RestrictoutGng;
    }
}
