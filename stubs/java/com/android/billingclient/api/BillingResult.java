// Stand-in for the Play Billing library (the real library cannot be had here).
// BillingResult: the response code of a billing call. This stand-in only ever makes
// BILLING_UNAVAILABLE results (see BillingClient).
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
