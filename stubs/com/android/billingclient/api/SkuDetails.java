package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Play billing's older details of one product, as JSON with its productId. */
public class SkuDetails {
    final String productId;
    private final String originalJson;

    SkuDetails(String productId) {
        this.productId = productId;
        try {
            originalJson = new JSONObject().put("productId", productId).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
