/*
 * Stand-in for the Google Play billing client. There is no Play Store to bind to here, so it
 * answers as a store where nobody has paid.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
