/*
 * Exercises the Playground SDK end to end against an in-process PlatformServer whose English
 * strings are "EN " plus each key. Playground.initialize must complete before the login dialog or
 * the repositories are usable. Its result and most dialog work arrive through the main looper, so
 * tests run the looper in a polling loop until a condition holds. Repository calls are made
 * blocking, and their first emission is compared with state kept on the server. The tests cover
 * login and registration, account, game and transaction repositories, token-guarded payments, and
 * the Kochava and AppsFlyer trackers.
 */
package com.zenvalor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Parcel;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.kochava.android.tracker.Feature;
import com.talbedor.realboxing.EngineTest;
import com.talbedor.realboxing.PlatformTest;
import com.zenvalor.common.metrics.EventMetrics;
import com.zenvalor.common.metrics.EventMetricsFactory;
import com.zenvalor.common.metrics.model.Exchange;
import com.zenvalor.common.metrics.tracker.AppsFlyerMetrics;
import com.zenvalor.common.metrics.tracker.KochavaMetrics;
import com.zenvalor.common.net.model.GameStat;
import com.zenvalor.common.net.repository.Configuration;
import com.zenvalor.common.net.repository.PaymentRepository;
import com.zenvalor.common.net.repository.TransactionRepository;
import com.zenvalor.common.net.repository.impl.RetrofitPaymentRepository;
import com.zenvalor.common.net.response.PaymentDetailResponse;
import com.zenvalor.common.net.response.PaymentInfoResponse;
import com.zenvalor.common.net.response.ProfileResponse;
import com.zenvalor.common.view.login.Callback;
import com.zenvalor.playground.eclipse.PlaygroundHelper;
import com.zenvalor.playground.eclipse.R;
import com.zenvalor.playground.eclipse.view.login.LoginDialog;
import com.zenvalor.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlaygroundSdkTest extends EngineTest {

    private PlatformServer server;
    /**
     * Callback outcomes in arrival order, each written as the kind followed by the account name or
     * error message.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Records each outcome instead of acting on it, so the login test can assert on the exact
     * sequence.
     */
    private final Callback<ProfileResponse> callback = new Callback<ProfileResponse>() {
        public void onLoginSuccess(ProfileResponse response) { results.add("login " + response.getProfile().getAccount()); }
        public void onRegisterSuccess(ProfileResponse response) { results.add("register " + response.getProfile().getAccount()); }
        public void onError(String msg) { results.add("error " + msg); }
    };

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test; its language table fills the dialog's hints and labels, so
        // "username" shows as "EN username".
        server = PlatformTest.startPlatform();
        Map<String, String> english = new HashMap<>();
        String[] keys = {"username", "password", "confirm", "msg_donthaveaccount", "msg_username", "msg_password", "msg_confirm", "remember_me", "login", "signup"};
        for (String key : keys) {
            english.put(key, "EN " + key);
        }
        server.addLanguage("en", english);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Alternates running the main looper and sleeping 10 ms, for up to 1000 rounds. Server replies
     * arrive on other threads before being posted to the looper, so a single idle is not enough.
     * Fails with "timed out" if the condition is still false afterwards.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void initialize() throws InterruptedException {
        // A one-element array lets the lambda set the flag; the emitted value itself is ignored.
        final boolean[] done = new boolean[1];
        Playground.initialize(app, "YOUR_GAME_ID", true).subscribe(ignored -> done[0] = true);
        idleUntil(() -> done[0]);
    }

    private LoginDialog showLoginDialog(ProgressDialog progress) throws InterruptedException {
        Playground.showLoginDialog(PlaygroundHelper.getLoginClass(), progress, app, callback);
        // Waits until the newest dialog is a showing LoginDialog, since it opens only after looper
        // work.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        return (LoginDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    @Test
    public void loginDialogRegistersLogsInAndCancels() throws Exception {
        initialize();
        LoginDialog dialog = showLoginDialog(PlaygroundHelper.getLoadingDialog(app));
        // The hint and button label come from the server's English table.
        assertEquals("EN username", ((EditText) dialog.findViewById(R.id.etUsername)).getHint().toString());
        assertEquals("EN login", text(dialog, R.id.button));

        // Switching modes turns the button into "EN signup" and brings the confirm field into
        // validation.
        dialog.findViewById(R.id.txtSwitch).performClick();
        Button button = (Button) dialog.findViewById(R.id.button);
        assertEquals("EN signup", button.getText().toString());
        // Each edit re-validates the form. "ab" gives the username message and a disabled button,
        // "pw" gives the password message, and a mismatched confirm gives the confirm message. The
        // button enables only once all three pass.
        type(dialog, R.id.etUsername, "ab");
        assertEquals("EN msg_username", text(dialog, R.id.txtMessage));
        assertFalse(button.isEnabled());
        type(dialog, R.id.etUsername, "boxer");
        type(dialog, R.id.etPassword, "pw");
        assertEquals("EN msg_password", text(dialog, R.id.txtMessage));
        type(dialog, R.id.etPassword, "secret");
        type(dialog, R.id.etConfirm, "other");
        assertEquals("EN msg_confirm", text(dialog, R.id.txtMessage));
        assertFalse(button.isEnabled());
        type(dialog, R.id.etConfirm, "secret");
        assertTrue(button.isEnabled());
        button.performClick();
        // Registration succeeds for "boxer", the callback records it, and the dialog closes
        // itself.
        idleUntil(() -> !results.isEmpty());
        assertEquals("[register boxer]", results.toString());
        assertFalse(dialog.isShowing());

        dialog = showLoginDialog(PlaygroundHelper.getLoadingDialog(app));
        type(dialog, R.id.etUsername, "boxer");
        type(dialog, R.id.etPassword, "wrong");
        dialog.findViewById(R.id.button).performClick();
        // A wrong password shows a toast and leaves the dialog open, so the corrected password is
        // typed into the same dialog.
        idleUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, R.id.etPassword, "secret");
        dialog.findViewById(R.id.button).performClick();
        idleUntil(() -> results.size() == 2);
        assertEquals("login boxer", results.get(1));

        // Dismissing the dialog without logging in reports "Login canceled" through onError once
        // the looper runs.
        showLoginDialog(new ProgressDialog(app)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error Login canceled", results.get(2));
    }

    @Test
    public void loginDialogBeforeInitToasts() {
        // Before initialize, showLoginDialog only shows a toast, and no account repository exists
        // yet.
        Playground.showLoginDialog(PlaygroundHelper.getLoginClass(), null, app, callback);
        assertEquals("Playground was not initialized", ShadowToast.getTextOfLatestToast());
        assertNull(Playground.getAccountRepository());
    }

    @Test
    public void repositoriesReachTheServer() throws Exception {
        initialize();
        // Registering leaves the client logged in as "fighter": later profile calls return the
        // edited nickname, and the stats update lands on that account on the server.
        assertEquals("fighter", Playground.getAccountRepository().register("fighter", "secret", "en").toBlocking().first().getProfile().getAccount());
        assertEquals("Champ", Playground.getAccountRepository().editProfile("f@example.org", "Champ", "m").toBlocking().first().getProfile().getNickname());
        assertEquals("Champ", Playground.getAccountRepository().getProfile().toBlocking().first().getProfile().getNickname());

        // A temporary file holding "SAVE" is uploaded as the progress blob, and readProgress later
        // returns the same bytes.
        File save = File.createTempFile("save", ".bin");
        FileWriter writer = new FileWriter(save);
        writer.write("SAVE");
        writer.close();
        assertTrue(Playground.getGameRepository().saveProgress("level=3", save, "slot1").toBlocking().first().isSuccess());
        // The data string and the meta string given to saveProgress both come back through
        // getProgress.
        assertEquals("level=3", Playground.getGameRepository().getProgress(true).toBlocking().first().getData());
        assertEquals("slot1", Playground.getGameRepository().getProgress(false).toBlocking().first().getMeta());
        assertEquals("SAVE", Playground.getGameRepository().readProgress().toBlocking().first().getResponseBody().string());
        GameStat wins = new GameStat();
        wins.setTitle("wins");
        wins.setValue("12");
        assertTrue(Playground.getGameRepository().updateGameStats(Arrays.asList(wins)).toBlocking().first().isSuccess());
        assertTrue(server.accounts.get("fighter").stats.contains("\"wins\""));
        assertEquals("RealBoxing", Playground.getGameRepository().getGameList().toBlocking().first().getGames().get(0).getGameName());

        TransactionRepository transactions = Playground.getTransactionRepository();
        // addExchange returns the new exchange's id; both exchanges start unfulfilled, giving a
        // count of 2.
        String first = server.addExchange("fighter", "gloves_gold", 1);
        String second = server.addExchange("fighter", "coins_100", 5);
        assertEquals(2, transactions.getUnfulfilledExchanges("").toBlocking().first().getExchanges().size());
        // After updateExternalExchange, fulfilling the first exchange returns "receipt-1" as its
        // option identifier. Fulfilling it again gives EXCHANGE_NOT_FOUND, and after the second is
        // rejected none remain unfulfilled.
        assertTrue(transactions.updateExternalExchange(first, "receipt-1").toBlocking().first().isSuccess());
        assertEquals("receipt-1", transactions.fulfillExchange(first).toBlocking().first().getExchange().getExchangeOptionIdentifier());
        assertTrue(transactions.rejectExchange(second).toBlocking().first().isSuccess());
        assertEquals("EXCHANGE_NOT_FOUND", transactions.fulfillExchange(first).toBlocking().first().getErrorCode());
        assertEquals(0, transactions.getUnfulfilledExchanges("").toBlocking().first().getExchanges().size());
    }

    @Test
    public void paymentsNeedLoginAndTokens() throws Exception {
        initialize();
        // The client credentials, two items under different game ids, and a currency rate form the
        // server state the payment repository reads.
        server.clients.put("client", "client-secret");
        server.addItem("KO-ARENA-22", "KO Arena", 3, "Arena pass", 20.0, "arena_pass");
        server.addItem("YOUR_GAME_ID", "RealBoxing", 7, "Gold gloves", 50.0, "gloves_gold");
        server.rates.put("PTK/CNY", 6.5f);
        Configuration config = new Configuration();
        config.setGameId("YOUR_GAME_ID");
        config.setLiveServer(true);
        config.setClientKey("client");
        config.setSecretKey("client-secret");
        PaymentRepository payments = new RetrofitPaymentRepository(config);

        // Only the item stored under this configuration's game id is listed, so the count is 1.
        assertEquals(1, payments.getAllGameItems().toBlocking().first().getGameItems().size());
        assertEquals("Gold gloves", payments.getAllGameItems().toBlocking().first().getGameItems().get(0).getPackageName());
        // With the session cleared, the balance call fails. The message may sit on the cause of
        // the RuntimeException thrown by toBlocking, so the cause is checked when present.
        Playground.clearSession();
        try {
            payments.getAccountBalance().toBlocking().first();
            throw new AssertionError("a balance without login");
        } catch (RuntimeException e) {
            assertEquals("Login required", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
        Playground.getAccountRepository().register("buyer", "secret", "en").toBlocking().first();
        // The balance starts at 80; paying for item 7, priced 50.0, leaves 30.0 once the payment
        // is executed.
        server.accounts.get("buyer").balance = 80;
        assertEquals(80.0, payments.getPaymentInformation(7).toBlocking().first().getBalance(), 0.001);

        PaymentInfoResponse payment = payments.createPayment(7, "en").toBlocking().first();
        assertEquals("executed", payment.getStatus());
        PaymentDetailResponse status = payments.getPaymentStatus(payment.getPaymentId()).toBlocking().first();
        assertEquals("executed", status.getPaymentDetail().getStatus());
        assertEquals("gloves_gold", status.getGameItemResponse().get(0).getExchangeOptionIdentifier());
        assertEquals(30.0, payments.getAccountBalance().toBlocking().first().getBalance(), 0.001);

        // Round-trips a PaymentDetailResponse parsed from JSON through a Parcel;
        // setDataPosition(0) rewinds so createFromParcel reads from the start.
        Parcel parcel = Parcel.obtain();
        new Gson().fromJson("{\"payment_response\":{\"status\":\"pending\"},\"gameitem_responses\":[{\"item_id\":7}]}",
                PaymentDetailResponse.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PaymentDetailResponse copy = PaymentDetailResponse.CREATOR.createFromParcel(parcel);
        assertEquals("pending", copy.getPaymentDetail().getStatus());
        assertEquals(7, copy.getGameItemResponse().get(0).getItemId());

        // The first rate is 6.5, and the server's later change to 7.0 does not show in the second
        // call.
        assertEquals(6.5f, payments.getCurrencyRate().toBlocking().first().getRate(), 0.001f);
        server.rates.put("PTK/CNY", 7.0f);
        assertEquals(6.5f, payments.getCurrencyRate().toBlocking().first().getRate(), 0.001f);

        // With a secret key the server does not accept, a fresh repository fails with "Lack of
        // AccessToken".
        config.setSecretKey("stolen");
        try {
            new RetrofitPaymentRepository(config).createPayment(7, "en").toBlocking().first();
            throw new AssertionError("a payment without a token");
        } catch (RuntimeException e) {
            assertEquals("Lack of AccessToken", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    /**
     * Both trackers keep the username in a static private field; clearing it by reflection makes
     * this test start with no one logged in.
     */
    private static void forgetLogin() throws Exception {
        for (Class<?> tracker : new Class<?>[] {KochavaMetrics.class, AppsFlyerMetrics.class}) {
            java.lang.reflect.Field username = tracker.getDeclaredField("username");
            username.setAccessible(true);
            username.set(null, null);
        }
    }

    @Test
    public void eventMetricsReachTheTrackers() throws Exception {
        forgetLogin();
        // Both event lists are shared and are emptied so that only this test's events count.
        Feature.events.clear();
        AppsFlyerLib.getInstance().events.clear();
        EventMetricsFactory factory = new EventMetricsFactory(app, "YOUR_GAME_ID", "USD", "1.0");
        // An unrecognised tracker name gives null.
        assertNull(factory.getEventMetrics("other", "id", "RealBoxing", "key"));
        EventMetrics kochava = factory.getEventMetrics("kochava", "kochava-id", "RealBoxing", "guid");
        assertTrue(kochava instanceof KochavaMetrics);
        EventMetrics appsflyer = factory.getEventMetrics("appsflyer", "af-id", "RealBoxing", "dev-key");
        assertTrue(appsflyer instanceof AppsFlyerMetrics);

        // Before any login, these calls record nothing; both lists stay empty.
        kochava.trackTutorialCompletes();
        appsflyer.trackLevelStarts("ring", 1);
        assertTrue(Feature.events.isEmpty());
        assertTrue(AppsFlyerLib.getInstance().events.isEmpty());

        // Both trackers get the same nine calls, which yield the seven events expected below.
        // trackTutorialStarts and trackLevelStarts add no entry of their own, and the 5 ms sleep
        // separates tutorial start from completion.
        for (EventMetrics metrics : new EventMetrics[] {kochava, appsflyer}) {
            metrics.trackRegistrationCompletes("boxer", "US");
            metrics.trackLogin("boxer");
            metrics.trackTutorialStarts();
            Thread.sleep(5);
            metrics.trackTutorialCompletes();
            metrics.trackLevelStarts("ring", 1);
            metrics.trackLevelCompletes();
            metrics.trackAchievementCompletes("first_ko", "50");
            metrics.trackPurchase(new Exchange("tx1", "item", "gloves_gold", 50, 1, false, "game"));
            metrics.trackSessionEnds();
        }
        List<String> kochavaEvents = new ArrayList<>();
        // Each Kochava event is a name plus a JSON string that must carry the game id, app id, app
        // name and version given to the factory and getEventMetrics.
        for (String[] event : Feature.events) {
            kochavaEvents.add(event[0]);
            assertTrue(event[1].contains("\"game_id\":\"YOUR_GAME_ID\"") && event[1].contains("\"apid\":\"kochava-id\"")
                && event[1].contains("\"apname\":\"RealBoxing\"") && event[1].contains("\"version\":\"1.0\""));
        }
        List<String> appsflyerEvents = new ArrayList<>();
        // Each AppsFlyer event must carry the app id "af-id" under "apid".
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().events) {
            appsflyerEvents.add(event.name);
            assertEquals("af-id", event.values.get("apid"));
        }
        String expected = "[Registration Complete, Login, Tutorial Complete, Level Complete, Achievement Complete, Purchase, Time Played]";
        assertEquals(expected, kochavaEvents.toString());
        assertEquals(expected, appsflyerEvents.toString());
    }
}
