package com.valromex.earnmoney;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;

/**
 * Starts the libraries the screens use: Parse, for the referral codes and the after-redemption
 * message, and the image loader of the redeem grid.
 */
public class ValroMexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
