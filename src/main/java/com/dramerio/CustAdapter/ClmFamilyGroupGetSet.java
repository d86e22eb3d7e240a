/*
 * Holds a client code, terminal code, branch code and a name as Strings behind getter and setter
 * pairs.
 */
package com.dramerio.CustAdapter;

public class ClmFamilyGroupGetSet {
    private String _clientCode;
    private String _terminalCode;
    private String _branchCode;
    private String _cName;

    /**
     * Accessor names capitalise the part after the underscore, so get_ClientCode reads _clientCode
     * and get_CName reads _cName.
     */
    public String get_ClientCode() {
        return _clientCode;
    }

    public void set_ClientCode(String ClientCode) {
        this._clientCode = ClientCode;
    }

    public String get_TerminalCode() {
        return _terminalCode;
    }

    public void set_TerminalCode(String TerminalCode) {
        this._terminalCode = TerminalCode;
    }

    public String get_BranchCode() {
        return _branchCode;
    }

    public void set_BranchCode(String BranchCode) {
        this._branchCode = BranchCode;
    }

    public String get_CName() {
        return _cName;
    }

    public void set_CName(String CName) {
        this._cName = CName;
    }
}
