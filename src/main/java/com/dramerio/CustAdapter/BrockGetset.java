/*
 * Stores fifteen String values, each behind its own getter and setter, with no parsing, validation
 * or defaults, so every field reads null until set. Apart from _Exch, _Delivery and _oneSide, the
 * fields come in Per and Min pairs.
 */
package com.dramerio.CustAdapter;

public class BrockGetset {
    /**
     * Numbers stay as text here, so any arithmetic on them needs the caller to parse them first
     * and handle null or malformed values.
     */
    private String _Exch;
    /**
     * The Per and Min pairs cover the groups Del, Job, Fut, Opt, CurFut and CurOpt; Del alone also
     * has a third field, _Delivery.
     */
    private String _DelPer, _DelMin, _Delivery;
    private String _JobPer, _JobMin;
    private String _FutPer, _FutMin;
    private String _OptPer, _OptMin;
    private String _CurFutPer, _CurFutMin;
    private String _CurOptPer, _CurOptMin;
    /**
     * Unlike the other fields, this one is lowercase after the underscore, and its accessors
     * follow suit: get_oneSide and set_oneSide.
     */
    private String _oneSide;

    public String get_Exch() {
        return _Exch;
    }    public void set_Exch(String Exch) {
        _Exch = Exch;
    }

    public String get_DelPer() { return _DelPer; }
    public void set_DelPer(String DelPer) {
        _DelPer = DelPer;
    }

    public String get_DelMin() {
        return _DelMin;
    }
    public void set_DelMin(String DelMin) {
        _DelMin = DelMin;
    }

    public String get_Delivery() {
        return _Delivery;
    }
    public void set_Delivery(String Delivery) {
        _Delivery = Delivery;
    }

    public String get_JobPer() {
        return _JobPer;
    }
    public void set_JobPer(String JobPer) {
        _JobPer = JobPer;
    }

    public String get_JobMin() {
        return _JobMin;
    }
    public void set_JobMin(String JobMin) {
        _JobMin = JobMin;
    }
    public String get_FutPer() {
        return _FutPer;
    }
    public void set_FutPer(String FutPer) {
        _FutPer = FutPer;
    }

    public String get_FutMin() {
        return _FutMin;
    }
    public void set_FutMin(String FutMin) {
        _FutMin = FutMin;
    }

    public String get_OptPer() {
        return _OptPer;
    }
    public void set_OptPer(String OptPer) {
        _OptPer = OptPer;
    }

    public String get_OptMin() {
        return _OptMin;
    }
    public void set_OptMin(String OptMin) {
        _OptMin = OptMin;
    }
    public String get_CurFutPer() {
        return _CurFutPer;
    }
    public void set_CurFutPer(String CurFutPer) {
        _CurFutPer = CurFutPer;
    }

    public String get_CurFutMin() {
        return _CurFutMin;
    }
    public void set_CurFutMin(String CurFutMin) {
        _CurFutMin = CurFutMin;
    }

    public String get_CurOptPer() {
        return _CurOptPer;
    }
    public void set_CurOptPer(String CurOptPer) {
        _CurOptPer = CurOptPer;
    }

    public String get_CurOptMin() {
        return _CurOptMin;
    }
    public void set_CurOptMin(String CurOptMin) {
        _CurOptMin = CurOptMin;
    }
    public String get_oneSide() {
        return _oneSide;
    }
    public void set_oneSide(String oneSide) {
        _oneSide = oneSide;
    }
}
