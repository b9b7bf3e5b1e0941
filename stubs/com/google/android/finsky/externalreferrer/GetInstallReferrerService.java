// Stand-in for the Play Store's install referrer service (the Play Store is a host program, not
// rebuilt here). install() registers it with Robolectric as the Play Store would be: the package
// com.android.vending installed and this service bound for the referrer client's intent.
package com.google.android.finsky.externalreferrer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    static final String PLAY_STORE = "com.android.vending";
    static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    private final String referrer;
    private final long clickSeconds;
    private final long installBeginSeconds;

    public GetInstallReferrerService(String referrer, long clickSeconds, long installBeginSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    /** Answers the keys that the referrer client's ReferrerDetails reads. */
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        details.putLong("referrer_click_timestamp_server_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_server_seconds", installBeginSeconds);
        details.putBoolean("google_play_instant", false);
        return details;
    }

    /** Installs the Play Store package and binds this service for the referrer client. */
    public static void install(Context context, String referrer, long clickSeconds, long installBeginSeconds) {
        ComponentName component = new ComponentName(PLAY_STORE, GetInstallReferrerService.class.getName());
        ShadowPackageManager packageManager = Shadows.shadowOf(context.getPackageManager());
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = PLAY_STORE;
        playStore.versionCode = 80837300;
        packageManager.installPackage(playStore);
        packageManager.addServiceIfNotPresent(component);
        IntentFilter filter = new IntentFilter(ACTION);
        try {
            packageManager.addIntentFilterForService(component, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(ACTION).setComponent(component);
        Shadows.shadowOf((android.app.Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindServiceForIntent(intent, component,
                        new GetInstallReferrerService(referrer, clickSeconds, installBeginSeconds));
    }
}
