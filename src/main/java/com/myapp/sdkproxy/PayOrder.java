/*
 * Wraps a paycode in an immutable object; SdkProxy builds one for each payment call.
 */
package com.myapp.sdkproxy;

/**
 * One purchase request; its code is the local paycode, the key into the paycode map.
 */
public class PayOrder {
    private final String code;

    public PayOrder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
