package com.myapp.sdkproxy;

/**
 * Passed through ISdkClient.login to autologin; no login service answers it.
 */
public interface OnLoginListener {
}
