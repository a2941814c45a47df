package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play billing's PurchasesResponseListener. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
