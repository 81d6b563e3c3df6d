/*
 * Wraps a Play Billing client around one purchasable product, "cc.all", and stores ownership and
 * prices in AppPreferences. The constructor connects the client, and a successful setup runs
 * queryOwnedPurchases. That method checks existing purchases and then requests details for
 * "cc.all" and "cc.all.base". When onSkuDetailsResponse receives those details, it saves the
 * prices and starts any purchase that was requested before they arrived, while onPurchasesUpdated
 * records, acknowledges and reacts to new purchases.
 */
package app.chart;

import android.app.Activity;

import e.a.a.dialog.ProUpgradeDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import k.w.v;

public class PurchaseManager implements PurchasesUpdatedListener {
  public BillingClient billingClient;
  /**
   * Set when a purchase is requested before skuDetails is loaded; onSkuDetailsResponse clears it
   * and retries with pendingSku.
   */
  public boolean pendingPurchase = false;
  public String pendingSku = "";
  public Activity activity;
  public AppPreferences preferences;
  /**
   * Holds the debug message of a failed billing setup and stays empty when setup succeeds.
   */
  public String billingMessage = "";
  /**
   * Null until the first successful onSkuDetailsResponse; launchPurchaseFlow uses null to decide
   * whether to queue the request.
   */
  public List<SkuDetails> skuDetails;

  public PurchaseManager(Activity main) {
    activity = main;
    preferences = new AppPreferences(main);
    BillingClient client = BillingClient.newBuilder(main).setListener(this).enablePendingPurchases().build();
    billingClient = client;

    BillingClientStateListener stateListener = new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        var responseCode = billingResult.getResponseCode();
        var message = billingResult.getDebugMessage();

        if (responseCode == BillingClient.BillingResponseCode.OK) {
          // Passing null means no ownership result is reported, but ownership is still saved and
          // product details are still requested.
          queryOwnedPurchases(null);
        } else {
          billingMessage = message;
        }
      }
    };

    // Connects the billing client to the Play Store service; the setup result goes to stateListener
    client.startConnection(stateListener);
  }

  /**
   * A non-OK result leaves skuDetails and the pending flag unchanged, so a queued purchase waits
   * for a later successful response.
   */
  public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      this.skuDetails = skuDetails;
      updatePrices();

      // The flag is cleared before relaunching, so only one successful non-empty response replays
      // a queued purchase.
      if (pendingPurchase && !skuDetails.isEmpty()) {
        pendingPurchase = false;
        launchPurchaseFlow(pendingSku);
      }
    }
  }

  /**
   * The sku is saved for a replay, but only the "cc.all" details entry is looked for; if that
   * entry is absent, nothing is launched and nothing is queued.
   */
  public void launchPurchaseFlow(String sku) {
    pendingSku = sku;

    if (skuDetails != null) {
      SkuDetails proSku = null;
      for (SkuDetails skuDetail : skuDetails) {
        if ("cc.all".equals(skuDetail.getSku())) {
          proSku = skuDetail;
        }
      }
      if (proSku != null) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(proSku).build());
      }
    } else {
      pendingPurchase = true;
    }
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    // Response code 0 is BillingResponseCode.OK, so cancelled or failed flows, a null list and an
    // empty list all do nothing.
    if (billingResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
      for (Purchase purchase : purchases) {
        String str = purchase.getSku();
        boolean z = false;
        if (str.equals("cc.all")) {
          // A purchase in any other state falls through, so it is neither recorded nor
          // acknowledged until an update reports it as PURCHASED.
          if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            z = true;
          }
          if (z) {
            try {
              // A purchase is recorded only when v.p1 returns true for its JSON and signature; an
              // IOException skips this purchase and the loop goes on to the next.
              if (v.p1(purchase.getOriginalJson(), purchase.getSignature())) {
                preferences.setItemPurchased("cc.all.base", true);

                // The isAcknowledged check means a purchase that is already acknowledged gets no
                // second request; NoOpCallback receives the result.
                if (!purchase.isAcknowledged()) {
                  billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                          .setPurchaseToken(purchase.getPurchaseToken()).build(), NoOpCallback.INSTANCE);
                }
                // This compares two different literals, so the result depends only on Intrinsics.areEqual.
                // When it returns true, a consume request follows right after the acknowledge
                // request for the same token.
                if (kotlin.jvm.internal.Intrinsics.areEqual("production", "internal")) {
                  billingClient.consumeAsync(ConsumeParams.newBuilder()
                          .setPurchaseToken(purchase.getPurchaseToken()).build(), NoOpStateListener.INSTANCE);
                }

                // Runs once for each recorded purchase in the list, rebuilding the activity after
                // the preference has changed.
                activity.recreate();
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * Reads the purchase list synchronously, reports ownership to listener, and only then starts the
   * asynchronous details request for both products.
   */
  public void queryOwnedPurchases(final ProUpgradeDialog.PurchaseListener listener) {
    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");

    List<Purchase> purchases = purchasesResult.getPurchasesList();
    boolean owned = false;
    if (purchases != null && !purchases.isEmpty()) {
      for (Purchase purchase : purchases) {
        if (purchase.getSku().equals("cc.all")) {
          boolean purchased = false;
          if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            purchased = true;
          }
          if (purchased) {
            try {
              if (v.p1(purchase.getOriginalJson(), purchase.getSignature())) {
                owned = true;
                if (kotlin.jvm.internal.Intrinsics.areEqual("production", "internal")) {
                  billingClient.consumeAsync(ConsumeParams.newBuilder()
                          .setPurchaseToken(purchase.getPurchaseToken()).build(), NoOpMessageListener.INSTANCE);
                }

                // The activity is recreated only when the stored flag changes from false to true,
                // so later queries that find the same purchase leave the screen as it is.
                if (!preferences.isItemPurchased("cc.all")) {
                  preferences.setItemPurchased("cc.all", true);
                  activity.recreate();
                }

                owned = true;
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }

    // The listener is given false when no purchase passes every check, and it hears the result
    // before the details request is sent.
    if (listener != null) {
      listener.onResult(owned);
    }

    ArrayList<String> skusList = new ArrayList<>();
    skusList.add("cc.all");
    skusList.add("cc.all.base");

    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skusList).setType(BillingClient.SkuType.INAPP).build(),
            new ForwardingListener(this));
  }

  /**
   * Expects skuDetails to be non-null; entries with any other sku are ignored, and each matching
   * price string is stored under its own sku.
   */
  public void updatePrices() {
    if (!skuDetails.isEmpty()) {
      for (SkuDetails skuDetail : skuDetails) {
        AppPreferences preferences;
        if ("cc.all".equals(skuDetail.getSku())) {
          preferences = this.preferences;
          preferences.setItemPrice("cc.all", skuDetail.getPrice());
        } else if ("cc.all.base".equals(skuDetail.getSku())) {
          preferences = this.preferences;
          preferences.setItemPrice("cc.all.base", skuDetail.getPrice());
        }
      }
    }
  }
}
