package app.chart;

import java.util.List;

// Passes received results on to the purchase manager.
public final class ForwardingListener implements e.c.a.a.m_2 {
    /**
     * Every result and list is handed on unchanged, including null lists and error results.
     */
    public final PurchaseManager delegate;

    public ForwardingListener(PurchaseManager purchaseManager) {
        this.delegate = purchaseManager;
    }

    @Override
    public final void a(e.c.a.a.g result, List list) {
        this.delegate.onSkuDetailsResponse(result, list);
    }
}
