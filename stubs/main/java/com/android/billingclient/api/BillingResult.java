package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult: the response code of a billing call (0 OK, 1 user canceled). */
public class BillingResult {
    /**
     * There is no debug message here, unlike Play Billing's getDebugMessage.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
