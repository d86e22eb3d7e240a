/*
 * Two modes; renaming a constant changes the "MODE" extra's text.
 */
package com.torvenor.in.esign2sdk;

/**
 * How the Aadhaar holder authenticates: OTP or fingerprint (FP); sent as the "MODE" extra.
 */
public enum TorvenorServiceMode {
    OTP,
    FP
}
