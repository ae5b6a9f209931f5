/*
 * Wraps a Play Billing client for one-time in-app products: the constructor parses the product
 * list, connects, loads product details and settles any owned purchases that were left
 * unacknowledged or unconsumed. A purchase starts in initiatePurchaseFlow, and its result arrives
 * either through onPurchasesUpdated or, after the activity returns, through resume; both lead to
 * handlePurchase. Each purchase is checked against the license key's signature before it is
 * recorded or settled. Results are reported to IapHelper as billing response codes. Shared maps
 * keyed by product id hold the product details, product types, tokens still to settle and ids
 * already owned.
 */
package com.obralix.iap;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obralix.IapHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    /**
     * Type codes parsed from the numeric suffix of each product entry; consumable purchases are
     * consumed after purchase, and other types are only acknowledged.
     */
    private static final int CONSUMABLE = 0;
    private static final int NON_CONSUMABLE = 1;

    private final Activity mActivity;

    private BillingClient mBillingClient;
    private boolean mIsServiceConnected;
    /**
     * Product id whose billing flow is outstanding; it is set once the flow is launched and
     * cleared when a purchase result or the resume check arrives, so resume queries only while a
     * flow is outstanding.
     */
    private String mPurchasingSkuId;

    private final String mLicenseKey;
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    private final Map<String, Integer> mSkuTypes = new HashMap<>();
    /**
     * Maps a product id to the purchase token still to be consumed or acknowledged; an entry is
     * removed only when the Play call returns OK.
     */
    private final Map<String, String> mUnAckPurchases = new HashMap<>();
    /**
     * Ids of owned, acknowledged non-consumable purchases found at startup, used to refuse a
     * repeat purchase.
     */
    private final List<String> mAckSkuIds = new ArrayList<>();
    private final List<String> mSkuIds = new ArrayList<>();

    public BillingManager(Activity activity, String licenseKey, List<String> SKUs) {
        mActivity = activity;
        mLicenseKey = licenseKey;

        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Each entry is "<skuId>-<type>"
        for (String sku : SKUs) {
            // Splits on every dash, so an id that contains a dash yields more than two parts and
            // the entry is skipped; e.g. "coins100-0" gives id "coins100" with type 0
            // (consumable). A non-numeric suffix makes Integer.valueOf throw.
            String[] skuType = sku.split("-");
            if (skuType.length == 2) {
                mSkuIds.add(skuType[0]);
                mSkuTypes.put(skuType[0], Integer.valueOf(skuType[1]));
            }
        }

        // Runs only if setup reports OK; a failed setup leaves the details unloaded and owned
        // purchases unchecked until a later request reconnects.
        startServiceConnection(() -> {
            querySkuDetails();
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            continue;
                        }
                        // Unacknowledged purchases of any type, and acknowledged ones of
                        // consumable type, are queued to be settled; only acknowledged
                        // non-consumables are recorded as already owned.
                        if (!purchase.isAcknowledged()) {
                            // Only the first product id of each purchase is used, so a purchase
                            // that covers several products is keyed by its first id.
                            mUnAckPurchases.put(purchase.getSkus().get(0), purchase.getPurchaseToken());
                        } else {
                            Integer type = mSkuTypes.get(purchase.getSkus().get(0));
                            if (type != null && type == CONSUMABLE) {
                                mUnAckPurchases.put(purchase.getSkus().get(0), purchase.getPurchaseToken());
                            } else {
                                mAckSkuIds.add(purchase.getSkus().get(0));
                            }
                        }
                    }

                    for (String sku : mUnAckPurchases.keySet()) {
                        ackPurchase(sku);
                    }
                }
            });
        });
    }

    /**
     * Settles a queued purchase by consuming or acknowledging its token, according to the product
     * type; it does nothing when the id has no known type or no queued token. The queue entry
     * stays until Play answers OK, so after a failure initiatePurchaseFlow can try again.
     */
    private void ackPurchase(String sku) {
        Integer skuType = mSkuTypes.get(sku);
        String token = mUnAckPurchases.get(sku);
        if (skuType != null && token != null) {
            if (skuType == CONSUMABLE) {
                consumeAsync(token, (billingResult, purchaseToken) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mUnAckPurchases.remove(sku);
                    }
                });
            } else {
                acknowledgePurchase(token, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mUnAckPurchases.remove(sku);
                    }
                });
            }
        }
    }

    private void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        executeServiceRequest(() -> {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            mBillingClient.acknowledgePurchase(params, listener);
        });
    }

    private void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        executeServiceRequest(() -> {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            mBillingClient.consumeAsync(params, listener);
        });
    }

    /**
     * Runs the request at once when connected; otherwise the request becomes the success callback
     * of a new connection attempt, so it runs later only if that setup succeeds.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable);
        }
    }

    /**
     * Only the purchased state counts as success; a pending purchase or any other state is
     * reported as ERROR. A failed signature check is reported as DEVELOPER_ERROR and nothing is
     * queued.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // Invalid purchase
                // show error to user
                IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
                return;
            }

            // Acknowledge purchase
            if (!purchase.isAcknowledged()) {
                // Queued before settling so that ackPurchase finds the token; OK is reported to
                // IapHelper without waiting for the acknowledgement or consume to finish.
                mUnAckPurchases.put(purchase.getSkus().get(0), purchase.getPurchaseToken());
                ackPurchase(purchase.getSkus().get(0));
            }
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.OK);
        } else {
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ERROR);
        }
    }

    private void querySkuDetailsAsync(List<String> skuIds, SkuDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuIds)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            mBillingClient.querySkuDetailsAsync(params, listener);
        });
    }

    /**
     * The listener records the connection state that executeServiceRequest reads; the callback
     * runs only when setup returns OK and is not retried from here.
     */
    private void startServiceConnection(Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing disconnected");
                mIsServiceConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Billing setup finished: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }
        });
    }

    /**
     * An IOException thrown during the check counts as an invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(mLicenseKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Validate signature exception: " + e);;
        }
        return false;
    }

    /**
     * The client is ended and set to null only when it is ready; after that, initiatePurchaseFlow
     * reports ITEM_UNAVAILABLE and querySkuDetails does nothing.
     */
    public void destroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * The checks run in order: no client, or no loaded details for the id, gives ITEM_UNAVAILABLE;
     * a queued unsettled purchase triggers another settle attempt and also gives ITEM_UNAVAILABLE;
     * an owned non-consumable gives code 9. Otherwise the flow is launched now, or after a
     * reconnect.
     */
    public void initiatePurchaseFlow(final String sku) {
        if (mBillingClient == null) {
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        if (!mSkuDetails.containsKey(sku)) {
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        if (mUnAckPurchases.containsKey(sku)) {
            ackPurchase(sku);
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        if (mAckSkuIds.contains(sku)) {
            // check if purchased
            Integer type = mSkuTypes.get(sku);
            if (type != null && type == NON_CONSUMABLE) {
                IapHelper.onPurchaseUpdated(9);
                return;
            }
        }

        executeServiceRequest(() -> {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(Objects.requireNonNull(mSkuDetails.get(sku)))
                    .build();
            mBillingClient.launchBillingFlow(mActivity, flowParams);
            // Recorded only after the launch, so that resume knows which product to look for.
            mPurchasingSkuId = sku;
        });

        // When disconnected, the request above is only scheduled, and ITEM_UNAVAILABLE is reported
        // at once even though the flow may still launch once the reconnect succeeds.
        if (!mIsServiceConnected) {
            IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "Purchases updated: " + billingResult.getResponseCode());
        // Only an OK result with exactly one purchase is handled; OK with null, empty or several
        // purchases, and every non-OK code, is passed straight to IapHelper.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() == 1) {
            handlePurchase(purchases.get(0));
        } else {
            IapHelper.onPurchaseUpdated(billingResult.getResponseCode());
        }
        mPurchasingSkuId = null;
    }

    /**
     * Queries details only while none are cached, so once a load succeeds later calls do nothing.
     * The raw JSON of each product is passed on in the order of the returned list; a failed query
     * passes null.
     */
    public void querySkuDetails() {
        if (mBillingClient != null && mSkuDetails.size() <= 0) {
            querySkuDetailsAsync(mSkuIds, (result, skuDetailsList) -> {
                Log.d(TAG, "SkuDetails response: " + result.getResponseCode());
                if (result.getResponseCode() ==  BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    String[] skuDetails = new String[skuDetailsList.size()];
                    for (int i = 0; i < skuDetails.length; i++) {
                        skuDetails[i] = skuDetailsList.get(i).getOriginalJson();
                        mSkuDetails.put(skuDetailsList.get(i).getSku(), skuDetailsList.get(i));
                    }
                    IapHelper.onSkuDetailsResponse(result.getResponseCode(), skuDetails);
                } else {
                    IapHelper.onSkuDetailsResponse(result.getResponseCode(), null);
                }
            });
        }
    }

    /**
     * After the activity resumes with a flow outstanding, this looks for an unacknowledged
     * purchase of that product and handles it; finding none, or a failed query, is reported as
     * USER_CANCELED.
     */
    public void resume() {
        if (mPurchasingSkuId != null) {
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                Purchase purchase = null;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase p : list) {
                        // Only an unacknowledged purchase matches, so one already settled through
                        // onPurchasesUpdated is not handled twice.
                        if (p.getSkus().get(0).equals(mPurchasingSkuId) && !p.isAcknowledged()) {
                            purchase = p;
                            break;
                        }
                    }
                }
                if (purchase != null) {
                    handlePurchase(purchase);
                } else {
                    IapHelper.onPurchaseUpdated(BillingClient.BillingResponseCode.USER_CANCELED);
                }
                mPurchasingSkuId = null;
            });
        }
    }
}
