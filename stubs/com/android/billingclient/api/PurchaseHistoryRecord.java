package com.android.billingclient.api;

/** Stand-in for Play billing's record of a past purchase. */
public class PurchaseHistoryRecord {
    final String originalJson;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }
}
