// Stand-in for the Play Billing library (the real library cannot be had here).
// BillingClientStateListener: told the outcome of BillingClient.startConnection.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {

    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
