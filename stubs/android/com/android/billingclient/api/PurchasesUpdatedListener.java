// Stand-in for Play Billing 3's PurchasesUpdatedListener (not served by Maven): hears how a purchase
// flow ended, with the purchases it made.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
