/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here: no network, a
 * placeholder ad is handed out at once and shown as a plain dialog.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
