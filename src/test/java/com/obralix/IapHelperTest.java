/*
 * Robolectric tests of IapHelper over the billing stub, which answers as a store where nobody
 * pays. setUp starts the activity and calls init with three ids, then clears CALLS. Product
 * details are therefore still queued, and each test decides whether to deliver them with
 * callsAfterIdle first. Purchases are pushed straight into the BillingManager read from
 * IapHelper's static field, to reach the verify and pending branches that the stub never produces.
 */
package com.obralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.obralix.iap.BillingManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeShadows;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IapHelperTest {
    // A placeholder, as in the start example: no real key is made, so no purchase verifies.
    private static final String KEY = "cGxhY2Vob2xkZXIta2V5";
    /**
     * The form the stub's SkuDetails JSON takes for a listed id, in the order init listed the ids.
     */
    private static final String GOLD = "{\"productId\":\"gold\",\"type\":\"inapp\"}";
    private static final String NOADS = "{\"productId\":\"noads\",\"type\":\"inapp\"}";

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Only "gold" and "noads" reach the product query, as the first test shows: the text
        // before the dash becomes the product id, and "bad" is left out.
        IapHelper.init(KEY, new String[]{"gold-0", "noads-1", "bad"});
        NativeShadows.CALLS.clear();
    }

    /**
     * Runs the posted billing answers, then returns and clears what reached the natives, so
     * consecutive calls in one test each see only their own step.
     */
    private String callsAfterIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        String calls = NativeShadows.CALLS.toString();
        NativeShadows.CALLS.clear();
        return calls;
    }

    @Test
    public void initQueriesTheListedProductsOnce() {
        assertEquals("[nativeOnSkuDetailsResponse[0, [" + GOLD + ", " + NOADS + "]]]", callsAfterIdle());
        IapHelper.requestProducts();
        // A second request after the details have arrived sends nothing: the query is made once.
        assertEquals("[]", callsAfterIdle());
    }

    @Test
    public void purchaseIsRefusedUntilTheProductIsKnown() {
        IapHelper.purchase("gold");
        // The refusal is recorded before idling, so it comes synchronously with code 4
        // (ITEM_UNAVAILABLE), ahead of the queued details.
        assertEquals("[nativeOnPurchaseUpdated[4], nativeOnSkuDetailsResponse[0, [" + GOLD + ", " + NOADS + "]]]", callsAfterIdle());
    }

    @Test
    public void purchaseOfAListedProductEndsUnpaid() {
        callsAfterIdle();
        IapHelper.purchase("noads");
        // The stub's flow always ends with USER_CANCELED and no purchases.
        assertEquals("[nativeOnPurchaseUpdated[" + BillingResponseCode.USER_CANCELED + "]]", callsAfterIdle());
    }

    @Test
    public void purchasesThatAreNotVerifiedAndPaidAreRefused() throws Exception {
        callsAfterIdle();
        BillingManager manager = ReflectionHelpers.getStaticField(IapHelper.class, "sBillingManager");
        String paid = "{\"productId\":\"gold\",\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":false}";
        // purchaseState 1 marks this purchase as paid, but the signature can't pass with the
        // placeholder key, so the engine gets DEVELOPER_ERROR (5).
        manager.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase(paid, "c2lnbmF0dXJl")));
        assertEquals("[nativeOnPurchaseUpdated[" + BillingResponseCode.DEVELOPER_ERROR + "]]", callsAfterIdle());
        String pending = "{\"productId\":\"gold\",\"purchaseToken\":\"t2\",\"purchaseState\":2}";
        // purchaseState 2 is a pending purchase, which is refused with ERROR (6).
        manager.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase(pending, "c2lnbmF0dXJl")));
        assertEquals("[nativeOnPurchaseUpdated[" + BillingResponseCode.ERROR + "]]", callsAfterIdle());
    }

    @Test
    public void resumeAfterAFlowWithNoPurchaseFoundReportsUserCanceled() {
        callsAfterIdle();
        IapHelper.purchase("gold");
        controller.pause().resume();
        // Two USER_CANCELED codes: one from the stub's flow, and one from resume finding no
        // purchase after a flow was started.
        assertEquals("[nativeOnPurchaseUpdated[1], nativeOnPurchaseUpdated[1]]", callsAfterIdle());
    }

    @Test
    public void destroyEndsTheConnection() {
        callsAfterIdle();
        BillingManager manager = ReflectionHelpers.getStaticField(IapHelper.class, "sBillingManager");
        BillingClient client = ReflectionHelpers.getField(manager, "mBillingClient");
        controller.pause().stop().destroy();
        // The client reference is taken before destroy, because after destroy the helper may no
        // longer hold it.
        assertFalse(client.isReady());
        IapHelper.purchase("gold");
        // After destroy, a purchase is refused at once with code 4, as before any product was
        // known.
        assertEquals("[nativeOnPurchaseUpdated[4]]", callsAfterIdle());
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }
}
