// Stand-in for the purchase verification service (billing): nothing is paid on this machine, so
// every verification answers ADJPVerificationStateFailed.
package com.adjust.sdk.purchase;

public final class AdjustPurchase {
    public static void init(ADJPConfig config) {
    }

    public static void verifyPurchase(String sku, String receipt, String purchaseToken, OnADJPVerificationFinished callback) {
        callback.onVerificationFinished(new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateFailed));
    }
}
