package com.android.billingclient.api;

/** Stand-in for Play Billing's PendingPurchasesParams: which pending purchases the app accepts. */
public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /** Accepts pending one-time purchases; the caller writes it under the obfuscated name {@code b}. */
        public Builder b() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
