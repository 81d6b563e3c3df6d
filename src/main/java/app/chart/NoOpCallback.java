/*
 * Gives one shared acknowledgement listener for billing calls that require a listener when the
 * caller acts on no outcome.
 */
package app.chart;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

// Callback that ignores every result it receives.
public final class NoOpCallback implements AcknowledgePurchaseResponseListener {
    /**
     * The private constructor below leaves this as the only instance.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
    }
}
