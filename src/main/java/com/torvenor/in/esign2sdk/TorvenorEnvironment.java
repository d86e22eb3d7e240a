/*
 * Three constants; renaming one changes the text sent as the "ENV" extra, because the name itself
 * is what is passed.
 */
package com.torvenor.in.esign2sdk;

/**
 * Signing environment. STAGE and SANDBOX use the test server and PRODUCTION the live one; the
 * name is sent to TorvenorEsignActivity as the "ENV" extra.
 */
public enum TorvenorEnvironment {
    STAGE,
    SANDBOX,
    PRODUCTION
}
