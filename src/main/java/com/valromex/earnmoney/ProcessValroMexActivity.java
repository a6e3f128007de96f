/*
 * Takes the contact detail for a redemption picked on the reward grid, then spends the coins for
 * it. onCreate reads the two keys from the launching intent and opens the shared preferences file.
 * A button tap runs validate, and only when it passes does redeemRewards deduct the matching
 * amount and launchAfterActivity move on.
 */
package com.valromex.earnmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Collects a phone number or email for a redemption, deducts the coins and moves on to
 * AfterValroMexActivity.
 */
public class ProcessValroMexActivity extends AppCompatActivity{

    EditText editText;

    FancyButton fancyButton;

    Bundle extras;
    /**
     * redeemKey decides which kind of input validate expects. coinsKey decides how many coins
     * redeemRewards deducts.
     */
    String redeemKey, coinsKey;

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_free_process);

        fancyButton = findViewById(R.id.btn_2);

        editText = findViewById(R.id.signinReferral);

        // Must be started with both the redeem-key and coins-key extras, as
        // RedeemValroMexActivity.launchProcessActivity does.
        extras = getIntent().getExtras();

        redeemKey = extras.getString(getString(R.string.extra_redeem_key));

        coinsKey = extras.getString(getString(R.string.extra_coins_key));


        initializeSharedPreferences();


        fancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(validate())
                {
                    // Deducts before launching. commit is synchronous, so the new balance is saved
                    // before the next screen opens.
                    redeemRewards();
                    launchAfterActivity();

                }
            }
        });
    }

    private void redeemRewards() {

        // Comparing the interned forms with == matches on string content. A coins key that
        // matches neither reward key deducts nothing.
        if(coinsKey != null && coinsKey.intern() == getString(R.string.extra_coins_reward_10000).intern())
        {
            reduceCoins(getResources().getInteger(R.integer.coins_reward_1));
        }
        else if(coinsKey != null && coinsKey.intern() == getString(R.string.extra_coins_reward_20000).intern())
        {
            reduceCoins(getResources().getInteger(R.integer.coins_reward_2));
        }

    }

    /**
     * No lower bound is applied here. The balance was checked against the same reward amount in
     * RedeemValroMexActivity before launch.
     */
    private void reduceCoins(int amount) {

        // Example: a balance of 25000 with an amount of 10000 stores 15000.
        int totalCoins = sharedPreferences.getInt(getString(R.string.coins), 0) - amount;
        editor.putInt(getString(R.string.coins), totalCoins);
       editor.commit();
    }

    private void initializeSharedPreferences() {

        sharedPreferences = getSharedPreferences(getString(R.string.app_name), getResources().getInteger(R.integer.private_mode));
        editor = sharedPreferences.edit();

    }

    private void launchAfterActivity() {

        Intent intent = new Intent(this, AfterValroMexActivity.class);
        startActivity(intent);
        // finish removes this form from the back stack, so the back button does not return to it.
        finish();

    }


    private boolean validate() {

        boolean valid = false;

        // Only the extra_tm key expects a mobile number. Every other redeem key expects an email
        // address.
        if(redeemKey.intern() == getString(R.string.extra_tm).intern())
        {
            String number = editText.getText().toString();
            // Only length is checked. "12345" fails with length 5, and any ten characters pass.
            if (number.isEmpty() || number.length()!=10) {
                editText.setError("Enter valid 10 digit mobile number");
            } else {
                valid = true;
                // Clears an error marker left by an earlier failed attempt.
                editText.setError(null);
            }

        }
        else {
            String email = editText.getText().toString();
            // matches() requires the whole input to fit Patterns.EMAIL_ADDRESS, so leading or
            // trailing extra text fails.
            if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                editText.setError("Enter a valid email address");
            } else {
                valid = true;
                editText.setError(null);
            }
        }


        return valid;

    }

}
