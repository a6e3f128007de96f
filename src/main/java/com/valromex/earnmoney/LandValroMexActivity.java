/*
 * Gates the first launch. When the first-launch flag is already false, it goes straight to the
 * main activity; otherwise it shows a consent screen with a privacy-policy link and a pre-checked
 * box. Pressing the button while the box is ticked clears the flag, creates a random 10-character
 * referral code, commits both to shared preferences and queues the code for saving on Parse. It
 * then opens the main activity. The preferences and editor are set up first in onCreate because
 * both the early check and storeReferralCode depend on them.
 */
package com.valromex.earnmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseObject;

import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

public class LandValroMexActivity extends AppCompatActivity
{
    TextView textView;
    FancyButton fancyButton;
    CheckBox checkbox;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initializeSharedPreferences();
        // A missing key defaults to true, so a fresh install counts as a first launch; only
        // storeReferralCode writes false. The return skips setting a layout on an activity that
        // launchApp has already finished.
        if(sharedPreferences.getBoolean(
                getString(R.string.shared_pref_key_first_launch),
                true) == false){
            launchApp();
            return;
        }

        setContentView(R.layout.activity_pay_free_land);

        fancyButton = findViewById(R.id.btn);
        checkbox = findViewById(R.id.checkBox1);

        checkbox.setText("");
        checkbox.setChecked(true);
        textView = findViewById(R.id.textView2);
        // Html.fromHtml together with the LinkMovementMethod below makes the anchor tappable, so
        // it opens the policy URL.
        textView.setText(Html.fromHtml("I have read and agree to the " +
                        "<a href='" + getString(R.string.privacy_policy_url) + "'>PRIVACY POLICY</a>"
        ));
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        fancyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(validate()){
                    storeReferralCode();
                    launchApp();
                }
            }
        });
    }

    private void storeReferralCode(){
        // Clearing the flag and saving the code in one commit means a later launch skips this
        // screen and keeps the same code.
        editor.putBoolean(
                getString(R.string.shared_pref_key_first_launch),
                false
        );
        String referralCode = getSaltString();
        editor.putString(
                getString(R.string.shared_pref_key_refer_code),
                referralCode
        );
        // commit writes synchronously, so both values are on disk before the next activity starts.
        editor.commit();
        storeInParse(referralCode);
    }

    private boolean validate(){
        if(!checkbox.isChecked()){
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.terms_error),
                    Toast.LENGTH_SHORT
            ).show();
            return false;
        }
        return true;
    }

    private void initializeSharedPreferences(){
        sharedPreferences = getSharedPreferences(
                getString(R.string.app_name),
                getResources().getInteger(R.integer.private_mode)
        );
        editor = sharedPreferences.edit();
    }

    private void launchApp(){
        startActivity(new Intent(getApplicationContext(), MainValroMexActivity.class));
        finish();
    }

    private void storeInParse(String referralCode){
        ParseObject object = new ParseObject(getString(R.string.parse_refer_object));
        object.put(getString(R.string.parse_refer_object_coulumn_code), referralCode);
        // saveEventually queues the save and retries it once the network is available, so a first
        // launch made offline still goes ahead.
        object.saveEventually();
    }

    /**
     * Picks 10 characters from the resource alphabet. nextFloat is in [0,1), so the index runs
     * from 0 to length-1; for example, with 36 characters a float of 0.5 gives index 18.
     */
    private String getSaltString() {
        String SALTCHARS = getString(R.string.saltchars);
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 10) {
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }
}
