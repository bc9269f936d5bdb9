/*
 * Answers from fixed in-memory data on the main looper and never shows a purchase screen. The
 * outcome of a purchase is set by the test hooks, and owned purchases live in static lists that
 * every client shares. Play Billing asks the Play Store service for all of these.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient: a store that answers on the main looper. Setup
 * answers OK; a details query lists every requested (non-empty) product id, an "inapp" one at
 * 0.99 USD; a purchase flow is cancelled by the user (response 1, no
 * purchases) unless a test has called {@link #setTestPurchasePaid}(true), which makes the next
 * purchase paid (response 0, one PURCHASED purchase with a token). A paid purchase stays owned
 * until it is consumed; a purchases query lists the owned ones of a product type; consuming an
 * owned token answers OK, any other ITEM_NOT_OWNED (8). Before setup has finished, queries and
 * purchases answer SERVICE_DISCONNECTED (-1).
 */
public class BillingClient {
    private static boolean testPurchasePaid;
    private static int purchaseCount;
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> consumedTokens = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: whether the next purchase flow ends paid; cleared when a flow uses it. */
    public static void setTestPurchasePaid(boolean paid) {
        testPurchasePaid = paid;
    }

    /** Test hook: the store holds a paid, unconsumed purchase of this product (as after an interrupted purchase); returns its token. */
    public static String addTestOwnedPurchase(String productId, String productType) {
        Purchase purchase = new Purchase(productId, productType, "token-" + productId + "-" + (++purchaseCount));
        owned.add(purchase);
        return purchase.getPurchaseToken();
    }

    /** Test hook: the purchase tokens consumed so far, oldest first. */
    public static List<String> getTestConsumedTokens() {
        return new ArrayList<>(consumedTokens);
    }

    /**
     * The context is ignored here, whereas Play Billing binds to the Play Store service through
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always succeeds here and onBillingServiceDisconnected is never called, whereas Play
     * Billing's connection can fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(0));
            }
        });
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<ProductDetails> list = new ArrayList<>();
                if (!ready) {
                    listener.onProductDetailsResponse(new BillingResult(-1), list);
                    return;
                }
                for (QueryProductDetailsParams.Product product : params.productList) {
                    if (!TextUtils.isEmpty(product.productId)) {
                        list.add(new ProductDetails(product.productId, product.productType, 990000L, "USD"));
                    }
                }
                listener.onProductDetailsResponse(new BillingResult(0), list);
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> list = new ArrayList<>();
                if (!ready) {
                    listener.onQueryPurchasesResponse(new BillingResult(-1), list);
                    return;
                }
                for (Purchase purchase : owned) {
                    if (purchase.productType.equals(params.productType)) {
                        list.add(purchase);
                    }
                }
                listener.onQueryPurchasesResponse(new BillingResult(0), list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(-1);
        }
        final ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final boolean paid = testPurchasePaid;
        testPurchasePaid = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    String id = product.getProductId();
                    Purchase purchase = new Purchase(id, product.productType, "token-" + id + "-" + (++purchaseCount));
                    owned.add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(1), null);
                }
            }
        });
        return new BillingResult(0);
    }

    /**
     * Consuming does not check here that setup has finished, whereas Play Billing answers
     * SERVICE_DISCONNECTED (-1) before that.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        owned.remove(purchase);
                        consumedTokens.add(params.purchaseToken);
                        listener.onConsumeResponse(new BillingResult(0), params.purchaseToken);
                        return;
                    }
                }
                listener.onConsumeResponse(new BillingResult(8), params.purchaseToken);
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
