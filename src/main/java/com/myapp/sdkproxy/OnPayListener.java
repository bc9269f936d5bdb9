/*
 * A payment ends in one of three ways; failure carries a code and a message.
 */
package com.myapp.sdkproxy;

/**
 * Outcome of a purchase, a purchase check or a subscription action.
 */
public interface OnPayListener {
    void onPaySuccess();
    void onPayCanceled();
    void onPayFailure(int code, String msg);
}
