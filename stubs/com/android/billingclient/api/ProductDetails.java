// Stand-in for Google Play Billing Library (com.android.billingclient:billing, the version with
// QueryProductDetailsResult), which no registry here serves: only the members the app calls.
// It answers unpaid: see BillingClient.
package com.android.billingclient.api;

public final class ProductDetails {
  private final String productId;
  private final String productType;
  private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

  ProductDetails(String productId, String productType, String formattedPrice) {
    this.productId = productId;
    this.productType = productType;
    this.oneTimePurchaseOfferDetails =
        formattedPrice != null ? new OneTimePurchaseOfferDetails(formattedPrice) : null;
  }

  public String getProductId() {
    return productId;
  }

  public String getProductType() {
    return productType;
  }

  public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
    return oneTimePurchaseOfferDetails;
  }

  public static final class OneTimePurchaseOfferDetails {
    private final String formattedPrice;

    OneTimePurchaseOfferDetails(String formattedPrice) {
      this.formattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
      return formattedPrice;
    }
  }
}
