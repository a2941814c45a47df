package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play billing, the store (a billing service). It answers unpaid: a purchase flow ends
 * USER_CANCELED. Only a test may switch it to paid, then a flow makes a purchase, owned until it
 * is consumed. Every answer is posted to the main looper, as the real client answers later on the
 * main thread. Each call is written to the Android log under tag "Billing".
 */
public class BillingClient {
    private static final String TAG = "Billing";
    private static boolean paid;
    private static int orderCount;

    public static class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; Play billing requires this call before build.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener, which Play billing refuses with an exception.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    /**
     * Reports setup OK on every call and never calls onBillingServiceDisconnected, unlike Play
     * billing, where setup can fail and the connection can drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /**
     * Returns details for every requested id, known or not, while Play billing leaves out products
     * it cannot find.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            Log.i(TAG, "queryProductDetails " + product.productId + " " + product.productType);
            details.add(new ProductDetails(product.productId));
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            Log.i(TAG, "querySkuDetails " + sku + " " + params.type);
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /**
     * Opens no purchase screen, unlike Play billing; the outcome depends only on the paid switch.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.skuDetails != null ? params.skuDetails.productId
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        Log.i(TAG, "launchBillingFlow " + productId + (paid ? " paid" : " unpaid"));
        if (!paid) {
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        Purchase purchase = new Purchase("GPA." + (++orderCount), productId, UUID.randomUUID().toString());
        owned.put(purchase.getPurchaseToken(), purchase);
        history.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        Log.i(TAG, "queryPurchases " + productType + " owned=" + owned.size());
        List<Purchase> purchases = new ArrayList<>(owned.values());
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean known = owned.remove(params.purchaseToken) != null;
        Log.i(TAG, "consume " + params.purchaseToken + (known ? " OK" : " not owned"));
        int code = known ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> responseListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        Log.i(TAG, "queryPurchaseHistory " + params.productType + " records=" + history.size());
        List<PurchaseHistoryRecord> records = new ArrayList<>(history);
        mainHandler.post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }
}
