// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener, which no registry
// here serves: answered by BillingClient.acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
