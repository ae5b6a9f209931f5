/*
 * Stand-in for the Google Play billing client. There is no Play Store to bind to here, so it
 * answers as a store where nobody has paid.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
