// Stand-in for Play Billing 3's AcknowledgePurchaseResponseListener (not served by Maven): hears
// whether a purchase was acknowledged.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
