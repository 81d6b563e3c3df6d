/*
 * Gives one shared consume listener for billing calls whose outcome the caller has no use for.
 */
package app.chart;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

// Listener that ignores every result it receives.
public final class NoOpMessageListener implements ConsumeResponseListener {
    /**
     * The private constructor makes this field the only way to get the listener.
     */
    public static final NoOpMessageListener INSTANCE = new NoOpMessageListener();

    private NoOpMessageListener() {
    }

    @Override
    public final void onConsumeResponse(BillingResult result, String purchaseToken) {
    }
}
