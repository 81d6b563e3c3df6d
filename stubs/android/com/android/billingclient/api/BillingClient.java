// Stand-in for Play Billing 3's BillingClient (not served by Maven; billing is a service): a local
// store with its own product list and one account that pays for nothing. Queries answer the
// account's purchases (none) and the products with their prices; a purchase flow ends cancelled,
// not purchased. Only a test's own call to setPaidForTest(true) makes the account pay, so a flow
// then buys the product and the account owns it. Answers arrive on the main thread, as the real
// client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    // The store's products: id and price in micros of the store's currency.
    private static final String[] PRODUCT_IDS = {"cc.all", "cc.all.base"};
    /**
     * Products and prices are fixed here; the real client gets them from Google Play.
     */
    private static final long[] PRICE_MICROS = {2_990_000L, 5_990_000L};
    private static final String CURRENCY = "USD";

    // The account's purchases (JSON records) and whether it pays in a purchase flow.
    private static final List<String> owned = new ArrayList<>();
    private static boolean paid = false;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Test hook: true makes the account pay in the purchase flows that follow; false makes it pay
     * for nothing again and forgets its purchases.
     */
    public static synchronized void setPaidForTest(boolean pays) {
        paid = pays;
        if (!pays) {
            owned.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds at once and sets ready before the callback runs; the real client binds to
     * the Play Store service and can report a failed or lost connection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Answers from a static list shared by all clients in this process, not from the per-account
     * purchases Play keeps.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), null);
        }
        if (TextUtils.isEmpty(skuType)) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty."), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String record : owned) {
                purchases.add(purchase(record));
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        if (!ready) {
            main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), null));
            return;
        }
        if (TextUtils.isEmpty(params.getSkuType())) {
            main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty."), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                int index = productIndex(sku);
                if (index >= 0) {
                    details.add(skuDetails(index));
                }
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * Starts buying the product; the flow's end goes to the PurchasesUpdatedListener: cancelled,
     * unless the account pays (test hook), then the new purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult started;
        SkuDetails product = params.getSkuDetails();
        if (!ready) {
            started = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        } else if (product == null || productIndex(product.getSku()) < 0) {
            started = result(BillingResponseCode.ITEM_UNAVAILABLE, "The product is not in the store.");
        } else if (ownedRecord(product.getSku()) != null) {
            started = result(BillingResponseCode.ITEM_ALREADY_OWNED, "The product is already owned.");
        } else {
            started = result(BillingResponseCode.OK, "");
        }
        if (started.getResponseCode() != BillingResponseCode.OK) {
            main.post(() -> listener.onPurchasesUpdated(started, null));
            return started;
        }
        boolean pays;
        String record = null;
        synchronized (BillingClient.class) {
            // A paid flow records a completed purchase at once; the real client can also report a
            // purchase as pending, which this code never does.
            pays = paid;
            if (pays) {
                record = newRecord(product.getSku());
                owned.add(record);
            }
        }
        if (pays) {
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase(record));
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
        } else {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The purchase was cancelled."), null));
        }
        return started;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        BillingResult answer;
        synchronized (BillingClient.class) {
            int index = ownedIndexByToken(params.getPurchaseToken());
            if (!ready) {
                answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
            } else if (index < 0) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
            } else {
                try {
                    JSONObject json = new JSONObject(owned.get(index));
                    json.put("acknowledged", true);
                    owned.set(index, json.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                answer = result(BillingResponseCode.OK, "");
            }
        }
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        BillingResult answer;
        synchronized (BillingClient.class) {
            int index = ownedIndexByToken(params.getPurchaseToken());
            if (!ready) {
                answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
            } else if (index < 0) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
            } else {
                owned.remove(index);
                answer = result(BillingResponseCode.OK, "");
            }
        }
        main.post(() -> consumeListener.onConsumeResponse(answer, params.getPurchaseToken()));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static int productIndex(String sku) {
        for (int i = 0; i < PRODUCT_IDS.length; i++) {
            if (PRODUCT_IDS[i].equals(sku)) {
                return i;
            }
        }
        return -1;
    }

    private static SkuDetails skuDetails(int index) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(CURRENCY));
        String price = format.format(BigDecimal.valueOf(PRICE_MICROS[index], 6));
        try {
            JSONObject json = new JSONObject()
                    .put("productId", PRODUCT_IDS[index])
                    .put("type", SkuType.INAPP)
                    .put("price", price)
                    .put("price_amount_micros", PRICE_MICROS[index])
                    .put("price_currency_code", CURRENCY);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newRecord(String sku) {
        try {
            return new JSONObject()
                    .put("orderId", "standin." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // The store has no signing key, so its records carry an empty signature.
    private static Purchase purchase(String record) {
        try {
            return new Purchase(record, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String ownedRecord(String sku) {
        for (String record : owned) {
            if (purchase(record).getSku().equals(sku)) {
                return record;
            }
        }
        return null;
    }

    private static int ownedIndexByToken(String token) {
        for (int i = 0; i < owned.size(); i++) {
            if (purchase(owned.get(i)).getPurchaseToken().equals(token)) {
                return i;
            }
        }
        return -1;
    }
}
