/*
 * Checks that each of the four option rows starts its intent. The rows are a privacy-policy view,
 * a store page built from the package name, and two mail rows. When no activity can handle the
 * mail intent, a toast appears instead.
 */
package com.valromex.earnmoney;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valromex.earnmoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsValroMexActivityTest {

    @Test
    public void eachRowStartsItsIntent() {
        OptionsValroMexActivity options = Robolectric.buildActivity(OptionsValroMexActivity.class).setup().get();
        ListView list = (ListView) options.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());

        // Row 0 opens the privacy URL with ACTION_VIEW.
        list.performItemClick(null, 0, 0);
        Intent privacy = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(string(R.string.privacy_policy_url), privacy.getDataString());

        // Row 1 points at the market URL with this app's package name appended.
        list.performItemClick(null, 1, 1);
        assertEquals(string(R.string.market_url) + options.getPackageName(),
                shadowOf(options).getNextStartedActivity().getDataString());

        // Rows 2 and 3 both send mail to the single address resource.
        for (int row = 2; row <= 3; row++) {
            list.performItemClick(null, row, row);
            Intent mail = shadowOf(options).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{string(R.string.mail_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
        // While the intents resolve, no fallback toast appears.
        assertNull(ShadowToast.getLatestToast());

        // With activity checking on, Robolectric makes startActivity throw when nothing resolves
        // the intent, so row 2 must show the fallback toast.
        shadowOf(options.getApplication()).checkActivities(true);
        list.performItemClick(null, 2, 2);
        assertEquals("Not able to launch gmail", ShadowToast.getTextOfLatestToast());
    }
}
