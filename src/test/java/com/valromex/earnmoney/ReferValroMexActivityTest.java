/*
 * Checks that server referrals become spins exactly once per referral. A Refer row is created over
 * REST, and the same code is stored locally before each launch. Each open waits for the server
 * total to show, then compares the spin quota. The share button must offer a send intent that
 * carries the code.
 */
package com.valromex.earnmoney;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.valromex.earnmoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferValroMexActivityTest {

    /**
     * One fresh code per test class keeps its server row separate from earlier runs.
     */
    private static final String CODE = newCode();

    /**
     * Each call starts a new activity, so each one fetches and credits again; it returns once the
     * shown total equals the expected text.
     */
    private ReferValroMexActivity openShowing(final String referrals) throws Exception {
        final ReferValroMexActivity refer = Robolectric.buildActivity(ReferValroMexActivity.class).setup().get();
        assertEquals(CODE, ((TextView) refer.findViewById(R.id.refer_code)).getText().toString());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return referrals.equals(((TextView) refer.findViewById(R.id.total_referrals)).getText().toString());
            }
        });
        return refer;
    }

    private static int spins() {
        return prefs().getInt(string(R.string.spin_quota), 0);
    }

    @Test
    public void referralsOnServerBecomeSpinsOnce() throws Exception {
        String id = createRefer(CODE, 2);
        prefs().edit().putString(string(R.string.shared_pref_key_refer_code), CODE).commit();
        ReferValroMexActivity refer = openShowing("2");
        int share = refer.getResources().getInteger(R.integer.spins_per_referral);
        // Robolectric starts each test with empty preferences, so two referrals give exactly 2 *
        // share spins.
        assertEquals(2 * share, spins());

        openShowing("2");
        // Reopening with the same total must add nothing.
        assertEquals(2 * share, spins());

        updateRefer(id, 3);
        openShowing("3");
        // Raising the total to 3 credits only the one new referral, for 3 * share in all.
        assertEquals(3 * share, spins());

        refer.findViewById(R.id.share).performClick();
        // The share goes through a chooser, which carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(CODE));
    }
}
