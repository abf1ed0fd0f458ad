// Stand-in for the Play Billing library's SkuDetails, which no registry here serves: the stand-in
// store lists one for each SKU asked, holding only the SKU.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
