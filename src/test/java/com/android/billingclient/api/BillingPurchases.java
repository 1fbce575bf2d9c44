package com.android.billingclient.api;

/** Test-only: puts purchases into the billing stand-in's list, which main code never fills. */
public class BillingPurchases {
    public static void add(String sku, int purchaseState, boolean acknowledged) {
        BillingClient.purchases.add(new Purchase(sku, purchaseState, "token" + BillingClient.purchases.size(), acknowledged));
    }

    public static void clear() {
        BillingClient.purchases.clear();
    }
}
