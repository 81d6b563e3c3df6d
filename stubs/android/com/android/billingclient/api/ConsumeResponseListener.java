// Stand-in for Play Billing 3's ConsumeResponseListener (not served by Maven): hears whether a
// purchase was consumed, with its token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
