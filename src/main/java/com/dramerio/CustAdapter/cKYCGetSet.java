/*
 * Pairs a field name and description with two data values, _CCMDATA and _CKYCDATA, under a
 * _CKYCNO, plus a selection flag. All values are plain strings stored exactly as given.
 */
package com.dramerio.CustAdapter;

public class cKYCGetSet {

	private String _CKYCNO; 
	private String _FIELDNAME; 
	private String _FIELDDESCRIPTION; 
	private String _CCMDATA; 
	private String _CKYCDATA;
	
	
	public String get_CKYCNO()
	{
		return _CKYCNO;
	}

	public void set_CKYCNO(String ckycno)
	{
		this._CKYCNO = ckycno;
	}

	public String get_FIELDNAME()
	{
		return _FIELDNAME;
	}

	public void set_FIELDNAME(String fieldname)
	{
		this._FIELDNAME = fieldname;
	}

	public String get_FIELDDESCRIPTION()
	{
		return _FIELDDESCRIPTION;
	}

	public void set_FIELDDESCRIPTION(String field)
	{
		this._FIELDDESCRIPTION = field;
	}

	public String get_CCMDATA()
	{
		return _CCMDATA;
	}

	public void set_CCMDATA(String cmdata)
	{
		this._CCMDATA = cmdata;
	}

	public String get_CKYCDATA()
	{
		return _CKYCDATA;
	}

	public void set_CKYCDATA(String cycdata)
	{
		this._CKYCDATA = cycdata;
	}
	
	
	/**
	 * Starts false, so a new instance reads as unselected until setSelected(true) is called.
	 */
	private boolean isSelected=false;
    private String text;

    public void setSelected(boolean isSelected){
        this.isSelected=isSelected;
    }

    public boolean isSelected(){
        return isSelected;
    }

    /**
     * This class has no setter for text, so getText returns what the field holds, which is null
     * for a new instance.
     */
    public String getText() {
        return text;
    }
}
