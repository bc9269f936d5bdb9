/*
 * Wraps the billing library for one-time products whose store ids come from the "google.paycode"
 * map in the config.ability.fee app info, which maps local paycodes to product ids. initialize
 * must run first: it builds a main-looper handler, collects every configured product id and
 * connects the BillingClient, and a successful connection caches the details of all those products
 * in productDetailsById. pay looks up or fetches the details for a paycode and launches the
 * purchase flow. It records the listener and product id in static fields, which the shared
 * purchasesUpdatedListener later reads to report the outcome. localizePayPoint and checkPurchase
 * read the same config and cache, and purchased items are consumed so they can be bought again.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.PayPoint;
import com.myapp.sdkproxy.SdkProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePay {
    private static String TAG = "Pay";
    /**
     * Set true after a successful launch, and false on every purchase update or failed launch.
     */
    private static boolean purchasing = false;
    private interface ProductCallback {
        void onSuccess();
        void onError();
    }
    protected static Handler handler;
    protected static Activity activity;
    private static BillingClient billingClient;
    /**
     * Product ids gathered by initialize from the paycode map, with empty values skipped; every
     * successful connection queries the details of this whole list.
     */
    private static List<String> productCodes = new ArrayList<>();
    /**
     * Cache of store details keyed by product id, filled only by queryProductDetails; entries are
     * added or replaced but never removed, so details that pay fetched for one product serve later
     * calls too.
     */
    private static Map<String, ProductDetails> productDetailsById = new HashMap<>();
    /**
     * Product id of the most recently launched flow; onPurchasesUpdated reports success only for a
     * purchase whose first product equals it.
     */
    private static String pendingProductId;
    /**
     * Listener of the most recently launched flow, replaced on every launchPurchaseFlow, so only
     * the latest caller hears the outcome of an update.
     */
    private static OnPayListener payListener;
    /**
     * The one listener given to the BillingClient for every purchase update, so results of a
     * launched flow arrive here and not at launchPurchaseFlow.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Cleared on every update, whatever its result code.
            purchasing = false;
            int code = billingResult.getResponseCode();
            Log.e(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
            // 0 = OK, 1 = user canceled
            if (code == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // Every purchased item is consumed, even one that does not match the pending
                    // product, so one-time products can be bought again; items in other states,
                    // such as pending, are skipped and stay unconsumed.
                    consumePurchase(purchase);
                    // Success is reported once per matching purchase; a purchase of another
                    // product is consumed silently.
                    if (payListener != null && pendingProductId != null && purchase.getProducts().size() > 0 && purchase.getProducts().get(0).equals(pendingProductId)) {
                        SdkProxy.showToast(activity, "Purchase success!", Toast.LENGTH_SHORT);
                        if (payListener != null) {
                            payListener.onPaySuccess();
                        }
                    }
                }
            } else if (code == 1) {
                if (payListener != null) {
                    payListener.onPayCanceled();
                }
            } else {
                // Any code other than 0 or 1, or code 0 with a null list, ends up here and passes
                // the store code to the listener.
                SdkProxy.showToast(activity, "Purchase fail!", Toast.LENGTH_SHORT);
                if (payListener != null) {
                    payListener.onPayFailure(code, "pay err");
                }
            }
        }
    };

    /**
     * Runs the connection on the handler's looper, so it needs the handler from initialize. A
     * successful setup refreshes the details of every configured product with no callback; a
     * failed setup retries after 30 seconds and a dropped connection after 3 seconds, both by
     * posting message 1, which the handler turns back into a call here.
     */
    private static void connectBilling(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "connect");
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            int code = billingResult.getResponseCode();
                            Log.e(TAG, "connect "+code);
                            if (code == 0) {
                                queryProductDetails(activity, productCodes, null);
                            } else {
                                handler.sendEmptyMessageDelayed(1, 30000L);
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            handler.sendEmptyMessageDelayed(1, 3000L);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fills the point with store name, description, currency and price when its mapped product's
     * details are cached, and otherwise returns it unchanged. Any exception is swallowed and the
     * point comes back as far as it was set. For example, getPriceAmountMicros of 990000 gives a
     * localized price of 0.99.
     */
    public static PayPoint localizePayPoint(PayPoint point) {
        try {
            JSONObject abid_obj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            JSONObject google_obj = abid_obj.getJSONObject("google");
            String product_id = "";
            if (!google_obj.isNull("paycode")) {
                JSONObject paycode_obj = google_obj.optJSONObject("paycode");
                product_id = paycode_obj.optString(point.getCode(), "");
            }
            ProductDetails productDetails = productDetailsById.get(product_id);
            if (productDetails != null) {
                point.setLocalizedName(productDetails.f());
                point.setLocalizedDesc(productDetails.getDescription());
                point.setIsoCurrencyCode(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                // price is given in micros
                point.setLocalizedPrice(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f);
                point.setLocalizedPriceString(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }
        } catch (Exception e) {
        }
        return point;
    }
    /**
     * Requests every id as an in-app product and merges the answer into productDetailsById. The
     * callback may be null. It gets onSuccess whenever the code is 0 and a list arrives, even if
     * some requested ids are missing from it, and onError otherwise. The response arrives
     * asynchronously on the listener.
     */
    private static void queryProductDetails(Activity activity, List<String> productList, final ProductCallback callback) {
        Log.e(TAG, "getProductDetails: begin");
        List<QueryProductDetailsParams.Product> bins = new ArrayList<QueryProductDetailsParams.Product>();
        for (String product : productList) {
            bins.add( QueryProductDetailsParams.Product.newBuilder().setProductId(product).setProductType("inapp").build() );
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(bins).build();
        // Callers must check the cache for their id after onSuccess, since a successful response
        // can omit unknown ids.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                int code = billingResult.getResponseCode();
                Log.e(TAG, "getProductDetails: " + code + ", size:" + (list == null ? "null" : list.size()));
                if (code == 0 && list != null ) {
                    for (ProductDetails productDetails : list) {
                        String id = productDetails.getProductId();
                        Log.e(TAG, productDetails.toString());
                        productDetailsById.put(id, productDetails);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Log.e(TAG, "getProductDetails: error=" +code+ "\n");
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }
    /**
     * Records the listener and product id before launching, because the outcome of the flow
     * arrives later in purchasesUpdatedListener. Only a failure to launch is reported here,
     * straight to the given listener.
     */
    private static void launchPurchaseFlow(Activity activity, ProductDetails productDetails, OnPayListener payListener) {
        GooglePay.payListener = payListener;
        pendingProductId = productDetails.getProductId();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        // The returned code tells only whether the purchase screen could be shown, not whether the
        // user paid.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        Log.e(TAG, "googlePay "+ billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {
            purchasing = true;
        } else {
            purchasing = false;
            SdkProxy.showToast(activity, "Fail to launch purchase", Toast.LENGTH_SHORT);
            payListener.onPayFailure(billingResult.getResponseCode(), "launchBillingFlow fail");
        }
    }
    /**
     * Consumes by purchase token asynchronously; the response code is only logged and is not
     * passed on to any listener.
     */
    private static void consumePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.e(TAG, "onConsumeResponse "+ billingResult.getResponseCode());
                billingResult.getResponseCode();
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }
    /**
     * Replaces the activity used for toasts in purchase updates; the handler and BillingClient
     * keep using the activity given to initialize.
     */
    public static void setActivity(Activity activity) {
        GooglePay.activity = activity;
    }
    /**
     * Must run before any other call, since it creates the handler that connectBilling posts to
     * and the BillingClient that every other method uses. Message 1 on the handler is the
     * reconnect signal from connectBilling.
     */
    public static void initialize(Activity act) {
        activity = act;
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // message 1 retries the billing connection
                if (msg.what == 1) {
                    connectBilling(activity);
                }
            }
        };
        try {
            SdkProxy.setAppInfo("provider", "google");
            try {
                // A missing or malformed fee config is only logged; productCodes stays as it was
                // and the client is still built and connected.
                JSONObject abid_obj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
                JSONObject google_obj = abid_obj.getJSONObject("google");
                if (!google_obj.isNull("paycode")) {
                    JSONObject paycode_obj = google_obj.optJSONObject("paycode");
                    Iterator<String> iterator = paycode_obj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String product_id = paycode_obj.optString(key, "");
                        if (product_id.length() > 0) {
                            productCodes.add( product_id );
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().b().build())
                    .build();
            connectBilling(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the store whether the product of the paycode is owned; success when that is what is wanted. An owned
     * one-time product is consumed, so its gift is granted once.
     */
    public static void checkPurchase(final String productType, String localpaycode, final boolean owned, final OnPayListener payListener) {
        try {
            // getJSONObject throws when "google" or "paycode" is absent, which lands in the catch
            // as a -1 failure, while pay accepts a null paycode entry.
            JSONObject google_obj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee")).getJSONObject("google");
            final String product_id = google_obj.getJSONObject("paycode").optString(localpaycode, "");
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    Purchase found = null;
                    // When several purchases match, the last one wins, and for inapp only that one
                    // is consumed.
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(product_id)) {
                            found = purchase;
                        }
                    }
                    if (found != null && "inapp".equals(productType)) {
                        consumePurchase(found);
                    }
                    // Success needs a good query whose result agrees with owned. For example,
                    // owned=false with no matching purchase reports success, and owned=true with a
                    // match reports success after the match is consumed.
                    if (billingResult.getResponseCode() == 0 && (found != null) == owned) {
                        payListener.onPaySuccess();
                    } else {
                        payListener.onPayFailure(billingResult.getResponseCode(), "check " + product_id);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            payListener.onPayFailure(-1, "google fail");
        }
    }
    /**
     * Resolves the paycode through the config. Cached details launch the flow at once; otherwise
     * only that id is queried, and the flow launches from the callback. When the store does not
     * return the id, pay fails with -1 "product err", and config errors fail with -1 "google
     * fail".
     */
    public static void pay(Activity activity, String localpaycode, final PayOrder payOrder, final OnPayListener payListener) {
        try {
            Log.e(TAG, "google");

            JSONObject abid_obj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            JSONObject google_obj = abid_obj.getJSONObject("google");
            String product_id = "";
            if (!google_obj.isNull("paycode")) {
                JSONObject paycode_obj = google_obj.optJSONObject("paycode");
                product_id = paycode_obj.optString(payOrder.getCode(), "");
            }
            if (product_id.length() > 0 && productDetailsById.containsKey(product_id)) {
                ProductDetails productDetails = productDetailsById.get(product_id);
                launchPurchaseFlow(activity, productDetails, payListener);
            } else {
                // A fresh one-item list, so the shared productCodes field is left as it is.
                List<String> productCodes = new ArrayList<>();
                productCodes.add(product_id);
                final String productCodeCopy = product_id;
                queryProductDetails(activity, productCodes, new ProductCallback() {
                    @Override
                    public void onSuccess() {
                        if (productDetailsById.containsKey(productCodeCopy)) {
                            ProductDetails productDetails = productDetailsById.get(productCodeCopy);
                            launchPurchaseFlow(activity, productDetails, payListener);
                        } else {
                            SdkProxy.showToast(activity, "Not available for purchase", Toast.LENGTH_SHORT);
                            payListener.onPayFailure(-1, "product err");
                        }
                    }
                    @Override
                    public void onError() {
                        SdkProxy.showToast(activity, "Not available for purchase", Toast.LENGTH_SHORT);
                        payListener.onPayFailure(-1, "product err");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            payListener.onPayFailure(-1, "google fail");
        }
    }
}
