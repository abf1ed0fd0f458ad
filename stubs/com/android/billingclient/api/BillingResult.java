// Stand-in for the Play Billing library's BillingResult, which no registry here serves: carries
// the response code that the stand-in BillingClient answers with.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
