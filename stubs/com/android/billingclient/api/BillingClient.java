// Stand-in for the Play Billing library's BillingClient, which no registry here serves. The real
// client only talks to a store app that is not on these machines, so this class plays the store
// as well: it lists one in-app SkuDetails per SKU asked, and a purchase flow is left unpaid
// unless a test has called payNextPurchase. Paid purchases are held in static state, so a client
// made by a later activity still sees them. Every listener is answered on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here, so the flag is neither kept nor checked.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // The store's state, shared by all clients.
    private static final List<Purchase> heldPurchases = new ArrayList<>();
    private static boolean payNext;
    private static int tokenCount;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored; the real client binds to the store through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only; nothing in the app calls it. Makes the store pay the next purchase flow,
     * which then answers OK with one PURCHASED, unacknowledged purchase that the store keeps.
     * The flag is used up by that one flow.
     */
    public static void payNextPurchase() {
        payNext = true;
    }

    /**
     * For tests only; nothing in the app calls it. Forgets the held purchases and the pay flag,
     * since this static state outlives a single test.
     */
    public static void resetStore() {
        heldPurchases.clear();
        payNext = false;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always succeeds on the next main-loop pass; the real client can fail or be disconnected.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params,
                                     final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.skuType)) {
            for (String sku : params.skusList) {
                details.add(new SkuDetails(sku));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            for (Purchase held : heldPurchases) {
                purchases.add(held.copy());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),
                        purchases);
            }
        });
    }

    /**
     * Returns OK because the flow was started; the outcome goes to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen and ignores the activity, unlike the real client.
        final BillingResult result;
        final List<Purchase> purchases;
        if (payNext) {
            payNext = false;
            tokenCount++;
            Purchase purchase = new Purchase(params.skuDetails.getSku(),
                    "stub-purchase-token-" + tokenCount, Purchase.PurchaseState.PURCHASED, false);
            heldPurchases.add(purchase);
            result = new BillingResult(BillingResponseCode.OK);
            purchases = new ArrayList<>();
            purchases.add(purchase.copy());
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        // The stub answers ITEM_NOT_OWNED for any token it does not hold.
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase held : heldPurchases) {
            if (held.getPurchaseToken().equals(params.purchaseToken)) {
                held.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }
}
