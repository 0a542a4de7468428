// Stand-in for Google Play Billing Library (com.android.billingclient:billing, the version with
// QueryProductDetailsResult), which no registry here serves: only the members the app calls.
// It answers unpaid: see BillingClient.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
  void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
