/*
 * Stand-in for the AppLovin ad SDK, an ad service that is not rebuilt here: no network, a
 * placeholder ad is handed out at once and shown as a plain dialog.
 */
package com.applovin.adview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener listener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.listener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.adHidden(ad);
                    }
                })
                .show();
        listener.adDisplayed(ad);
    }
}
