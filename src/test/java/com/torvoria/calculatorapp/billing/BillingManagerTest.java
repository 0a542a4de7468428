/*
 * Checks BillingManager against the BillingClient's ForTest hooks. Each test seeds products or
 * purchases, builds a connected manager through connectedManager, then reads the reported unlock
 * states, the price and the latest toast. The shared results list collects every value the
 * purchase listener receives, so a test can check both which states were reported and how many.
 * Client state seeded with the ForTest calls is cleared after each test.
 */
package com.torvoria.calculatorapp.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.ui.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.torvoria.calculatorapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Product id used when seeding products and purchases for the manager to find.
     */
    private static final String PREMIUM = "torvoria.calculatorapp.premium";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the purchase listener: false means the connection reported premium as locked, and
     * true means it reported it as unlocked.
     */
    private final List<Boolean> results = new ArrayList<>();

    private BillingManager connectedManager() {
        BillingManager manager = new BillingManager(app);
        // The listener is set before startConnection so that the state reported on connecting
        // lands in results.
        manager.setPurchaseListener(results::add);
        manager.startConnection();
        return manager;
    }

    @After
    public void emptyStandIn() {
        // Clears what the ForTest calls seeded, so products, purchases and launched flows do not
        // carry into the next test.
        BillingClient.resetForTest();
    }

    @Test
    public void unpaidConnectionReportsLockedAndOffersNoProduct() {
        BillingManager manager = connectedManager();
        // With no purchase seeded, connecting reports exactly one locked state, and with no
        // product there is no price.
        assertEquals(List.of(false), results);
        assertNull(manager.getFormattedPrice());

        manager.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(app.getString(R.string.productUnavailable), ShadowToast.getTextOfLatestToast());
        // Without a product the flow is refused with a toast and never reaches the client.
        assertEquals(0, BillingClient.getLaunchedFlowCountForTest());
    }

    @Test
    public void offeredProductHasItsPriceAndStartsTheFlow() {
        BillingClient.addProductForTest(PREMIUM, "inapp", "2,99 €");
        BillingManager manager = connectedManager();
        assertEquals("2,99 €", manager.getFormattedPrice());

        manager.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1, BillingClient.getLaunchedFlowCountForTest());
        // the stand-in's flow ends as a user cancel, which shows no message
        assertNull(ShadowToast.getTextOfLatestToast());
        // The cancelled flow reports nothing new, so results still holds only the locked state
        // from connecting.
        assertEquals(List.of(false), results);
    }

    @Test
    public void earlierPurchaseUnlocksAndIsAcknowledged() {
        BillingClient.addPurchaseForTest(PREMIUM, "inapp", "token-1");
        connectedManager();
        assertEquals(List.of(true), results);
        // The earlier purchase unlocks the app on connecting and its token is acknowledged, which
        // the manager confirms with a toast.
        assertTrue(BillingClient.isAcknowledgedForTest("token-1"));
        assertEquals(app.getString(R.string.purchaseAcknowledged), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingErrorShowsItsCode() {
        BillingManager manager = connectedManager();
        // Response code 6 is fed straight into the update callback, and the toast appends that
        // numeric code to the error text.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(6).build(), null);
        assertEquals(app.getString(R.string.billingError) + ": 6", ShadowToast.getTextOfLatestToast());
    }
}
