package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdError: an error code and message that callers log. */
public class AdError {
    /**
     * There is no getCode or getMessage here, unlike Google Mobile Ads' AdError.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
