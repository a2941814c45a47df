package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for a Play purchase: its JSON holds orderId, productId and purchaseToken. */
public class Purchase {
    private final String originalJson;
    private final String orderId;
    private final String purchaseToken;

    /**
     * Play billing builds a Purchase from its JSON and signature; this stub writes the JSON from
     * three fields.
     */
    Purchase(String orderId, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
