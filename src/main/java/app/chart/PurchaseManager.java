package app.chart;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import e.a.a.dialog.ProUpgradeDialog;

import com.android.billingclient.api.ProxyBillingActivity;

import e.c.a.a.a;
import e.c.a.a.a0;
import e.c.a.a.b0;
import e.c.a.a.c;
import e.c.a.a.c0;
import e.c.a.a.d;
import e.c.a.a.e0;
import e.c.a.a.e_2;
import e.c.a.a.f;
import e.c.a.a.g;
import e.c.a.a.h;
import e.c.a.a.j_2;
import e.c.a.a.k_2;
import e.c.a.a.l_2;
import e.c.a.a.o_2;
import e.c.a.a.p_2;
import e.c.a.a.q_2;
import e.c.a.a.r_2;
import e.c.a.a.x;
import e.e.a.b.g.h.b;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import k.w.v;

public class PurchaseManager implements k_2 {
  public c billingClient;
  public boolean pendingPurchase = false;
  public String pendingSku = "";
  public Activity activity;
  public UserSettings preferences;
  public String billingMessage = "";
  public List<l_2> skuDetails;

  public PurchaseManager(Activity main) {
    activity = main;
    preferences = new UserSettings(main);
    d client = new d(true, main, this);
    billingClient = client;

    e_2 stateListener = new e_2() {
      @Override
      public void a(g billingResult) {
        var responseCode = billingResult.a;
        var message = billingResult.b;

        // A successful connection starts the owned-purchase query right away; any other code only
        // stores the message, and no retry happens here.
        if (responseCode == 0) {
          queryOwnedPurchases(null);
        } else {
          billingMessage = message;
        }
      }
    };

    // Connects the billing client to the Play Store service; the setup result goes to stateListener
    g setupResult;
    // Setup runs inline and every path that does not bind falls through to stateListener with a
    // result; only a successful bindService returns early, so that result arrives later through
    // the connection object stored in client.g.
    if (client.c()) {
      b.e("BillingClient", "Service connection is valid. No need to re-initialize.");
      setupResult = x.k;
    } else {
      int connectionState = client.a;
      if (connectionState == 1) {
        b.h("BillingClient", "Client is already in the process of connecting to billing service.");
        setupResult = x.d;
      } else if (connectionState == 3) {
        b.h("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
        setupResult = x.l;
      } else {
        // The state moves to 1 before binding, so a second call made during the bind reports that
        // a connection is already in progress instead of binding twice.
        client.a = 1;
        a0 broadcastManager = client.d_4;
        b0 updatesReceiver = broadcastManager.b;
        Context context = broadcastManager.a;
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // The flag keeps the purchases-updated receiver from being registered more than once when
        // setup is retried on the same client.
        if (!updatesReceiver.b_3) {
          context.registerReceiver(updatesReceiver.c.b, filter);
          updatesReceiver.b_3 = true;
        }
        b.e("BillingClient", "Starting in-app billing setup.");
        client.g = client.new a(stateListener, null);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services = client.e_4.getPackageManager().queryIntentServices(intent, 0);
        // Only the first resolved service is used, and it must belong to the Play Store package;
        // any other owner, a null service or an empty result resets the state to 0 and reports the
        // service as unavailable.
        if (services != null && !services.isEmpty()) {
          ServiceInfo serviceInfo = services.get(0).serviceInfo;
          if (serviceInfo != null) {
            String packageName = serviceInfo.packageName;
            String className = serviceInfo.name;
            String warning;
            if ("com.android.vending".equals(packageName) && className != null) {
              ComponentName component = new ComponentName(packageName, className);
              Intent serviceIntent = new Intent(intent);
              serviceIntent.setComponent(component);
              serviceIntent.putExtra("playBillingLibraryVersion", client.b_3);
              if (client.e_4.bindService(serviceIntent, client.g, 1)) {
                b.e("BillingClient", "Service was bonded successfully.");
                return;
              }
              warning = "Connection to Billing service is blocked.";
            } else {
              warning = "The device doesn't have valid Play Store.";
            }
            b.h("BillingClient", warning);
          }
        }
        // Going back to state 0 rather than 3 lets the same client try setup again later.
        client.a = 0;
        b.e("BillingClient", "Billing service unavailable on device.");
        setupResult = x.c;
      }
    }
    stateListener.a(setupResult);
  }

  /**
   * When the query fails, the previous skuDetails stay as they were and a pending purchase stays
   * pending.
   */
  public void onSkuDetailsResponse(g billingResult, List skuDetails) {
    if (billingResult.a == 0) {
      this.skuDetails = skuDetails;
      updatePrices();

      // A purchase requested before the SKU list had loaded is started here, at most once, because
      // the flag is cleared before the launch.
      if (pendingPurchase && !skuDetails.isEmpty()) {
        pendingPurchase = false;
        launchPurchaseFlow(pendingSku);
      }
    }
  }

  /**
   * Whatever sku is passed in, only the "cc.all" entry is bought; the argument is only recorded in
   * pendingSku.
   */
  public void launchPurchaseFlow(String sku) {
    pendingSku = sku;

    if (skuDetails != null) {
      l_2 skuDetails2 = null;
      for (l_2 skuDetail : skuDetails) {
        // If the list holds duplicates, the last "cc.all" entry wins. If there is none, nothing
        // happens and no result is reported.
        if ("cc.all".equals(skuDetail.a())) {
          skuDetails2 = skuDetail;
        }
      }
      if (skuDetails2 != null) {
        ArrayList<l_2> skuDetails = new ArrayList<>();
        skuDetails.add(skuDetails2);

        // The list always holds exactly one non-null entry at this point, so the size, type and
        // package checks below can never throw.
        if (skuDetails.isEmpty()) {
          throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (l_2 item : skuDetails) {
          if (item == null) {
            throw new IllegalArgumentException("SKU cannot be null.");
          }
        }
        if (skuDetails.size() > 1) {
          l_2 skuDetails3 = skuDetails.get(0);
          String skuType = skuDetails3.b();
          for (l_2 item : skuDetails) {
            if (!skuType.equals(item.b())) {
              throw new IllegalArgumentException("SKUs should have the same type.");
            }
          }
          String packageName = skuDetails3.c();
          if (TextUtils.isEmpty(packageName)) {
            for (l_2 item : skuDetails) {
              if (!TextUtils.isEmpty(item.c())) {
                throw new IllegalArgumentException("All SKUs must have the same package name.");
              }
            }
          } else {
            for (l_2 item : skuDetails) {
              if (!packageName.equals(item.c())) {
                throw new IllegalArgumentException("All SKUs must have the same package name.");
              }
            }
          }
        }
        f flowParams = new f(null);
        flowParams.a = null;
        flowParams.b = null;
        flowParams.e = null;
        flowParams.c = null;
        flowParams.d = null;
        flowParams.f = 0;
        flowParams.g = skuDetails;
        flowParams.h = false;
        c billingClient = this.billingClient;
        Activity act = this.activity;

        g result;
        d client = (d) billingClient;
        if (!client.c()) {
          result = x.l;
        } else {
          g response;
          ArrayList<l_2> arrayList = new ArrayList<>();
          arrayList.addAll(flowParams.g);
          l_2 skuDetails1 = (l_2) arrayList.get(0);
          String script = skuDetails1.b();
          // On an unsupported capability the result goes through client.d and the method returns,
          // so the client.d(result) at the end is skipped.
          if (script.equals("subs") && !client.h) {
            b.h("BillingClient", "Current client doesn't support subscriptions.");
            response = x.n;
            client.d(response);
            return;
          }
          // flowParams.c is always null above, so detailString is false and the upgrade branch
          // never runs.
          boolean detailString = flowParams.c != null;
          if (detailString && !client.i) {
            b.h("BillingClient", "Current client doesn't support subscriptions update.");
            response = x.o;
            client.d(response);
            return;
          }
          ArrayList<l_2> skuList = flowParams.g;
          int count = skuList.size();
          int allNamed = 1;
          for (int index = 0; index < count; index++) {
            l_2 sdli = skuList.get(index);
            // This calls isEmpty on c() directly, so an entry whose package name is null would
            // throw here, unlike the TextUtils checks elsewhere.
            if (sdli.c().isEmpty()) {
              allNamed = 0;
              break;
            }
          }
          // allNamed is 0 as soon as one SKU has an empty package name. With every other field
          // left at its default, the extra-params capability is needed only when all SKUs carry a
          // package name.
          boolean hasExtraParams = !(!flowParams.h && flowParams.b == null && flowParams.a == null && flowParams.e == null &&
                  flowParams.f == 0 && allNamed == 0);
          if (hasExtraParams && !client.j) {
            b.h("BillingClient", "Current client doesn't support extra params for buy intent.");
            response = x.h;
            client.d(response);
            return;
          }

          StringBuilder newPar = new StringBuilder();
          for (int i = 0; i < arrayList.size(); i++) {
            newPar.append(arrayList.get(i));
            if (i < arrayList.size() - 1) {
              newPar.append(", ");
            }
          }
          String newPp = newPar.toString();
          String skuType3 = skuDetails1.b();
          // The starting capacity is only a sizing hint; the builder grows if the text is longer.
          StringBuilder sb = new StringBuilder(41 + String.valueOf(newPp).length() + skuType3.length());
          sb.append("Constructing buy intent for ").append(newPp).append(", item type: ").append(skuType3);
          b.e("BillingClient", sb.toString());

          Callable callable;
          if (client.j) {
            boolean enablePendingPurchases = client.l;
            boolean enablePendingPurchasesOneTime = client.p;
            String playBillingLibraryVersion = client.b_3;
            Bundle extraParams = new Bundle();
            extraParams.putString("playBillingLibraryVersion", playBillingLibraryVersion);
            int prorationMode = flowParams.f;
            if (prorationMode != 0) {
              extraParams.putInt("prorationMode", prorationMode);
            }
            if (!TextUtils.isEmpty(flowParams.b)) {
              extraParams.putString("accountId", flowParams.b);
            }
            if (!TextUtils.isEmpty(flowParams.e)) {
              extraParams.putString("obfuscatedProfileId", flowParams.e);
            }
            if (flowParams.h) {
              extraParams.putBoolean("vr", true);
            }
            if (!TextUtils.isEmpty(flowParams.c)) {
              extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
            }
            if (!TextUtils.isEmpty(flowParams.d)) {
              extraParams.putString("oldSkuPurchaseToken", flowParams.d);
            }
            // The pending-purchases flag is sent only when both client switches are on.
            if (enablePendingPurchases && enablePendingPurchasesOneTime) {
              extraParams.putBoolean("enablePendingPurchases", true);
            }
            if (!skuDetails1.b.optString("skuDetailsToken").isEmpty()) {
              extraParams.putString("skuDetailsToken", skuDetails1.b.optString("skuDetailsToken"));
            }
            if (!TextUtils.isEmpty(skuDetails1.c())) {
              extraParams.putString("skuPackageName", skuDetails1.c());
            }
            if (!TextUtils.isEmpty(client.r)) {
              extraParams.putString("accountName", client.r);
            }
            if (arrayList.size() > 1) {
              ArrayList<String> additionalSkus = new ArrayList<>(arrayList.size() - 1);
              for (int i = 1; i < arrayList.size(); i++) {
                additionalSkus.add(arrayList.get(i).a());
              }
              extraParams.putStringArrayList("additionalSkus", additionalSkus);
            }
            // Request type 9 wins over 7 whenever client.l is set, even if flowParams.h asks for
            // the vr variant.
            int type;
            if (client.l) {
              type = 9;
            } else if (flowParams.h) {
              type = 7;
            } else {
              type = 6;
            }
            callable = new p_2(client, type, skuDetails1, script, flowParams, extraParams);
          } else if (detailString) {
            callable = new o_2(client, flowParams, skuDetails1);
          } else {
            callable = new r_2(client, skuDetails1, script);
          }

          // The same 5000 ms limit is passed to the executor and to get, so a slow bind reports a
          // timeout result instead of blocking the activity indefinitely.
          Future future = client.e(callable, 5000L, null);
          try {
            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            int responseCode = b.a(buyIntentBundle, "BillingClient");
            String responseString = b.g(buyIntentBundle, "BillingClient");
            if (responseCode != 0) {
              StringBuilder sb2 = new StringBuilder(52);
              sb2.append("Unable to buy item, Error response code: ").append(responseCode);
              b.h("BillingClient", sb2.toString());
              g.a newBuilder = g.a();
              newBuilder.a = responseCode;
              newBuilder.b = responseString;
              client.d(newBuilder.a());
              return;
            }
            // The buy intent is started through ProxyBillingActivity, and the outcome comes back
            // through the result receiver client.s, not as a return value.
            Intent intent = new Intent(act, ProxyBillingActivity.class);
            intent.putExtra("result_receiver", client.s);
            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
            act.startActivity(intent);
            return;
          } catch (TimeoutException | CancellationException e) {
            StringBuilder sb3 = new StringBuilder(68 + String.valueOf(newPp).length());
            sb3.append("Time out while launching billing flow: ; for sku: ").append(newPp).append("; try to reconnect");
            b.h("BillingClient", sb3.toString());
            result = x.m;
          } catch (Exception e) {
            StringBuilder sb4 = new StringBuilder(69 + String.valueOf(newPp).length());
            sb4.append("Exception while launching billing flow: ; for sku: ").append(newPp).append("; try to reconnect");
            b.h("BillingClient", sb4.toString());
            result = x.l;
          }
        }
        client.d(result);
      }
    } else {
      pendingPurchase = true;
    }
  }

  @Override
  public void c(g billingResult, List<j_2> purchases) {
    // Each "cc.all" purchase that is not in state 4 and passes the v.p1 check on its two fields is
    // handled. The flag that gets set is "cc.all.base", not "cc.all".
    if (billingResult.a == 0 && purchases != null && !purchases.isEmpty()) {
      for (j_2 purchase : purchases) {
        String str = purchase.c.optString("productId");
        boolean z = false;
        if (str.equals("cc.all")) {
          // An absent purchaseState counts as 1, so it is treated as purchased.
          if (purchase.c.optInt("purchaseState", 1) != 4) {
            z = true;
          }
          if (z) {
            try {
              if (v.p1(purchase.a, purchase.b)) {
                preferences.setItemPurchased("cc.all.base", true);

                // Acknowledgement is sent only when the JSON explicitly says false; a missing flag
                // counts as already acknowledged.
                if (!purchase.c.optBoolean("acknowledged", true)) {
                  c client = billingClient;
                  String purchaseToken = purchase.a();
                  if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                  }
                  a acknowledgeParams = new a(null);
                  acknowledgeParams.a = purchaseToken;
                  client.a(acknowledgeParams, NoOpCallback.INSTANCE);
                }
                // This compares two different literals, so the result depends only on n.l.b.e_2.a.
                // When it returns true, a consume request follows right after the acknowledge
                // request for the same token.
                if (n.l.b.e_2.a("production", "internal")) {
                  c client = billingClient;
                  String purchaseToken = purchase.a();
                  if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                  }
                  h consumeParams = new h(null);
                  consumeParams.a = purchaseToken;
                  client.b(consumeParams, NoOpStateListener.INSTANCE);
                }

                // recreate runs once for every qualifying purchase in the list.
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
   * This runs synchronously with waits of up to 5 s, so a call on the main thread can stall the
   * UI. The listener is always given an answer, false on any failure.
   */
  public void queryOwnedPurchases(final ProUpgradeDialog.PurchaseListener listener) {
    c baseClient = billingClient;
    j_2.a purchasesResult;
    d client2 = (d) baseClient;
    if (!client2.c()) {
      purchasesResult = new j_2.a(x.l, null);
    } else if (TextUtils.isEmpty("inapp")) {
      b.h("BillingClient", "Please provide a valid SKU type.");
      purchasesResult = new j_2.a(x.g_3, null);
    } else {
      Future future = client2.e(new q_2(client2, "inapp"), 5000L, null);
      try {
        purchasesResult = (j_2.a) future.get(5000L, TimeUnit.MILLISECONDS);
      } catch (TimeoutException | CancellationException e) {
        purchasesResult = new j_2.a(x.m, null);
      } catch (Exception e) {
        purchasesResult = new j_2.a(x.j, null);
      }
    }

    List<j_2> purchases = purchasesResult.a;
    boolean owned = false;
    if (purchases != null && !purchases.isEmpty()) {
      for (j_2 purchase : purchases) {
        if (purchase.c.optString("productId").equals("cc.all")) {
          boolean purchased = false;
          if (purchase.c.optInt("purchaseState", 1) != 4) {
            purchased = true;
          }
          if (purchased) {
            try {
              if (v.p1(purchase.a, purchase.b)) {
                owned = true;
                if (n.l.b.e_2.a("production", "internal")) {
                  c client = billingClient;
                  String purchaseToken = purchase.a();
                  if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                  }
                  h consumeParams = new h(null);
                  consumeParams.a = purchaseToken;
                  client.b(consumeParams, NoOpMessageListener.INSTANCE);
                }

                // recreate runs only on the first change from not purchased to purchased, which
                // prevents a loop, because setup on the recreated activity calls this method
                // again.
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

    if (listener != null) {
      listener.onResult(owned);
    }

    // The SKU details query always runs after the purchase check, whatever it found, and asks for
    // both product ids with a 30 s timeout.
    List list = new ArrayList();
    list.add("cc.all");
    list.add("cc.all.base");

    ArrayList<String> skusList = new ArrayList<>(list);
    String skuType = "inapp";
    c skuClient = billingClient;
    ForwardingListener forwardingListener = new ForwardingListener(this);
    d queryClient = (d) skuClient;

    g result;
    if (!queryClient.c()) {
      result = x.l;
    } else if (TextUtils.isEmpty(skuType)) {
      b.h("BillingClient", "Please fix the input params. SKU type can't be empty.");
      result = x.g_3;
    } else if (queryClient.e(new c0(queryClient, skuType, skusList, null, forwardingListener), 30000L,
            new e0(forwardingListener)) != null) {
      return;
    } else {
      result = queryClient.g();
    }
    // This null list is safe only because onSkuDetailsResponse reads the list only when the code
    // is 0, and the results used here are not 0.
    forwardingListener.delegate.onSkuDetailsResponse(result, null);
  }

  /**
   * This assumes skuDetails is non-null. A missing price is stored as the empty string.
   */
  public void updatePrices() {
    if (!skuDetails.isEmpty()) {
      for (l_2 skuDetail : skuDetails) {
        UserSettings preferences;
        if ("cc.all".equals(skuDetail.a())) {
          preferences = this.preferences;
          preferences.setItemPrice("cc.all", skuDetail.b.optString("price"));
        } else if ("cc.all.base".equals(skuDetail.a())) {
          preferences = this.preferences;
          preferences.setItemPrice("cc.all.base", skuDetail.b.optString("price"));
        }
      }
    }
  }
}
