/*
 * Carries one purchase or subscription request posted by MainActivity.postPayTask and runs it on
 * that activity's main handler. Index 999 turns payId into a subscription command whose callbacks
 * update Game.subscribeStatus. Any other index saves the request to "last_pay", unlocks
 * GiftManager and starts SdkProxy.pay with a PayResetListener, which clears the record when the
 * SDK answers.
 */
package com.cylaza.flight;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

import app.game.GiftManager;

import game.Game;

class PayTask implements Runnable {
    final int index;
    final int payId;
    PayTask(int index,int payId) {
        this.index = index;
        this.payId = payId;
    }
    @Override
    public void run() {
        // index 999 is a subscription action: 1 subscribes, 2 unsubscribes, 3 checks
        if (this.index == 999) {
            if (this.payId == 1) {
                // On success, status becomes 1 and GiftManager is told; cancel and failure leave
                // both unchanged.
                SdkProxy.subscribe(MainActivity.instance, "3",
                        "010", "", 0, new OnPayListener() {
                            @Override
                            public void onPayCanceled() {
                            }

                            @Override
                            public void onPayFailure(
                                    int responseCode,
                                    String reason) {
                            }

                            @Override
                            public void onPaySuccess() {
                                Game.subscribeStatus = 1;
                                GiftManager
                                        .onSubscribed();
                            }

                        });
            } else if (this.payId == 2) {
                // On success, status becomes 0 and GiftManager is told; other outcomes change
                // nothing.
                SdkProxy.unsubscribe(MainActivity.instance, "3",
                        "010", new OnPayListener() {
                            @Override
                            public void onPayCanceled() {
                            }
                            @Override
                            public void onPayFailure(
                                    int responseCode,
                                    String reason) {
                            }
                            @Override
                            public void onPaySuccess() {
                                Game.subscribeStatus = 0;
                                GiftManager
                                        .onUnsubscribed();
                            }

                        });
            } else if (this.payId == 3) {
                // Unlike subscribe and unsubscribe, a check also writes the status on cancel and
                // failure, setting -1 for both and 1 for success.
                SdkProxy.check_subscribe(MainActivity.instance, "3",
                        "010", new OnPayListener() {

                            @Override
                            public void onPayCanceled() {
                                Game.subscribeStatus = -1;
                            }

                            @Override
                            public void onPayFailure(
                                    int responseCode,
                                    String reason) {
                                Game.subscribeStatus = -1;
                            }

                            @Override
                            public void onPaySuccess() {
                                Game.subscribeStatus = 1;
                            }

                        });
            }
            // Under index 999, a payId other than 1 to 3 does nothing, and returning here keeps
            // subscription commands away from the purchase record.
            return;
        }
        // The record is saved before pay starts, so checkPay can still resolve it if no callback
        // arrives.
        MainActivity.saveLastPay(this.index,this.payId);
        GiftManager.unlock();
        SdkProxy.pay(MainActivity.instance, String.valueOf(this.payId),
                new PayResetListener(this));
    }
}
