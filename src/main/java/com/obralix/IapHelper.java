/*
 * Static facade that lets native game code drive a BillingManager and get its results back. init
 * must run first: it stores the activity and builds the manager from ppk and a copy of the SKU
 * list. Until then, destroy, resume, requestProducts and purchase do nothing. Results come back
 * through onPurchaseUpdated and onSkuDetailsResponse, which forward them to native code on the GL
 * thread.
 */
package com.obralix;

import com.obralix.iap.BillingManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IapHelper {
    private static Cocos2dxActivity sActivity;
    private static BillingManager sBillingManager;

    private static native void nativeOnPurchaseUpdated(int code);
    private static native void nativeOnSkuDetailsResponse(int code, String[] skuList);

    public static void init(String ppk, String[] skus) {
        sActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // Copying into a new ArrayList gives the manager a mutable list that is separate from the
        // caller's array.
        sBillingManager = new BillingManager(sActivity, ppk, new ArrayList<>(Arrays.asList(skus)));
    }

    public static void destroy() {
        if (sBillingManager != null) {
            sBillingManager.destroy();
        }
    }

    public static void resume() {
        if (sBillingManager != null) {
            sBillingManager.resume();
        }
    }

    public static void requestProducts() {
        if (sBillingManager != null) {
            sBillingManager.querySkuDetails();
        }
    }

    public static void onPurchaseUpdated(final int responseCode) {
        // sActivity is used here without a null check, so these callbacks need init to have run.
        sActivity.runOnGLThread(() -> nativeOnPurchaseUpdated(responseCode));
    }

    public static void onSkuDetailsResponse(final int responseCode, final String[] skuList) {
        sActivity.runOnGLThread(() -> nativeOnSkuDetailsResponse(responseCode, skuList));
    }

    public static void purchase(String sku) {
        if (sBillingManager != null) {
            sBillingManager.initiatePurchaseFlow(sku);
        }
    }
}
