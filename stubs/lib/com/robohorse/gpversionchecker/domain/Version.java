/*
 * Stand-in for gpversionchecker's com.robohorse.gpversionchecker.domain.Version (not served by any
 * registry): only the members the app uses, written for this project. There is no store to ask,
 * so no newer version than the installed one is known.
 */
package com.robohorse.gpversionchecker.domain;

/**
 * The newest version known and its list of changes.
 */
public class Version {
    private final String newVersionCode;
    private final String changes;

    public Version(String newVersionCode, String changes) {
        this.newVersionCode = newVersionCode;
        this.changes = changes;
    }

    public String getNewVersionCode() {
        return newVersionCode;
    }

    public String getChanges() {
        return changes;
    }
}
