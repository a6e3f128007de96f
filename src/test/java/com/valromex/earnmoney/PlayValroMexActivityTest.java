/*
 * Checks a spin against the counters kept in preferences. With spins left, one spin is used and
 * the landed number is added to the coins. Both header views are refreshed, and a dialog reports
 * the win or a zero result. With no spins left, the spin-over dialog appears and neither counter
 * moves.
 */
package com.valromex.earnmoney;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.valromex.earnmoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayValroMexActivityTest {

    private static void setCounters(int spins, int coins) {
        prefs().edit().putInt(string(R.string.spin_quota), spins).putInt(string(R.string.coins), coins).commit();
    }

    @Test
    public void spinUsesOneSpinAndAddsTheLandedNumber() {
        setCounters(2, 0);
        PlayValroMexActivity play = Robolectric.buildActivity(PlayValroMexActivity.class).setup().get();
        play.findViewById(R.id.spin).performClick();
        // The result is not immediate: no dialog exists right after the click.
        assertNull(ShadowDialog.getLatestDialog());
        // Advances 30 s of main-looper time so the spin can finish and report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // Starting from 0 coins, the stored total equals the landed number; the -1 default would
        // fail the header check if the key were missing.
        int coins = prefs().getInt(string(R.string.coins), -1);
        assertEquals(1, prefs().getInt(string(R.string.spin_quota), 0));
        assertEquals("1", ((TextView) play.findViewById(R.id.spins)).getText().toString());
        assertEquals(String.valueOf(coins), ((TextView) play.findViewById(R.id.coins)).getText().toString());
        Dialog result = dialog();
        if (coins == 0) {
            assertTrue(shows(result, string(R.string.unsuccessful_spin)));
        } else {
            // The win text is built as successful_spin, a space, the coin count, a space and
            // successful_spin_coins.
            assertTrue(shows(result, string(R.string.successful_spin) + " " + coins + " "
                    + string(R.string.successful_spin_coins)));
        }
    }

    @Test
    public void noSpinsLeftShowsSpinOver() {
        // Zero spins and 7 coins: after the click both values must be unchanged.
        setCounters(0, 7);
        PlayValroMexActivity play = Robolectric.buildActivity(PlayValroMexActivity.class).setup().get();
        play.findViewById(R.id.spin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shows(dialog(), string(R.string.spin_over_msg)));
        assertEquals(0, prefs().getInt(string(R.string.spin_quota), -1));
        assertEquals(7, prefs().getInt(string(R.string.coins), 0));
    }
}
