/*
 * Runs a ten-slice prize wheel that turns a stored spin quota into coins, with interstitial ads
 * between results. onCreate opens the shared preferences file, fills the header, builds the wheel
 * and starts loading the first ad. A tap on the spin button checks the quota and starts the wheel
 * toward a random 1-based target index. When the wheel reports its selected slice, onStopRotation
 * adds that slice's number to the coin balance, takes one spin off the quota, shows a result
 * dialog and refreshes the header. Pressing OK on that dialog shows a loaded ad, and hiding the ad
 * starts loading the next one.
 */
package com.valromex.earnmoney;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import wheel.library.LuckyWheelView;
import wheel.library.model.LuckyItem;

public class PlayValroMexActivity extends AppCompatActivity {

    LuckyWheelView luckyWheelView;


    TextView spins, coins;

    FancyButton button_wheel;

    /**
     * Points at this activity and is checked with isFinishing before coins change or an ad shows,
     * so callbacks that arrive while the activity is closing do nothing.
     */
    private final WeakReference<PlayValroMexActivity> spinnerActivityWeakRef
            = new WeakReference<>(this);


    SharedPreferences sharedPreferences;

    /**
     * One editor is reused for every write, and each update ends with its own commit.
     */
    SharedPreferences.Editor editor;

    AppLovinSdk appLovinSdk;
    AppLovinAd loadedAd;
    AppLovinInterstitialAdDialog interstitialAd;
    /**
     * True from a successful load until the next showAd. showAd clears it before showing, so one
     * loaded ad is shown at most once.
     */
    boolean adReady = false;


