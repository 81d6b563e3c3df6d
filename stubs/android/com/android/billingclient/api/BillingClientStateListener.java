// Stand-in for Play Billing 3's BillingClientStateListener (not served by Maven): hears that the
// connection to the store is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
