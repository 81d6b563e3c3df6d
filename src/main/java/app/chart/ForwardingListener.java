/*
 * Adapts the billing library's product-details callback by passing every result and list,
 * unchanged, to a single PurchaseManager.
 */
package app.chart;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

// Passes received results on to the purchase manager.
public final class ForwardingListener implements SkuDetailsResponseListener {
    /**
     * Set once in the constructor and never null-checked, so callers must supply a non-null
     * manager.
     */
    public final PurchaseManager delegate;

    public ForwardingListener(PurchaseManager purchaseManager) {
        this.delegate = purchaseManager;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        this.delegate.onSkuDetailsResponse(result, list);
    }
}
