/*
 * Two login modes; the constant's name is the text that travels as the extra.
 */
package com.torvenor.in.esign2sdk;

/**
 * STANDARD login, or IMEI login with the device identifier; sent as the "AUTH_MODE" extra.
 */
public enum TorvenorAuthMode {
    STANDARD,
    IMEI
}
