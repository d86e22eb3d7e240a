package com.dramerio.CustAdapter;

/**
 * Holds one segment row as plain Strings. The two date fields and the reason are stored as text,
 * with no format or validation applied. Each field stays null until it is set.
 */
public class SegmentGetset {

    private String _Exch;

    private String _Segment;

    private String _Activation;

    private String _agreementDate;

    private String _closureDate;

    private String _resnForAct;

    /**
     * Getter for _Exch
     *
     * @return value for _Exch
     */
    public String get_Exch() {
        return _Exch;
    }

    /**
     * Setter for _Exch
     *
     * @param value value for _Exch
     */
    public void set_Exch(String value) {
        this._Exch = value;
    }

    /**
     * Getter for _Segment
     *
     * @return value for _Segment
     */
    public String get_Segment() {
        return _Segment;
    }

    /**
     * Setter for _Segment
     *
     * @param value value for _Segment
     */
    public void set_Segment(String value) {
        this._Segment = value;
    }

    /**
     * Getter for _Activation
     *
     * @return value for _Activation
     */
    public String get_Activation() {
        return _Activation;
    }

    /**
     * Setter for _Activation
     *
     * @param value value for _Activation
     */
    public void set_Activation(String value) {
        this._Activation = value;
    }

    /**
     * Getter for _agreementDate
     *
     * @return value for _agreementDate
     */
    public String get_agreementDate() {
        return _agreementDate;
    }

    /**
     * Setter for _agreementDate
     *
     * @param value value for _agreementDate
     */
    public void set_agreementDate(String value) {
        this._agreementDate = value;
    }

    /**
     * Getter for _closureDate
     *
     * @return value for _closureDate
     */
    public String get_closureDate() {
        return _closureDate;
    }

    /**
     * Setter for _closureDate
     *
     * @param value value for _closureDate
     */
    public void set_closureDate(String value) {
        this._closureDate = value;
    }

    /**
     * Getter for _resnForAct
     *
     * @return value for _resnForAct
     */
    public String get_resnForAct() {
        return _resnForAct;
    }

    /**
     * Setter for _resnForAct
     *
     * @param value value for _resnForAct
     */
    public void set_resnForAct(String value) {
        this._resnForAct = value;
    }
}
