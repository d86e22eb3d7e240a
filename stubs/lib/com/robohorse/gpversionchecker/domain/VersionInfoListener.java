/*
 * Stand-in for gpversionchecker's com.robohorse.gpversionchecker.domain.VersionInfoListener (not served by any
 * registry): only the members the app uses, written for this project. There is no store to ask,
 * so no newer version than the installed one is known.
 */
package com.robohorse.gpversionchecker.domain;

public interface VersionInfoListener {
    void onResulted(Version version);

    void onErrorHandled(Throwable throwable);
}
