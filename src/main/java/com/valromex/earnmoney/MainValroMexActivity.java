/*
 * Serves as the home hub. It shows the spin quota and coin balance from the private
 * shared-preferences file named after the app, and routes buttons to the spin, referral,
 * redemption and options screens. It also handles a one-time check-in reward and a one-time prompt
 * for someone else's referral code. An AppLovin interstitial is preloaded at creation, shown when
 * the check-in popup is confirmed, and reloaded after it is hidden. Each resume rechecks
 * connectivity and refreshes the header, so values changed on other screens appear on return.
 * onCreate needs the order preferences, then views, then header, then ads.
 */
package com.valromex.earnmoney;

import android.content.Context;
import android.content.Intent;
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
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.lang.ref.WeakReference;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainValroMexActivity extends AppCompatActivity {

    FancyButton play;
    FancyButton refer;
    FancyButton redeem;
    FancyButton options;
    FancyButton checkin;

    TextView spins;
    TextView coins;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    AppLovinSdk appLovinSdk;
    AppLovinInterstitialAdDialog interstitialAd;
    AppLovinAd loadedAd;
    /**
     * Set true only by a successful load and set false just before showing, so each loaded ad is
     * shown at most once.
     */
    boolean adReady = false;
    /**
     * Lets the dialog button check whether this activity still exists and is not finishing before
     * it shows an ad.
     */
    private final WeakReference<MainValroMexActivity> mainActivityWeakRef =
            new WeakReference<MainValroMexActivity>(MainValroMexActivity.this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_free_main);

        initializeSharedPreferences();
        setActions();
        // resetHeader needs both the preferences from initializeSharedPreferences and the spins
        // and coins views bound in setActions.
        resetHeader();
        initializeAds();
    }

    private void launchReferActivity(Context context){
        Intent intent = new Intent(context, ReferValroMexActivity.class);
        startActivity(intent);
    }

    private void launchSpinActivity(Context context){
        Intent intent = new Intent(context, PlayValroMexActivity.class);
        startActivity(intent);
    }

    private void launchRedeemActivity(Context context){
        Intent intent = new Intent(context, RedeemValroMexActivity.class);
        startActivity(intent);
    }

    private void launchOptionsActivity(Context context){
        Intent intent = new Intent(context, OptionsValroMexActivity.class);
        startActivity(intent);
    }

    private void initializeAds(){
        // The SDK is initialized before its instance is taken. The interstitial dialog is created
        // once here and reused for every ad.
        AppLovinSdk.initializeSdk(this);
        appLovinSdk = AppLovinSdk.getInstance( this );
        interstitialAd = AppLovinInterstitialAd.create(appLovinSdk, this);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {

            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Preloads the next ad as soon as one closes, so the next showAd usually finds
                // adReady true.
                loadAd();
            }
        });
        loadAd();
    }

    /**
     * Loads in the background and stores the result in loadedAd. Failures are ignored and leave
     * adReady false, so the next showAd starts another load.
     */
    private void loadAd(){
        appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
                adReady = true;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });
    }

    /**
     * When no ad is ready, nothing is shown on this call; a load starts instead so that a later
     * call can show one.
     */
    private void showAd(){
        if(adReady){
            adReady = false;
            interstitialAd.showAndRender(loadedAd);
        }
        else{
            loadAd();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and whenever a child screen closes, so the
        // header and connectivity check stay current.
        checkInternetConnection();
        resetHeader();
    }

    private void resetHeader(){
        // Missing keys show as 0, for example on a fresh install.
        spins.setText(String.valueOf(sharedPreferences.getInt(
                getString(R.string.spin_quota), 0
        )));
        coins.setText(String.valueOf(sharedPreferences.getInt(
                getString(R.string.coins), 0
        )));
    }

    private void setActions(){
        play = findViewById(R.id.play);
        checkin = findViewById(R.id.reward);
        refer = findViewById(R.id.refer);
        options = findViewById(R.id.options);
        redeem = findViewById(R.id.redeem);
        spins = findViewById(R.id.spins);
        coins = findViewById(R.id.coins);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSpinActivity(v.getContext());
            }
        });
        checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckIn(v.getContext());
            }
        });
        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchReferMain(v.getContext());
            }
        });
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchOptionsActivity(v.getContext());
            }
        });
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRedeemActivity(v.getContext());
            }
        });
    }

    private void initializeSharedPreferences(){
        sharedPreferences = getSharedPreferences(
                getString(R.string.app_name),
                getResources().getInteger(R.integer.private_mode)
        );
        editor = sharedPreferences.edit();
    }

    /**
     * Reads and sets the flag in one step. The first call finds no flag, stores true and returns
     * false; later calls return true while the flag stays set. The caller therefore gets the
     * reward exactly once.
     */
    private boolean isCheckedIn(){
        boolean checkedIn = sharedPreferences.getBoolean(getString(R.string.checkin), false);
        if(checkedIn){
            return true;
        }
        else{
            editor.putBoolean(getString(R.string.checkin), true);
            editor.commit();
            return false;
        }
    }

    /**
     * The prompt appears only until the user makes any choice, because every exit from
     * askForReferralCode sets the done flag.
     */
    private void launchReferMain(Context context){
        if(!checkReferralCodeSetDone()){
            askForReferralCode(context);
        }
        else{
            launchReferActivity(context);
        }
    }

    /**
     * Opens a two-stage, non-cancelable dialog. Yes opens a text input; No, Cancel and OK all mark
     * the prompt done and open the referral screen. An entered code is also sent to
     * incrementOnServer.
     */
    private void askForReferralCode(Context context){

        new LovelyStandardDialog(context)
                .setCancelable(false)
                .setTitle(R.string.referral_code_msg)
                .setTopTitle(getString(R.string.hey))
                .setTopColorRes(R.color.rainbowDashBlue)
                .setTopTitleColor(getResources().getColor(R.color.white))
                .setButtonsColor(getResources().getColor(R.color.black))
                .setPositiveButton(getString(R.string.yes_msg), new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View yesView) {
                        new LovelyTextInputDialog(yesView.getContext(), R.style.DialogueTheme)
                                .setTopColorRes(R.color.rainbowDashBlue)
                                .setTitle(getString(R.string.enter_referral_code))
                                .setTopTitle(getString(R.string.hey))
                                .setCancelable(false)
                                .setInputFilter(getString(R.string.referral_code_error), new LovelyTextInputDialog.TextFilter() {
                                    @Override
                                    public boolean check(String text) {
                                        // Accepts exactly 10 word characters (letters, digits,
                                        // underscore), the same length as the codes made on the
                                        // landing screen. For example, "abc_123XYZ" passes and
                                        // "abc-123XYZ" fails on the hyphen.
                                        return text.matches("^\\w{10,10}$");
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setReferralCodeSetDone();
                                        launchReferActivity(v.getContext());
                                    }
                                })
                                .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                                    @Override
                                    public void onTextInputConfirmed(String text) {
                                        setReferralCodeSetDone();
                                        // The server update is fire-and-forget: the referral
                                        // screen opens without waiting for the query.
                                        incrementOnServer(text);
                                        launchReferActivity(yesView.getContext());
                                    }
                                })
                                .show();
                    }
                })
                .setNegativeButton(getString(R.string.no_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReferralCodeSetDone();
                        launchReferActivity(v.getContext());
                    }
                })
                .show();
    }

    /**
     * Finds the first referral object whose code column matches the entered text as a pattern,
     * using modifiers from a resource. It adds 1 to that object's total referrals, where getInt
     * gives 0 for a missing value, so the first referral stores 1. The input filter allows only
     * word characters, so the pattern carries no regex metacharacters. The save is queued with
     * saveEventually.
     */
    private void incrementOnServer(String referralCode){
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                getString(R.string.parse_refer_object)
        );
        query.whereMatches(
                getString(R.string.parse_refer_object_coulumn_code),
                referralCode,
                getString(R.string.parse_query_match_identifier)
        );
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if(e == null && object != null){
                    object.put(
                        getString(R.string.parse_refer_object_coulumn_total_referrals),
                        object.getInt(
                                getString(R.string.parse_refer_object_coulumn_total_referrals)
                        ) + 1
                    );
                    object.saveEventually();
                }
            }
        });
    }

    /**
     * Starts with the success texts and switches to the failure texts when already checked in. For
     * example, on the first tap, stored coins of 40 with a checkin_coins value of 10 become 50,
     * and the header shows 50.
     */
    private void doCheckIn(Context context){
        String title = getString(R.string.nice_msg);
        String msg = getString(R.string.success_checkin);
        if(isCheckedIn()){
            title = getString(R.string.oops_msg);
            msg = getString(R.string.unsuccess_checkin);
        }
        else{
            changeCoins(getResources().getInteger(R.integer.checkin_coins));
            resetHeader();
        }
        showCheckInPopup(context, msg, title);
    }

    private void showCheckInPopup(Context context, String message, String title){
        new LovelyStandardDialog(context)
                .setCancelable(false)
                .setTopTitle(title)
                .setMessage(message)
                .setTopColorRes(R.color.rainbowDashBlue)
                .setTopTitleColor(getResources().getColor(R.color.white))
                .setButtonsColor(getResources().getColor(R.color.black))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The weak reference and the isFinishing check keep the ad from being
                        // shown on top of an activity that is gone or closing.
                        if(mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()){
                            showAd();
                        }
                    }
                })
                .show();
    }

    /**
     * Adds amount to the stored balance, treating a missing key as 0, commits it and returns the
     * new total; for example, 40 plus 10 stores and returns 50.
     */
    private int changeCoins(int amount){
        int newValue = sharedPreferences.getInt(getString(R.string.coins), 0) + amount;
        editor.putInt(
                getString(R.string.coins),
                newValue
        );
        editor.commit();
        return newValue;
    }

    private void setReferralCodeSetDone(){
        editor.putBoolean(
                getString(R.string.refer_code_set_done),
                true
        );
        editor.commit();
    }

    private boolean checkReferralCodeSetDone(){
        return sharedPreferences.getBoolean(
                getString(R.string.refer_code_set_done),
                false
        );
    }

    private void checkInternetConnection(){
        // Returns without showing anything when a network is present. Otherwise it shows a
        // non-cancelable popup whose button runs this check again.
        if(!checkConnectivity())
            showInternetPopup();
    }

    private boolean checkConnectivity()
    {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        // A null active network means there is no connection at all; a network that is still
        // connecting counts as connected.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        }
        else
            return true;
    }

    private void showInternetPopup()
    {
        new LovelyStandardDialog(this)
                .setTopTitle(getString(R.string.msg_oops))
                .setCancelable(false)
                .setMessage(getString(R.string.internet_error))
                .setTopColorRes(R.color.rainbowDashBlue)
                .setTopTitleColor(getResources().getColor(R.color.white))
                .setButtonsColor(getResources().getColor(R.color.black))
                .setPositiveButton(getString(R.string.try_again), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        checkInternetConnection();
                    }
                })
                .show();
    }
}
