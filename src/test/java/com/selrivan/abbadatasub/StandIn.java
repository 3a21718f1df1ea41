package com.selrivan.abbadatasub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: accounts on the stand-in vendor API, the log-in flow, and waiting for the app's answers. */
final class StandIn {

    static final String PASSWORD = "secret12";
    static final String PIN = "2468";
    /**
     * Numbers the accounts of this JVM: user1, user2 and so on. VendorApi keeps every account
     * until the JVM ends, so the count must never restart.
     */
    private static int accounts;

    /** Signs a new account up through the app's sign-up URL; its username. */
    static String signUp() throws Exception {
        // For n = 7 this gives "user7", last name "Obi7" and phone "08030000007", all unique per
        // account. VendorApi rejects a second account with the same username, email or phone.
        int n = ++accounts;
        String username = "user" + n;
        String answer = post(RuntimeEnvironment.getApplication().getString(R.string.registerUrl), "firstname", "Ada",
                "lastname", "Obi" + n, "username", username, "email", username + "@mail.example",
                "phone", String.format("0803%07d", n), "kyc", "nin", "nin", "12345678901",
                "password", PASSWORD, "cpassword", PASSWORD, "ref", "", "submit", "true");
        // The server's answer goes into the failure message.
        assertTrue(answer, answer.contains("Registration successful"));
        return username;
    }

    /** The account's token, from the log-in URL. */
    static String token(String username) throws Exception {
        String answer = post(RuntimeEnvironment.getApplication().getString(R.string.loginUrl), "username", username, "password", PASSWORD);
        return new org.json.JSONObject(answer).getString("token");
    }

    /** The bank transfer that funds a wallet: only tests and people make it, never the app. */
    static void fund(String account, String amount) throws Exception {
        // The account may be a username or an account number. Only a positive amount is accepted.
        assertTrue(post("https://vendor-api.example/stand-in/fund", "account", account, "amount", amount).contains("funded"));
    }

    /** Buys ₦100 of MTN airtime for the number through the airtime URL, with the account's token. */
    static void buyAirtime(String token, String number) throws Exception {
        // The token is sent without a "Token " prefix. VendorApi strips the prefix only when it is
        // present, so either form works.
        String answer = postWithToken(RuntimeEnvironment.getApplication().getString(R.string.airtimeUrl), token,
                "mNetwork", "mtn", "amount", "100", "mobileNumber", number, "submit", "Buy");
        assertTrue(answer, answer.contains("You have purchased"));
    }

    static String post(String url, String... keysAndValues) throws Exception {
        return postWithToken(url, null, keysAndValues);
    }

    /** Posts a form as the app does, with the log-in token as Authorization when one is given. */
    static String postWithToken(String url, String token, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Keys and values alternate, and an odd count throws at the last key. Only values are
        // URL-encoded, so keys must already be form-safe.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Asking for output turns the request into a POST.
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx answer, such as VendorApi's 404 for an unknown path, throws here instead of
        // returning the body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Like Runnable, but the steps may throw checked exceptions.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps as with no network: every HTTPS connection that they open fails. */
    static void offline(Steps steps) throws Exception {
        // The swap is JVM-wide, and it reaches only connections opened while it is in place. Plain
        // HTTP is unaffected.
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNothing = SSLContext.getInstance("TLS");
        trustsNothing.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
        try {
            steps.run();
        } finally {
            // Restored even when the steps fail, so later tests are online again.
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
    }

    /** Runs the main looper until the condition holds: Volley answers on it from its own threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about ten seconds plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Runs the main looper for a while, so that answers still on the way arrive. */
    static void idleFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another of the given type, and starts it from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // An array holds the intent because the lambda cannot assign a local. The intent that
        // ended the wait is taken off the queue.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Built from the intent itself, so the started screen receives its extras.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs the user in through the log-in screen and sets the PIN that the purchase sheets ask for. */
    static HomeActivity signIn(String username) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext_phone, username);
        type(login, R.id.edittext_password, PASSWORD);
        click(login, R.id.button_login);
        // Login leads to the PIN screen, and saving the PIN leads to HomeActivity. That happens
        // only while the preferences hold no PIN, as PinActivityTest shows.
        return next(savePin(next(login, PinActivity.class)), HomeActivity.class);
    }

    /** Saves PIN on the PIN screen. */
    static PinActivity savePin(PinActivity pin) {
        type(pin, R.id.pinInput, PIN);
        type(pin, R.id.confirmPinInput, PIN);
        click(pin, R.id.submitButton);
        return pin;
    }

    static SharedPreferences sp() {
        // The same private "sp" file that the app's assertions read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp", Activity.MODE_PRIVATE);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The message of the app's Abdialog, once one shows; then presses its OK. */
    static String dialogMessage() throws InterruptedException {
        Dialog[] shown = new Dialog[1];
        // Requires a showing dialog with a message view. Progress dialogs and dialogs already
        // dismissed are therefore passed over.
        await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.txt_msg) != null);
        String message = ((TextView) shown[0].findViewById(R.id.txt_msg)).getText().toString();
        shown[0].findViewById(R.id.okay_button).performClick();
        return message;
    }

    /** Types the PIN on the keypad of the PIN sheet that is showing. */
    static void enterPin(String pin) {
        // The PIN sheet must be the latest dialog. If another dialog lies on top, the keypad
        // lookup fails.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View keypad = sheet.findViewById(R.id.mPinLockView);
        assertNotNull(keypad);
        for (char digit : pin.toCharArray()) {
            // withText gives null for a digit that no key shows, and the click then throws.
            withText(keypad, String.valueOf(digit)).performClick();
        }
    }

    /** The first view under root that shows the text. */
    static View withText(View root, String text) {
        // Depth-first in child order, so the first match wins when two views show the same text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
