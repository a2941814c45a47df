package com.android.billingclient.api;

/** Stand-in for Play billing's details of one product. */
public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
