// Stand-in for Google Play Billing Library (com.android.billingclient:billing, the version with
// QueryProductDetailsResult), which no registry here serves: only the members the app calls.
// It answers unpaid: see BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in billing client. It connects at once, knows no product and holds no purchase; its billing
 * flow buys nothing (the purchases listener hears USER_CANCELED). Listeners are called at once, on the
 * calling thread. Only a test's own call (addProductForTest, addPurchaseForTest) puts a product or a
 * purchase into it; resetForTest empties it again.
 */
public final class BillingClient {

  private static final int OK = 0;
  private static final int USER_CANCELED = 1;

  private static final List<ProductDetails> products = new ArrayList<>();
  private static final List<Purchase> purchases = new ArrayList<>();
  private static int launchedFlows;

  private final PurchasesUpdatedListener listener;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public void startConnection(BillingClientStateListener stateListener) {
    stateListener.onBillingSetupFinished(result(OK));
  }

  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    synchronized (BillingClient.class) {
      launchedFlows++;
    }
    if (listener != null) {
      listener.onPurchasesUpdated(result(USER_CANCELED), null);
    }
    return result(OK);
  }

  public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
    List<ProductDetails> found = new ArrayList<>();
    synchronized (BillingClient.class) {
      for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
        for (ProductDetails details : products) {
          if (details.getProductId().equals(wanted.getProductId())
              && details.getProductType().equals(wanted.getProductType())) {
            found.add(details);
          }
        }
      }
    }
    responseListener.onProductDetailsResponse(result(OK), new QueryProductDetailsResult(found));
  }

  public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
    List<Purchase> found = new ArrayList<>();
    synchronized (BillingClient.class) {
      for (Purchase purchase : purchases) {
        if (purchase.getProductType().equals(params.getProductType())) {
          found.add(purchase.copy());
        }
      }
    }
    responseListener.onQueryPurchasesResponse(result(OK), found);
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
    synchronized (BillingClient.class) {
      for (Purchase purchase : purchases) {
        if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
          purchase.setAcknowledged();
        }
      }
    }
    responseListener.onAcknowledgePurchaseResponse(result(OK));
  }

  private static BillingResult result(int code) {
    return BillingResult.newBuilder().setResponseCode(code).build();
  }

  // ----- for tests only: nothing in the app calls these -----

  /** Offers a product that queryProductDetailsAsync then finds (type "inapp" or "subs"). */
  public static synchronized void addProductForTest(String productId, String productType, String formattedPrice) {
    products.add(new ProductDetails(productId, productType, formattedPrice));
  }

  /** Adds a bought, not yet acknowledged purchase that queryPurchasesAsync then reports. */
  public static synchronized void addPurchaseForTest(String productId, String productType, String purchaseToken) {
    purchases.add(new Purchase(Collections.singletonList(productId), productType, purchaseToken, false));
  }

  /** Whether acknowledgePurchase was called for the purchase with this token. */
  public static synchronized boolean isAcknowledgedForTest(String purchaseToken) {
    for (Purchase purchase : purchases) {
      if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase.isAcknowledged();
    }
    return false;
  }

  /** How many billing flows were launched since the last reset. */
  public static synchronized int getLaunchedFlowCountForTest() {
    return launchedFlows;
  }

  /** Empties the stand-in again: no product, no purchase, no launched flow. */
  public static synchronized void resetForTest() {
    products.clear();
    purchases.clear();
    launchedFlows = 0;
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    private Builder() {
    }

    public Builder enablePendingPurchases(PendingPurchasesParams params) {
      return this;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }
}
