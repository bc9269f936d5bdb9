/*
 * Two callbacks, one for confirming the quit and one for cancelling it.
 */
package com.myapp.sdkproxy;

/**
 * Answer of the quit dialog.
 */
public interface OnExitListener {
    void onExitConfirm();
    void onExitCancel();
}
