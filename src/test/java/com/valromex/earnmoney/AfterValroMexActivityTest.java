/*
 * Checks the screen shown after a redemption against the server's config row. The test reads the
 * first Config row over REST and starts the activity. It waits until the Parse-loaded content is
 * visible, then compares the texts and checks that the second button closes the screen.
 */
package com.valromex.earnmoney;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.valromex.earnmoney.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AfterValroMexActivityTest {

    @Test
    public void showsServersConfigMessage() throws Exception {
        // A null where clause returns every Config row; only the first is compared, so at least
        // one must exist.
        JSONObject config = query("Config", null).getJSONObject(0);
        final AfterValroMexActivity after = Robolectric.buildActivity(AfterValroMexActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scroll view becomes visible once the config has arrived, which is also when
                // the progress bar is expected to be gone.
                return after.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, after.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(config.getString("header"), ((TextView) after.findViewById(R.id.final_msg_header)).getText().toString());
        assertEquals(config.getString("msg"), ((TextView) after.findViewById(R.id.final_msg)).getText().toString());

        after.findViewById(R.id.btn_2).performClick();
        assertTrue(after.isFinishing());
    }
}
