// Stand-in for the Play Billing library (the real library cannot be had here).
// ProductDetailsResponseListener: told the outcome of BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                  @NonNull List<ProductDetails> productDetailsList);
}
