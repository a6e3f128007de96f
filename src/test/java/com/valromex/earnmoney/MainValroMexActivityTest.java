/*
 * Drives the main screen against stored counters, the network state and the server. Coins and
 * spins are seeded in preferences before launch, because the header reads them at start. Check-in
 * pays once, shows a success dialog and then the ad dialog, while a second check-in pays nothing.
 * Offline, the internet popup is shown again on each retry until a network comes back. The
 * referral question either takes a friend's code, checked against the server without regard to
 * case, or goes straight to the refer screen, and it is asked only once.
 */
package com.valromex.earnmoney;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.valromex.earnmoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainValroMexActivityTest {

    private int coins() {
        return prefs().getInt(string(R.string.coins), 0);
    }

    private MainValroMexActivity launch() {
        return Robolectric.buildActivity(MainValroMexActivity.class).setup().get();
    }

    /**
     * Besides the started screen, the refer_code_set_done flag must be set; that flag is what
     * suppresses the question on later clicks.
     */
    private static void assertStartedRefer(MainValroMexActivity main) {
        assertEquals(ReferValroMexActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean(string(R.string.refer_code_set_done), false));
    }

    @Test
    public void headerShowsStoredSpinsAndCoinsAndCheckInPaysOnce() {
        prefs().edit().putInt(string(R.string.spin_quota), 3).putInt(string(R.string.coins), 50).commit();
        MainValroMexActivity main = launch();
        assertEquals("3", ((TextView) main.findViewById(R.id.spins)).getText().toString());
        assertEquals("50", ((TextView) main.findViewById(R.id.coins)).getText().toString());

        main.findViewById(R.id.reward).performClick();
        // Example: 50 seeded coins plus checkin_coins is what both the preference and the header
        // must show.
        int paid = 50 + main.getResources().getInteger(R.integer.checkin_coins);
        assertEquals(paid, coins());
        assertEquals(String.valueOf(paid), ((TextView) main.findViewById(R.id.coins)).getText().toString());
        assertTrue(shows(dialog(), string(R.string.success_checkin)));
        click(dialog(), string(R.string.ok));
        // Confirming the success dialog leads to the ad, whose dialog message is "Ad".
        assertTrue(shows(dialog(), "Ad"));

        // A second check-in leaves the coins unchanged and shows the unsuccessful message instead.
        main.findViewById(R.id.reward).performClick();
        assertEquals(paid, coins());
        assertTrue(shows(dialog(), string(R.string.unsuccess_checkin)));
    }

    @Test
    public void offlineResumeShowsInternetPopupUntilOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later; setting null makes the device look offline at
        // launch.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        Dialog popup = dialog();
        assertTrue(shows(popup, string(R.string.internet_error)));

        // Retrying while still offline must open a new popup, not reuse the old one.
        click(popup, string(R.string.try_again));
        Dialog again = dialog();
        assertNotSame(popup, again);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(again, string(R.string.try_again));
        // Once online, retrying opens no further dialog, so the latest dialog is still the one
        // clicked.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void friendsReferralCodeCountsOnServerCaseBlind() throws Exception {
        // A fresh code and a server row with zero referrals keep each run separate from earlier
        // rows.
        final String code = newCode();
        final String id = createRefer(code, 0);
        MainValroMexActivity main = launch();

        main.findViewById(R.id.refer).performClick();
        click(dialog(), string(R.string.yes_msg));
        Dialog input = dialog();
        EditText text = (EditText) find(input.getWindow().getDecorView(), EditText.class);
        // Dropping the first character makes the code wrong, so the input shows an error and stays
        // open.
        text.setText(code.substring(1).toLowerCase());
        click(input, main.getString(android.R.string.ok));
        assertEquals(string(R.string.referral_code_error), text.getError().toString());
        assertTrue(input.isShowing());

        // The full code in lower case is accepted, which shows that the server match ignores case.
        text.setText(code.toLowerCase());
        click(input, main.getString(android.R.string.ok));
        assertFalse(input.isShowing());
        assertStartedRefer(main);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The accepted code must raise that row's total_referrals from 0 to 1.
                return query("Refer", new JSONObject().put("objectId", id))
                        .getJSONObject(0).getInt("total_referrals") == 1;
            }
        });
    }

    @Test
    public void noReferralCodeGoesToReferScreenAndIsNotAskedAgain() {
        MainValroMexActivity main = launch();
        main.findViewById(R.id.refer).performClick();
        click(dialog(), string(R.string.no_msg));
        assertStartedRefer(main);

        // After the reset a null latest dialog proves the second click asked nothing.
        ShadowDialog.reset();
        main.findViewById(R.id.refer).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertStartedRefer(main);
    }
}
