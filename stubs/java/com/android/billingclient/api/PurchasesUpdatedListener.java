// Stand-in for the Play Billing library (the real library cannot be had here).
// PurchasesUpdatedListener: where purchases would be reported; this stand-in never calls it.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
