// Stand-in for the Play Billing library (the real library cannot be had here).
// BillingClient: no store is reachable, so every call answers BILLING_UNAVAILABLE with no
// products and no purchases. Listeners are called on the main thread; the
// PurchasesUpdatedListener is never called, so nothing can ever be bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Collections;

public final class BillingClient {

    private static BillingResult unavailable() {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private BillingClient() {
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    /** Reports BILLING_UNAVAILABLE to onBillingSetupFinished. */
    public void startConnection(@NonNull BillingClientStateListener listener) {
        postToMain(() -> listener.onBillingSetupFinished(unavailable()));
    }

    /** Reports BILLING_UNAVAILABLE and an empty product list. */
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener listener) {
        postToMain(() -> listener.onProductDetailsResponse(unavailable(), Collections.emptyList()));
    }

    /** Shows no purchase screen and reports nothing to the PurchasesUpdatedListener. */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        return unavailable();
    }

    /** Reports BILLING_UNAVAILABLE; nothing is consumed. */
    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
        postToMain(() -> listener.onConsumeResponse(unavailable(), ""));
    }

    public static final class Builder {

        private Builder() {
        }

        /** The listener is accepted but never called: no purchase is ever reported. */
        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            return this;
        }

        @NonNull
        public BillingClient build() {
            return new BillingClient();
        }
    }

    /** Response codes found in BillingResult.getResponseCode(). */
    public static final class BillingResponseCode {

        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    /** Product types for QueryProductDetailsParams.Product. */
    public static final class ProductType {

        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
