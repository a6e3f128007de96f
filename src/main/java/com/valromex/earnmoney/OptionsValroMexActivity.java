/*
 * Lists four entries: privacy policy, rating, contact and issue reporting. The tapped position
 * picks a method that starts an outside activity. The policy and rating entries open URLs built
 * from resources, and rating falls back to a browser URL when no app handles the store URI.
 * Contact and report build a send intent limited to a single mail app package, with a fresh random
 * 10-character reference id in the body. If that app cannot be launched, a toast appears instead.
 */
package com.valromex.earnmoney;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Random;

public class OptionsValroMexActivity extends AppCompatActivity {

    ListView listView;

    private void privacyPolicy(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                getString(R.string.privacy_policy_url)
        ));
        startActivity(intent);
    }

    private void rateApplication(){
        try
        {

            // The store URL resource is joined with this app's package name, so the page opened is
            // this app's own listing.
            Uri uri = Uri.parse(getString(R.string.market_url) + getPackageName());

            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // NO_HISTORY leaves the store page out of the back stack once the user leaves it.
            // NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task, so returning
            // lands back on this list.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            startActivity(goToMarket);

        }
        catch (ActivityNotFoundException e)
        {
            // Reached when no installed app handles the store URI; the browser URL with the same
            // package name is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.market_url_browser) + getPackageName())));
        }
    }

    private void launchContact(){
        // setPackage limits the send to one app. If that app is missing, startActivity throws
        // ActivityNotFoundException, which the catch below turns into a toast.
        Intent emailActivityintent = new Intent(Intent.ACTION_SEND)
                .setType("plain/text")
                .setPackage("com.google.android.gm")
                .putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_address) })
                .putExtra(Intent.EXTRA_SUBJECT, "Valromex Support ")
                .putExtra(Intent.EXTRA_TEXT, "\n<!-- Write above this line -->\nRef Id:" + getSaltString());
        try {
            startActivity(emailActivityintent);
        } catch (Exception e) {
            Toast.makeText(this, "Not able to launch gmail", Toast.LENGTH_LONG).show();
        }
    }

    private void launchReportIssue(){
        Intent emailActivityintent = new Intent(Intent.ACTION_SEND)
                .setType("plain/text")
                .setPackage("com.google.android.gm")
                .putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_address) })
                .putExtra(Intent.EXTRA_SUBJECT, "Valromex Bug Report ")
                .putExtra(Intent.EXTRA_TEXT, "\n<!-- Write above this line -->\nRef Id:" + getSaltString());
        try {
            startActivity(emailActivityintent);
        } catch (Exception e) {
            Toast.makeText(this, "Not able to launch gmail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same 10-character picker as the landing screen, but the id is not stored, so each
     * message gets a new one. nextFloat is in [0,1), so the index stays below the alphabet length.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_free_common);

        listView = findViewById(R.id.list);

        String[] values = new String[] {
                getString(R.string.privacy_policy),
                getString(R.string.rate_us),
                getString(R.string.contact_us),
                getString(R.string.report_issue)
        };

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, values);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The positions must follow the order of the values array above; an extra entry
                // without a branch here would do nothing when tapped.
                if(position == 0){
                    privacyPolicy();
                }
                else if(position == 1){
                    rateApplication();
                }
                else if(position == 2){
                    launchContact();
                }
                else if(position == 3){
                    launchReportIssue();
                }
            }
        });
    }
}
