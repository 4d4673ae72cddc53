// Stand-in for the Play Billing library (the real library cannot be had here).
// Purchase: a bought product. This stand-in never reports a purchase, so no instance is
// ever made; callers only read these getters on reported purchases.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public final class Purchase {

    private final int purchaseState;
    private final String purchaseToken;
    private final List<String> products;

    private Purchase(int purchaseState, String purchaseToken, List<String> products) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.products = products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @NonNull
    public List<String> getProducts() {
        return products;
    }

    /** Values of getPurchaseState(). */
    public static final class PurchaseState {

        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
