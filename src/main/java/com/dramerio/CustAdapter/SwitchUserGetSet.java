/*
 * Holds one user record as five String fields declared on one line: clientCode, clientName,
 * branchCode, terminalCode and allowMovement. Each has a plain getter and setter that store and
 * return the value unchanged. allowMovement is a String, not a boolean, so callers must compare
 * its text themselves.
 */
package com.dramerio.CustAdapter;

public class SwitchUserGetSet {
    private String clientCode, clientName, branchCode, terminalCode, allowMovement;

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

    public String getbranchCode() {
        return branchCode;
    }

    public void setbranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getterminalCode() {
        return terminalCode;
    }

    public void setterminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getallowMovement() {
        return allowMovement;
    }

    public void setallowMovement(String allowMovement) {
        this.allowMovement = allowMovement;
    }

}
