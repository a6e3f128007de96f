/*
 * Follows first launch through the consent check to the main screen. Clicking with the box
 * unchecked must only toast. Clicking with it checked must store a new code, clear the
 * first-launch flag, start the main screen and save the code on the server. A second launch then
 * skips straight to the main screen.
 */
package com.valromex.earnmoney;

import android.content.Intent;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.valromex.earnmoney.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandValroMexActivityTest {

    @Test
    public void firstLaunchNeedsConsentThenStoresReferralCodeLocallyAndOnServer() throws Exception {
        LandValroMexActivity land = Robolectric.buildActivity(LandValroMexActivity.class).setup().get();

        ((CheckBox) land.findViewById(R.id.checkBox1)).setChecked(false);
        // With consent unchecked the click must toast and store nothing: the activity keeps
        // running and no code exists yet.
        land.findViewById(R.id.btn).performClick();
        assertEquals(string(R.string.terms_error), ShadowToast.getTextOfLatestToast());
        assertFalse(land.isFinishing());
        assertNull(prefs().getString(string(R.string.shared_pref_key_refer_code), null));

        ((CheckBox) land.findViewById(R.id.checkBox1)).setChecked(true);
        land.findViewById(R.id.btn).performClick();
        final String code = prefs().getString(string(R.string.shared_pref_key_refer_code), null);
        // The code must be exactly ten characters, each one from the saltchars resource, which is
        // used here as a regex character class.
        assertTrue(code.matches("[" + string(R.string.saltchars) + "]{10}"));
        assertFalse(prefs().getBoolean(string(R.string.shared_pref_key_first_launch), true));
        assertStartsMainAndFinishes(land);

        // The server save runs in the background, so the test polls until exactly one Refer row
        // carries the code.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return query("Refer", new JSONObject().put("code", code)).length() == 1;
            }
        });

        // The first-launch flag is already false here, so a fresh activity goes straight to the
        // main screen.
        assertStartsMainAndFinishes(Robolectric.buildActivity(LandValroMexActivity.class).setup().get());
    }

    private static void assertStartsMainAndFinishes(LandValroMexActivity land) {
        Intent next = shadowOf(land).getNextStartedActivity();
        assertEquals(MainValroMexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(land.isFinishing());
    }
}
