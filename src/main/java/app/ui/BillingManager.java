/*
 * startConnection has to run first, because it creates billingClient, which every query and the
 * purchase flow use. A successful setup starts the product query, whose details and formatted
 * price are cached in fields, and the restore query. New purchases arrive in onPurchasesUpdated
 * and owned ones in onPurchasesResponse. Both go through handlePurchase, which reports an unlock
 * and acknowledges the purchase if needed. Failures are shown as toasts ending in the numeric
 * response code.
 */
package app.ui;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.torvoria.calculatorapp.R;
import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.List;

// Play Billing integration for the premium in-app purchase: connects, queries the
// product, acknowledges purchases and restores earlier purchases once connected.
// Results are reported through a callback.
public final class BillingManager implements PurchasesUpdatedListener {

  private final Application app;
  private BillingClient billingClient;
  /**
   * Null until the product query succeeds; until then launchPurchaseFlow only shows a toast.
   */
  private ProductDetails productDetails;
  /**
   * Stays null when the product has no one-time offer, even if productDetails is set.
   */
  private String formattedPrice;
  /**
   * Reports are skipped while this is unset, so a callback set after the restore query returns
   * misses that result.
   */
  private PurchaseCallback purchaseListener;

  public interface PurchaseCallback {
    void onResult(boolean unlocked);
  }

  public BillingManager(Application app) {
    this.app = app;
  }

