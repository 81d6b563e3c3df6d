/*
 * Gives a second shared consume listener that does nothing, with the same behavior as
 * NoOpMessageListener.
 */
package app.chart;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

// Listener that ignores every result it receives.
public final class NoOpStateListener implements ConsumeResponseListener {
    /**
     * The private constructor makes this field the only way to get the listener.
     */
    public static final NoOpStateListener INSTANCE = new NoOpStateListener();

    private NoOpStateListener() {
    }

    @Override
    public final void onConsumeResponse(BillingResult result, String purchaseToken) {
    }
}
