package com.valromex.earnmoney;

import android.Manifest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric grants no manifest permissions; Parse checks the network-state one inside
 * Parse.initialize, so they are granted before the app starts.
 */
public class TestValroMexApplication extends ValroMexApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
