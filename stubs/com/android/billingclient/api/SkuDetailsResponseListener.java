/*
 * Stand-in for the Google Play billing client. There is no Play Store to bind to here, so it
 * answers as a store where nobody has paid.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
