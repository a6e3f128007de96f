/*
 * Shows the user's stored referral code, offers it through a share chooser, and turns new
 * referrals into spins. onCreate opens the preferences first, then reads the code and binds the
 * views. Only when a code exists does it query Parse for the first row whose code column matches.
 * The Parse callback shows the row's referral total and passes it to creditReferrals.
 * creditReferrals adds spins only for referrals beyond the count it last stored in the same
 * preferences.
 */
package com.valromex.earnmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Shows the user's own referral code and how many friends used it, and turns the referrals not
 * credited yet into spins.
 */
public class ReferValroMexActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; totalReferrals gets a value only from the Parse callback, so it keeps its
     * layout text when the query fails or finds no row.
     */
    TextView referCode;
    TextView totalReferrals;
    FancyButton share;

    /**
     * Opened once by initializeSharedPreferences; the editor writes the spin quota and the
     * credited count in creditReferrals.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Read once in onCreate and empty when no code is stored; both the share text and the server
     * query use it.
     */
    String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_free_refer);

        // Must run before the read below and before any credit, since both use the preferences and
        // editor set here.
        initializeSharedPreferences();

        referCode = findViewById(R.id.refer_code);
        totalReferrals = findViewById(R.id.total_referrals);
        share = findViewById(R.id.share);

        // The "" default turns a missing key into an empty code, not null, so the isEmpty check
        // below cannot throw.
        code = sharedPreferences.getString(getString(R.string.shared_pref_key_refer_code), "");
        referCode.setText(code);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCode();
            }
        });

        if (!code.isEmpty()) {
            fetchReferrals();
        }
    }

    private void initializeSharedPreferences() {
        // The file name comes from app_name and the mode from an integer resource; the tests open
        // the same file to seed and check values.
        sharedPreferences = getSharedPreferences(
                getString(R.string.app_name),
                getResources().getInteger(R.integer.private_mode)
        );
        editor = sharedPreferences.edit();
    }

    private void shareCode() {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, code));
        startActivity(Intent.createChooser(intent, null));
    }

    private void fetchReferrals() {
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                getString(R.string.parse_refer_object)
        );
        // The code is matched as a regular expression, with modifiers taken from a string
        // resource, against the code column.
        query.whereMatches(
                getString(R.string.parse_refer_object_coulumn_code),
                code,
                getString(R.string.parse_query_match_identifier)
        );
        // Only the first matching row is used, and the callback runs on the main thread, so the
        // view can be set directly.
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null && object != null) {
                    int total = object.getInt(
                            getString(R.string.parse_refer_object_coulumn_total_referrals)
                    );
                    totalReferrals.setText(String.valueOf(total));
                    creditReferrals(total);
                }
            }
        });
    }

    /**
     * Each referral counted on the server since the last visit earns spins_per_referral spins,
     * once.
     */
    private void creditReferrals(int total) {
        // Defaults to 0, so the first successful fetch credits every referral on the row.
        int credited = sharedPreferences.getInt(
                getString(R.string.shared_pref_key_referrals_credited), 0
        );
        // A total equal to or below the stored count adds nothing, and a shrinking server total
        // never lowers the stored count.
        if (total > credited) {
            // Example: quota 4, credited 2, total 3 and spins_per_referral 5 give 4 + (3 - 2) * 5
            // = 9.
            int spins = sharedPreferences.getInt(getString(R.string.spin_quota), 0)
                    + (total - credited) * getResources().getInteger(R.integer.spins_per_referral);
            editor.putInt(getString(R.string.spin_quota), spins);
            // Storing the total is what keeps a later visit with the same total from paying again.
            editor.putInt(getString(R.string.shared_pref_key_referrals_credited), total);
            editor.commit();
        }
    }
}
