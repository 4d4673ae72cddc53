// Stand-in for the Play Billing library (the real library cannot be had here).
// ConsumeResponseListener: told the outcome of BillingClient.consumeAsync.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface ConsumeResponseListener {

    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
