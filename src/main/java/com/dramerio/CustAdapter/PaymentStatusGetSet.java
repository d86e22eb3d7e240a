/*
 * Holds one payment-request record as nineteen separate text fields. Each field has its own getter
 * and setter that store or return the string as given, with no checks, parsing or defaults. Every
 * field is null until its setter is called, and each setter replaces the earlier reference, so
 * calls can come in any order and repeated calls keep only the last value. No method reads or
 * changes more than one field, so there is no shared state and no rule linking fields; dates,
 * amounts and codes stay in whatever format the caller supplies.
 */
package com.dramerio.CustAdapter;

public class PaymentStatusGetSet
{

    private String _Source;

    private String _TokenNo;

    /**
     * The request date, amount and the values below it are kept as raw strings, so a caller that
     * needs a date or number must parse it and handle bad input itself.
     */
    private String _RequestDate;
    private String _AmountRequested;
    private String _UserNotes;
    private String _Status;
    private String _bankCode;
    private String _bankName;
    private String _modeTransfer;
    private String _acceptedMode;
    private String _bankAccNo;
    private String _ifscCode;

    private String _voucherNo;
    private String _realizationStatus;
    private String _entryDoneAt;
    /**
     * The approval fields are set one by one, and nothing here links _approvedBy or _approvedDate
     * to _approvedCredit, so a record can hold any mix of them, including none.
     */
    private String _approvedCredit;
    private String _approvedBy;
    private String _approvedDate;
    private String _requestedBy;

    public String getSource()
    {
        return this._Source;
    }
    public void setSource(String value)
    {
        this._Source = value;
    }

    public String getTokenNo()
    {
        return this._TokenNo;
    }
    public void setTokenNo(String value)
    {
        this._TokenNo = value;
    }

    public String getRequestDate()
    {
        return this._RequestDate;
    }
    public void setRequestDate(String value)
    {
        this._RequestDate = value;
    }

    public String getAmountRequested()
    {
        return this._AmountRequested;
    }
    public void setAmountRequested(String value)
    {
        this._AmountRequested = value;
    }

    public String getUserNotes()
    {
        return this._UserNotes;
    }
    public void setUserNotes(String value)
    {
        this._UserNotes = value;
    }

    public String getStatus()
    {
        return this._Status;
    }
    public void setStatus(String value)
    {
        this._Status = value;
    }

    public String getBankCode()
    {
        return this._bankCode;
    }
    public void setBankCode(String value)
    {
        this._bankCode = value;
    }

    public String getBankName()
    {
        return this._bankName;
    }
    public void setBankName(String value)
    {
        this._bankName = value;
    }

    public String getModeTransfer()
    {
        return this._modeTransfer;
    }
    public void setModeTransfer(String value)
    {
        this._modeTransfer = value;
    }

    /**
     * This getter and setter keep a lowercase letter after get/set, and Java method names are
     * case-sensitive, so callers must use exactly this spelling.
     */
    public String getacceptedMode()
    {
        return this._acceptedMode;
    }
    public void setacceptedMode(String value)
    {
        this._acceptedMode = value;
    }

    public String getBankAccNo()
    {
        return this._bankAccNo;
    }
    public void setBankAccNo(String value)
    {
        this._bankAccNo = value;
    }

    public String getIfscCode()
    {
        return this._ifscCode;
    }
    public void setIfscCode(String value)
    {
        this._ifscCode = value;
    }

    public String getVoucherNo()
    {
        return this._voucherNo;
    }
    public void setVoucherNo(String value)
    {
        this._voucherNo = value;
    }

    public String getRealizationStatus()
    {
        return this._realizationStatus;
    }
    public void setRealizationStatus(String value)
    {
        this._realizationStatus = value;
    }

    /**
     * The method names end in "Doneat" while the field is _entryDoneAt; callers must use the
     * method spelling as written.
     */
    public String getEntryDoneat()
    {
        return this._entryDoneAt;
    }
    public void setEntryDoneat(String value)
    {
        this._entryDoneAt = value;
    }

    public String getApprovedCredit()
    {
        return this._approvedCredit;
    }

    public void setApprovedCredit(String value)
    {
        this._approvedCredit = value;
    }
    public String getApprovedBy()
    {
        return this._approvedBy;
    }

    public void setApprovedBy(String value)
    {
        this._approvedBy = value;
    }

    public String getApprovedDate()
    {
        return this._approvedDate;
    }
    public void setApprovedDate(String value)
    {
        this._approvedDate = value;
    }

    public String getRequestedBy()
    {
        return this._requestedBy;
    }
    public void setRequestedBy(String value)
    {
        this._requestedBy = value;
    }
}
