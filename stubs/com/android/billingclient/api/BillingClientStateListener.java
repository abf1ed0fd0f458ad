// Stand-in for the Play Billing library's BillingClientStateListener, which no registry here
// serves: answered by the stand-in BillingClient when its setup is done.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
