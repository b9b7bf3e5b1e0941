// Stand-in for the purchase verification service's states.
package com.adjust.sdk.purchase;

public enum ADJPVerificationState {
    ADJPVerificationStatePassed, ADJPVerificationStateFailed, ADJPVerificationStateUnknown, ADJPVerificationStateNotVerified
}