  /**
   * Each call builds a new client that replaces the previous one. Pending one-time purchases are
   * enabled, so a purchase may first arrive pending.
   */
  public void startConnection() {
    PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
        .enableOneTimeProducts()
        .build();
    billingClient = BillingClient.newBuilder(app)
        .enablePendingPurchases(params)
        .setListener(this)
        .build();

    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {}

      @Override
      public void onBillingSetupFinished(@NonNull BillingResult result) {
        // Zero is the success code. On any other result nothing is queried, so productDetails
        // stays null and no restore result is reported.
        if (result.getResponseCode() == 0) {
          queryProductDetails();
          queryPurchases();
        }
      }
    });
  }

  @Nullable
  public String getFormattedPrice() {
    return formattedPrice;
  }

  public void launchPurchaseFlow(@NonNull Activity activity) {
    if (productDetails == null) {
      Toast.makeText(app, app.getString(R.string.productUnavailable), Toast.LENGTH_LONG).show();
      return;
    }

    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
        CollectionsKt.listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        );
    BillingFlowParams billingFlowParams =
        BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build();
    // A nonzero code means the flow did not open; the outcome of an opened flow arrives later
    // through onPurchasesUpdated.
    BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
    if (responseCode.getResponseCode() != 0) {
      int code = responseCode.getResponseCode();
      Toast.makeText(app, app.getString(R.string.billingError) + ": " + code, Toast.LENGTH_LONG).show();
    }
  }

  public void setPurchaseListener(@NonNull PurchaseCallback callback) {
    purchaseListener = callback;
  }

  @Override
  public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List purchases) {
    int responseCode = result.getResponseCode();
    // The raw list is cast to Purchase, and only entries containing the premium product ID are
    // handled. A failure such as code 7 shows the error text followed by ": 7".
    if (responseCode == 0 && purchases != null) {
      for (Purchase purchase : (List<Purchase>) purchases) {
        if (purchase.getProducts().contains("torvoria.calculatorapp.premium")) {
          handlePurchase(purchase);
        }
      }
    } else if (responseCode != 1) {
      // Response code 1 is a user cancel and shows no message.
      Toast.makeText(app, app.getString(R.string.billingError) + ": " + responseCode, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * These static entry points run the private queries and need startConnection to have been
   * called.
   */
  public static void queryProductDetailsOnConnect(BillingManager manager) {
    manager.queryProductDetails();
  }

  public static void restorePurchasesOnConnect(BillingManager manager) {
    manager.queryPurchases();
  }

  /**
   * Requests just the premium in-app product; the callback fills productDetails and formattedPrice
   * through onProductDetailsResponse.
   */
  private void queryProductDetails() {
    List<QueryProductDetailsParams.Product> productList =
        CollectionsKt.listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("torvoria.calculatorapp.premium")
                .setProductType("inapp")
                .build()
        );
    QueryProductDetailsParams params =
        QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build();

    billingClient.queryProductDetailsAsync(
        params,
        (billingResult, productDetailsResult) -> onProductDetailsResponse(
            this,
            billingResult,
            productDetailsResult
        )
    );
  }

  /**
   * Lists in-app purchases the account already owns, which is how earlier purchases are restored.
   */
  private void queryPurchases() {
    QueryPurchasesParams params =
        QueryPurchasesParams.newBuilder()
            .setProductType("inapp")
            .build();

    billingClient.queryPurchasesAsync(
        params,
        (billingResult, purchasesList) -> onPurchasesResponse(this, billingResult, purchasesList)
    );
  }

  /**
   * Acknowledges by purchase token; its result only produces a toast and never changes the unlock
   * already reported.
   */
  private void acknowledgePurchase(Purchase purchase) {
    AcknowledgePurchaseParams acknowledgePurchaseParams =
        AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build();
    AcknowledgePurchaseResponseListener listener = billingResult -> onAcknowledgeResult(this, billingResult);

    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
  }

  private void handlePurchase(Purchase purchase) {
    // Only state 1, a completed purchase, unlocks and is acknowledged, and a pending purchase
    // triggers no callback. The unlock is reported before acknowledging.
    if (purchase.getPurchaseState() == 1) {
      if (purchaseListener != null) {
        purchaseListener.onResult(true);
      }
      if (!purchase.isAcknowledged()) {
        acknowledgePurchase(purchase);
      }
    }
  }

  private static void onAcknowledgeResult(
      BillingManager manager,
      BillingResult billingResult
  ) {
    if (billingResult.getResponseCode() == 0) {
      Toast.makeText(
          manager.app,
          manager.app.getString(R.string.purchaseAcknowledged),
          Toast.LENGTH_SHORT
      ).show();
    } else {
      int code = billingResult.getResponseCode();
      Toast.makeText(
          manager.app,
          manager.app.getString(R.string.billingError) + ": " + code,
          Toast.LENGTH_LONG
      ).show();
    }
  }

  private static void onProductDetailsResponse(
      BillingManager manager,
      BillingResult billingResult,
      QueryProductDetailsResult productDetailsResult
  ) {
    // The loop keeps the last entry whose ID matches, replacing details from any earlier query.
    if (billingResult.getResponseCode() == 0
        && !productDetailsResult.getProductDetailsList().isEmpty()) {
      List<ProductDetails> details = productDetailsResult.getProductDetailsList();
      for (ProductDetails detailsObject : details) {
        if ("torvoria.calculatorapp.premium".equals(detailsObject.getProductId())) {
          manager.productDetails = detailsObject;
          ProductDetails.OneTimePurchaseOfferDetails offerDetails = detailsObject.getOneTimePurchaseOfferDetails();
          manager.formattedPrice = offerDetails != null ? offerDetails.getFormattedPrice() : null;
        }
      }
    }
  }

  private static void onPurchasesResponse(
      BillingManager manager,
      BillingResult billingResult,
      List<Purchase> purchases
  ) {
    // On success the first matching purchase is handled and the method returns, which skips the
    // false report even when that purchase is pending. With no match, or on failure, the listener
    // gets false.
    if (billingResult.getResponseCode() == 0) {
      for (Purchase purchase : purchases) {
        if (purchase.getProducts().contains("torvoria.calculatorapp.premium")) {
          manager.handlePurchase(purchase);
          return;
        }
      }
      if (manager.purchaseListener != null) {
        manager.purchaseListener.onResult(false);
      }
    } else {
      if (manager.purchaseListener != null) {
        manager.purchaseListener.onResult(false);
      }
    }
  }
}
