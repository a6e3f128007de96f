/*
 * Covers the redeem grid and the payout form. The grid lays out eight tiles and loads an image
 * into each. A tile with too few coins shows an error, and an affordable tile passes its type and
 * coin key to the form. The form checks a phone number or an email address, depending on the type.
 * It deducts the tile's coins only when it moves on to the after-redemption screen.
 */
package com.valromex.earnmoney;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.valromex.earnmoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedeemValroMexActivityTest {

    private static int coins() {
        return prefs().getInt(string(R.string.coins), 0);
    }

    private static void setCoins(int coins) {
        prefs().edit().putInt(string(R.string.coins), coins).commit();
    }

    @Test
    public void gridLoadsEightTilesAndChecksCoins() throws Exception {
        // 9999 coins is not enough for tile 0, which must show the error_msg_10000 message and
        // start nothing.
        setCoins(9999);
        RedeemValroMexActivity redeem = Robolectric.buildActivity(RedeemValroMexActivity.class).setup().get();
        final GridView grid = (GridView) redeem.findViewById(R.id.list);
        assertEquals(8, grid.getChildCount());
        // Polls until every tile's progress bar is gone, that is, until all images have loaded.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (grid.getChildAt(i).findViewById(R.id.progress_bar).getVisibility() != View.GONE) {
                        return false;
                    }
                }
                return true;
            }
        });

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(shows(dialog(), string(R.string.error_msg_10000)));
        assertNull(shadowOf(redeem).getNextStartedActivity());

        // Coins exactly equal to coins_reward_2 are enough for tile 3, which must pass extra_pal
        // and the 20000 coin key, then close the grid.
        setCoins(redeem.getResources().getInteger(R.integer.coins_reward_2));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent process = shadowOf(redeem).getNextStartedActivity();
        assertEquals(ProcessValroMexActivity.class.getName(), process.getComponent().getClassName());
        assertEquals(string(R.string.extra_pal), process.getStringExtra(string(R.string.extra_redeem_key)));
        assertEquals(string(R.string.extra_coins_reward_20000), process.getStringExtra(string(R.string.extra_coins_key)));
        assertTrue(redeem.isFinishing());
    }

    /**
     * Opens the form as the grid would, with the redeem type and coin key as string extras.
     */
    private static ProcessValroMexActivity form(int type, int coinsKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessValroMexActivity.class)
                .putExtra(string(R.string.extra_redeem_key), string(type))
                .putExtra(string(R.string.extra_coins_key), string(coinsKey));
        return Robolectric.buildActivity(ProcessValroMexActivity.class, intent).setup().get();
    }

    /** Enters the text and submits; true when the form moved on to the After screen. */
    private static boolean submit(ProcessValroMexActivity process, String text) {
        ((EditText) process.findViewById(R.id.signinReferral)).setText(text);
        process.findViewById(R.id.btn_2).performClick();
        Intent next = shadowOf(process).getNextStartedActivity();
        // Success means the After screen was started; any other outcome counts as a rejection.
        boolean movedOn = next != null && next.getComponent().getClassName().equals(AfterValroMexActivity.class.getName());
        // Finishing and a cleared field error must both agree with the outcome, so a rejection
        // keeps the form open with an error.
        assertEquals(movedOn, process.isFinishing());
        assertEquals(movedOn, ((EditText) process.findViewById(R.id.signinReferral)).getError() == null);
        return movedOn;
    }

    @Test
    public void formChecksNumberOrEmailThenDeductsCoins() {
        setCoins(15000);
        ProcessValroMexActivity wallet = form(R.string.extra_tm, R.string.extra_coins_reward_10000);
        // Five digits are rejected and the 15000 coins stay; ten digits are accepted and 10000 is
        // deducted, leaving 5000.
        assertFalse(submit(wallet, "12345"));
        assertEquals(15000, coins());
        assertTrue(submit(wallet, "9876543210"));
        assertEquals(5000, coins());

        setCoins(25000);
        ProcessValroMexActivity mail = form(R.string.extra_flip, R.string.extra_coins_reward_20000);
        // The mail form rejects text that is not an address and keeps 25000; a valid address
        // deducts 20000, leaving 5000.
        assertFalse(submit(mail, "not-an-email"));
        assertEquals(25000, coins());
        assertTrue(submit(mail, "friend@example.com"));
        assertEquals(5000, coins());
    }
}
