// Stand-in for the sign-in service's FacebookSdk: D initialises it.
package com.facebook;

import android.content.Context;

public final class n_2 {
    public static void D(Context context) {
    }
}
