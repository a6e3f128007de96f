/*
 * Helpers shared by the screen tests. string and prefs reach the app's resources and the same
 * preferences file the activities use. find, dialog, shows and click locate and press views inside
 * the latest dialog. idleUntil pumps the main looper until a condition holds. The REST helpers
 * create, update and query server rows with the master key, so the tests can seed and verify data
 * without going through the app.
 */
package com.valromex.earnmoney;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: preferences, dialogs, waiting for Parse, and the server's REST API. */
final class TestSupport {

    /**
     * Base of the local Parse server's classes endpoint; each class name or row path is appended
     * to it.
     */
    private static final String SERVER = "http://localhost:1337/parse/classes/";
    /**
     * The environment variable wins when set; otherwise a built-in default key is used.
     */
    private static final String MASTER_KEY = System.getenv().containsKey("PARSE_MASTER_KEY")
            ? System.getenv("PARSE_MASTER_KEY") : "earnmoney-master";

    private TestSupport() {
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, and the name matches the app's own file, so seeded values are
        // what the activities read.
        return app.getSharedPreferences(app.getString(R.string.app_name), 0);
    }

    /** The first view under root that shows exactly this text, or is of this class; or null. */
    static View find(View root, Object textOrClass) {
        // A Class argument matches by type; anything else matches only a TextView with exactly
        // that text.
        if (textOrClass instanceof Class ? ((Class<?>) textOrClass).isInstance(root)
                : root instanceof TextView && textOrClass.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The search is depth-first and stops at the first match in child order.
                View found = find(((ViewGroup) root).getChildAt(i), textOrClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog, which must be showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            // Fails when no dialog exists or the latest one has been dismissed.
            fail("no dialog is showing");
        }
        return dialog;
    }

    static boolean shows(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text) != null;
    }

    static void click(Dialog dialog, String text) {
        // Throws if no view shows the text; the idle lets handlers posted by the click run before
        // the test goes on.
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Parse delivers its callbacks, until done holds (20 s at most). */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // The deadline is 20 s of wall time, polled every 50 ms, because the Parse server replies
        // on real threads.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check delivers any Parse callbacks queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    static String newCode() {
        // The UUID minus its dashes is 32 hex characters, so the code is ten characters from 0-9
        // and A-F.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
    }

    /** Saves a Refer row with the master key and returns its object id. */
    static String createRefer(String code, int totalReferrals) throws Exception {
        JSONObject row = new JSONObject().put("code", code).put("total_referrals", totalReferrals);
        return new JSONObject(rest("POST", "Refer", row)).getString("objectId");
    }

    static void updateRefer(String id, int totalReferrals) throws Exception {
        rest("PUT", "Refer/" + id, new JSONObject().put("total_referrals", totalReferrals));
    }

    /** The rows of a class that match a where clause, or all of them for null. */
    static JSONArray query(String className, JSONObject where) throws Exception {
        // The where clause is sent as URL-encoded JSON; null queries the whole class.
        String path = className + (where == null ? "" : "?where=" + URLEncoder.encode(where.toString(), "UTF-8"));
        return new JSONObject(rest("GET", path, null)).getJSONArray("results");
    }

    private static String rest(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", string(R.string.parse_application_id));
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        // Only POST and PUT carry a JSON body; GET sends headers alone.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        // getInputStream throws on an HTTP error status, so server failures surface as test
        // exceptions.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
