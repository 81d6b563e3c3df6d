// Stand-in for Play Billing 3's SkuDetailsResponseListener (not served by Maven): receives the
// store's product details.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
