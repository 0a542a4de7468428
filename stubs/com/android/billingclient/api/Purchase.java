// Stand-in for Google Play Billing Library (com.android.billingclient:billing, the version with
// QueryProductDetailsResult), which no registry here serves: only the members the app calls.
// It answers unpaid: see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
  private final List<String> products;
  private final String productType;
  private final String purchaseToken;
  private boolean acknowledged;

  Purchase(List<String> products, String productType, String purchaseToken, boolean acknowledged) {
    this.products = new ArrayList<>(products);
    this.productType = productType;
    this.purchaseToken = purchaseToken;
    this.acknowledged = acknowledged;
  }

  public List<String> getProducts() {
    return products;
  }

  /** 1 = PURCHASED: the stand-in holds only purchases that a test put in as bought. */
  public int getPurchaseState() {
    return 1;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  String getProductType() {
    return productType;
  }

  void setAcknowledged() {
    acknowledged = true;
  }

  Purchase copy() {
    return new Purchase(products, productType, purchaseToken, acknowledged);
  }
}
