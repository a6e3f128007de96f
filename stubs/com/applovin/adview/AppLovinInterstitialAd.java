/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here: no network, a
 * placeholder ad is handed out at once and shown as a plain dialog.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog(context);
    }
}
