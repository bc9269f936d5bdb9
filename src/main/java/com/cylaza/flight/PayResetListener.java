/*
 * Finishes a purchase started by PayTask: on any result it clears the "last_pay" record, then
 * moves GiftManager to phase one on success or resets its phase on cancel or failure.
 */
package com.cylaza.flight;

import com.myapp.sdkproxy.OnPayListener;

import app.game.GiftManager;

class PayResetListener implements OnPayListener {
    final PayTask payTask;
    PayResetListener(PayTask task) {
        this.payTask = task;
    }
    @Override
    public void onPayCanceled() {
        MainActivity.clearLastPay(this.payTask.index, this.payTask.payId);
        GiftManager.resetPhase();
    }
    @Override
    public void onPayFailure(int arg0, String arg1) {
        MainActivity.clearLastPay(this.payTask.index, this.payTask.payId);
        GiftManager.resetPhase();
    }
    @Override
    public void onPaySuccess() {
        MainActivity.clearLastPay(this.payTask.index, this.payTask.payId);
        GiftManager.setPhaseOne();
    }
}
