// Stand-in for Google Play Billing Library (com.android.billingclient:billing, the version with
// QueryProductDetailsResult), which no registry here serves: only the members the app calls.
// It answers unpaid: see BillingClient.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
  private final String productType;

  private QueryPurchasesParams(String productType) {
    this.productType = productType;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  String getProductType() {
    return productType;
  }

  public static final class Builder {
    private String productType;

    private Builder() {
    }

    public Builder setProductType(String productType) {
      this.productType = productType;
      return this;
    }

    public QueryPurchasesParams build() {
      return new QueryPurchasesParams(productType);
    }
  }
}
