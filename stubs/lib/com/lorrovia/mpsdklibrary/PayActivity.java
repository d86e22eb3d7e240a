/*
 * Stand-in for the Atom payment gateway's com.lorrovia.mpsdklibrary.PayActivity (the gateway and
 * its SDK are not available here), written for this project from FundTransfer's use of it.
 * It is a billing stand-in: no payment can be made, so every request is answered unpaid.
 */
package com.lorrovia.mpsdklibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers the request it is started with at once and finishes. The result carries "status" and
 * the reply as two String arrays of the same length, "responseKeyArray" and "responseValueArray";
 * index 5 is the merchant id and index 17 the gateway's transaction id. The reply echoes the
 * request and reports a failure with no gateway transaction id.
 */
public class PayActivity extends Activity {

    static final String[] RESPONSE_KEYS = {"txnid", "amt", "txncurr", "prodid", "date", "merchantId",
            "loginid", "clientcode", "custacc", "bankid", "channelid", "txnscamt", "discriminator",
            "isLive", "f_code", "desc", "bank_txn", "atom_txn_id"};

    /**
     * For tests only: when a test sets this (one value per key of RESPONSE_KEYS), the next answers
     * carry these values instead of the unpaid reply. Nothing in the app sets it; the test that
     * sets it clears it again.
     */
    public static String[] testResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String[] values;
        String status;
        if (testResponse != null) {
            values = testResponse;
            status = "Test response";
        } else {
            values = new String[RESPONSE_KEYS.length];
            for (int i = 0; i < 13; i++) {
                values[i] = echo(request.getStringExtra(RESPONSE_KEYS[i]));
            }
            values[13] = String.valueOf(request.getBooleanExtra("isLive", false));
            values[14] = "F";
            values[15] = "No payment made: the payment gateway is not available";
            values[16] = "";
            values[17] = "";
            status = "Transaction Failed! " + values[15];
        }
        Intent result = new Intent();
        result.putExtra("status", status);
        result.putExtra("responseKeyArray", RESPONSE_KEYS);
        result.putExtra("responseValueArray", values);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A request value as echoed back; never the gateway's success code. */
    private static String echo(String value) {
        return value == null || value.equals("success_00") ? "" : value;
    }
}