    /**
     * Wheel slices in display order. The selection listener reads index - 1 from this list, so the
     * order decides which coin value each wheel index pays.
     */
    List<LuckyItem> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_free_spin);

        // Must run before resetHeader and initializeWheel, because both read sharedPreferences.
        initializeSharedPreferences();

        spins = findViewById(R.id.spins);
        coins = findViewById(R.id.coins);

        resetHeader();

        initializeWheel();

        initializeAds();


    }

    private void initializeAds() {
        appLovinSdk = AppLovinSdk.getInstance(this);
        interstitialAd = AppLovinInterstitialAd.create(appLovinSdk, this);
        // The listener is set once here and stays in place for every later showAndRender call.
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Hiding an ad starts loading the next one, so an ad is usually ready by the next
                // result dialog.
                loadAd();
            }
        });

        loadAd();
    }

    private void loadAd() {
        appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
                adReady = true;

            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });
    }

    /**
     * Shows at most one ad per call. With no ad ready it only starts a load, so that dialog passes
     * with no ad.
     */
    private void showAd() {
        if (adReady) {
            adReady = false;
            interstitialAd.showAndRender(loadedAd);
        } else {
            loadAd();
        }
    }

    private void initializeSharedPreferences() {
        // The file name comes from the app_name string and the mode from an integer resource, the
        // same pair the redeem and process activities use, so all three read one coin balance.
        sharedPreferences = getSharedPreferences(getString(R.string.app_name), getResources().getInteger(R.integer.private_mode));
        editor = sharedPreferences.edit();
    }

    private void resetHeader() {
        // Keys that were never written show as 0.
        spins.setText(String.valueOf(sharedPreferences.getInt(getString(R.string.spin_quota), 0)));
        coins.setText(String.valueOf(sharedPreferences.getInt(getString(R.string.coins), 0)));
    }

    private void initializeWheel() {

        button_wheel = findViewById(R.id.spin);
        luckyWheelView = findViewById(R.id.luckyWheel);

        // Each slice's text is the coin amount it pays and is parsed with Integer.parseInt in the
        // selection listener, so it has to stay an integer string.
        LuckyItem luckyItem0 = new LuckyItem();
        luckyItem0.text = "1";
        luckyItem0.icon = R.drawable.pay_free_white;
        luckyItem0.color = getResources().getColor(R.color.rainbowDashRed);

        data.add(luckyItem0);

        LuckyItem luckyItem01 = new LuckyItem();
        luckyItem01.text = "4";
        luckyItem01.icon = R.drawable.pay_free_white;
        luckyItem01.color = getResources().getColor(R.color.rainbowDashPeach);

        data.add(luckyItem01);

        LuckyItem luckyItem02 = new LuckyItem();
        luckyItem02.text = "0";
        luckyItem02.icon = R.drawable.pay_free_white;
        luckyItem02.color = getResources().getColor(R.color.rainbowDashGreen);

        data.add(luckyItem02);

        LuckyItem luckyItem03 = new LuckyItem();
        luckyItem03.text = "2";
        luckyItem03.icon = R.drawable.pay_free_white;
        luckyItem03.color = getResources().getColor(R.color.rainbowDashViolet);

        data.add(luckyItem03);

        LuckyItem luckyItem04 = new LuckyItem();
        luckyItem04.text = "3";
        luckyItem04.icon = R.drawable.pay_free_white;
        luckyItem04.color = getResources().getColor(R.color.rainbowDashBlue);

        data.add(luckyItem04);

        LuckyItem luckyItem05 = new LuckyItem();
        luckyItem05.text = "9";
        luckyItem05.icon = R.drawable.pay_free_white;
        luckyItem05.color = getResources().getColor(R.color.rainbowDashRed);

        data.add(luckyItem05);

        LuckyItem luckyItem06 = new LuckyItem();
        luckyItem06.text = "7";
        luckyItem06.icon = R.drawable.pay_free_white;
        luckyItem06.color = getResources().getColor(R.color.rainbowDashPeach);

        data.add(luckyItem06);

        LuckyItem luckyItem07 = new LuckyItem();
        luckyItem07.text = "6";
        luckyItem07.icon = R.drawable.pay_free_white;
        luckyItem07.color = getResources().getColor(R.color.rainbowDashGreen);

        data.add(luckyItem07);

        LuckyItem luckyItem08 = new LuckyItem();
        luckyItem08.text = "10";
        luckyItem08.icon = R.drawable.pay_free_white;
        luckyItem08.color = getResources().getColor(R.color.rainbowDashBlue);

        data.add(luckyItem08);

        LuckyItem luckyItem09 = new LuckyItem();
        luckyItem09.text = "5";
        luckyItem09.icon = R.drawable.pay_free_white;
        luckyItem09.color = getResources().getColor(R.color.rainbowDashViolet);

        data.add(luckyItem09);


        luckyWheelView.setData(data);
        // Sets the wheel's round count to a random value from 15 to 24.
        luckyWheelView.setRound(getRandomRound());


        button_wheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quota is read fresh on each tap and must be above zero. It goes down only in
                // increaseCoins, after the wheel has stopped.
                if (sharedPreferences.getInt(getString(R.string.spin_quota), 0) > 0) {
                    luckyWheelView.startLuckyWheelWithTargetIndex(getRandomIndex());


                } else {
                    showCoinPopup(getString(R.string.spin_over_msg), getString(R.string.oops_msg));
                }

            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {

                // The wheel reports a 1-based index. For example, index 3 reads data.get(2), whose
                // text is "0", so the spin pays zero coins.
                onStopRotation(Integer.parseInt(data.get(index - 1).text));


            }
        });


    }

    /**
     * Returns 1 to data.size(), which is 1 to 10. Each of the first five slices (values 1, 4, 0,
     * 2, 3) is picked with chance 0.5 × 1/5 + 0.5 × 1/10 = 0.15. Each of the other five gets 0.5 ×
     * 1/10 = 0.05.
     */
    private int getRandomIndex() {


        // Indices are 1-based; half of the spins land on one of the first five items
        Random random = new Random();
        if (pickFromFirstFive()) {
            return random.nextInt(5) + 1;
        } else {
            return random.nextInt(data.size()) + 1;
        }


    }

    private boolean pickFromFirstFive() {
        Random random = new Random();
        // nextInt(10) gives 0 to 9. The five values 0 to 4 return true, so the chance is one half.
        int r = random.nextInt(10);
        if (r < 5) {
            return true;
        } else {
            return false;
        }
    }

    private int getRandomRound() {
        Random random = new Random();
        return random.nextInt(10) + 15;
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkInternetConnection();

        resetHeader();
    }

    private int getRotationTime() {

        Random random = new Random();
        // Returns a value from 15000 to 24999 inclusive.
        return (random.nextInt(10000) + 15000);
    }


    public void onStopRotation(int coinsWon) {
        // While the activity is finishing, neither the coin update nor the dialog happens.
        if (spinnerActivityWeakRef.get() != null && !spinnerActivityWeakRef.get().isFinishing()) {

            increaseCoins(coinsWon);

            String title = getString(R.string.nice_msg);
            String msg = getString(R.string.successful_spin) + " " + coinsWon + " " + getString(R.string.successful_spin_coins);

            // A zero slice swaps in the "oops" title and message, but increaseCoins has already
            // run, so the spin is still used up.
            if (coinsWon == 0) {
                title = getString(R.string.oops_msg);
                msg = getString(R.string.unsuccessful_spin);
            }

            showCoinPopup(msg, title);
            resetHeader();
        }
    }

    private void increaseCoins(int coinsWon) {

        // Example: with 100 coins, a win of 7 and a quota of 3, this stores 107 coins and 2 spins.
        // commit writes synchronously, so resetHeader then reads the new values.
        int totalCoins = sharedPreferences.getInt(getString(R.string.coins), 0) + coinsWon;
        editor.putInt(getString(R.string.coins), totalCoins);
        int spinsLeft = sharedPreferences.getInt(getString(R.string.spin_quota), 0) - 1;
        editor.putInt(getString(R.string.spin_quota), spinsLeft);
        editor.commit();

    }

    private void showCoinPopup(String msg, String title) {
        // setCancelable(false) stops the back button and outside taps from cancelling it, which
        // leaves OK as the way to reach showAd.
        new LovelyStandardDialog(this)
                .setCancelable(false)
                .setTopTitle(title)

                .setMessage(msg)
                .setTopColorRes(R.color.rainbowDashBlue)
                .setTopTitleColor(getResources().getColor(R.color.white))
                .setButtonsColor(getResources().getColor(R.color.black))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Skips the ad when the activity is already finishing.
                        if (spinnerActivityWeakRef.get() != null && !spinnerActivityWeakRef.get().isFinishing()) {
                            showAd();
                        }
                    }
                })
                .show();
    }

    private void showInternetPopup() {


        new LovelyStandardDialog(this)
                .setCancelable(false)
                .setTopTitle(getString(R.string.oops_msg))

                .setMessage(getString(R.string.internet_error))
                .setTopColorRes(R.color.rainbowDashBlue)
                .setTopTitleColor(getResources().getColor(R.color.white))
                .setButtonsColor(getResources().getColor(R.color.black))
                .setPositiveButton(getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs the check again, which opens another popup while there is still no
                        // network.
                        checkInternetConnection();
                    }
                })
                .show();


    }

    private void checkInternetConnection() {

        if (!checkConnectivity())
            showInternetPopup();
    }


    private boolean checkConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo gives null when there is no default network. A network that is
        // still connecting counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
