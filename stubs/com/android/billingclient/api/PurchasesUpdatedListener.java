// Stand-in for the Play Billing library's PurchasesUpdatedListener, which no registry here serves:
// answered by the stand-in BillingClient when a purchase flow ends.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
