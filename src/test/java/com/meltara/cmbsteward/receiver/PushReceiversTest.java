/*
 * Drives push handling under Robolectric against the stub server held by MerchantServerRule.
 * PushArea injects a payload, and the test waits on the main looper until the shadow
 * NotificationManager holds a new notification. It then checks that notification, the values
 * stored through SpUtils, the track events the server recorded and the clips PlayedClips logged.
 * The test instance stays subscribed to EventBus for the whole test, so the click event a
 * notification tap posts can be captured. Network loss is simulated by clearing the active network
 * and broadcasting the connectivity action.
 */
package com.meltara.cmbsteward.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.bean.StewardNotificationClickEventData;
import com.meltara.cmbsteward.fragment.WebFragment;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.voice.PlayedClips;
import com.meltara.steward.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.server.PushArea;

/** Push in the app, from StewardApplication's start: the receivers it registers and the voice. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    /**
     * Supplies the stub server that trackEvents and the session setup read through server().
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    private Application app;
    /**
     * Keeps the voice clips the app plays, in playing order; it is built anew for each test from
     * the application.
     */
    private PlayedClips clips;
    /**
     * Set only by onNotificationClick, so it stays null until a click event is posted.
     */
    private StewardNotificationClickEventData clickEvent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clips = new PlayedClips(app);
        // Registering before any push is what lets onNotificationClick receive the event sent when
        // the notification's intent fires; without it clickEvent stays null.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so a subscriber left registered would
        // keep receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        // Resets any login state a test installed through setSessionId, so the next test does not
        // start with it.
        LoginStateManager.cleanLoginState();
    }

    @Subscribe
    public void onNotificationClick(StewardNotificationClickEventData event) {
        clickEvent = event;
    }

    /** Runs the main looper, its clock going on, until done holds (at most 10 s). */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 50 ms of looper time bound the wait at 10 s on the simulated clock.
        // The 10 ms real sleep lets work on other threads progress between rounds. The condition
        // is tested before each round, so a condition that already holds costs no idling.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Evaluated once more so the caller gets the final state; false means the wait ran out.
        return done.getAsBoolean();
    }

    /** The events TRACK_EVENT got, as "event orderNo". */
    private List<String> trackEvents() {
        // Each recorded event is expected to carry a data object with an orderNo; the mapping
        // joins the two with a space, as in "PlayVoice NO125".
        return PushArea.trackEvents(serverRule.server()).stream()
                .map(e -> e.getString("event") + " " + e.getJSONObject("data").getString("orderNo"))
                .collect(Collectors.toList());
    }

    /** Pushes a payment of amount for orderNo, to be opened on tab 2; returns its notification. */
    private Notification pushPayment(String orderNo, String amount) throws Exception {
        JSONObject customerData = new JSONObject();
        customerData.put("orderNo", orderNo);
        customerData.put("accountAmt", amount);
        customerData.put("pageUrl", "orders.html");
        customerData.put("tabIndex", "2");
        customerData.put("messageType", "1");
        JSONObject payload = new JSONObject();
        payload.put("title", "收款通知");
        payload.put("alert", "收款" + amount + "元");
        // customerData travels as a JSON string inside the payload rather than as a nested object.
        payload.put("customerData", customerData.toJSONString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting the notifications already shown lets the new one be found by index: after one
        // earlier push, shown is 1 and the new notification is read at index 1.
        int shown = shadowOf(manager).getAllNotifications().size();
        // The second argument is 9 plus the count shown, so successive pushes in one test pass
        // different values (9, then 10).
        PushArea.send(app, 9 + shown, payload);
        assertTrue(await(() -> shadowOf(manager).getAllNotifications().size() > shown));
        return shadowOf(manager).getAllNotifications().get(shown);
    }

    /** Plays the loss of the network. */
    private void loseTheNetwork() {
        // A null active network makes the device look offline, and the broadcast prompts the
        // registered connectivity receivers to react to that.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void registrationStoresTheClientIdAndProvider() throws Exception {
        // The client id appears only some time after start, so the test waits for it before
        // checking the provider stored alongside it.
        assertTrue(await(() -> SpUtils.getString(app, "clientId") != null));
        assertEquals("Xiaomi", SpUtils.getString(app, "pushProvider"));
    }

    @Test
    public void paymentPushShowsANotificationAndSpeaksTheAmountInOrder() throws Exception {
        Notification notification = pushPayment("NO125", "12.50");

        assertEquals(R.drawable.steward_app_icon, notification.icon);
        assertEquals("收款通知", shadowOf(notification).getContentTitle().toString());
        assertEquals("收款12.50元", shadowOf(notification).getContentText().toString());
        assertEquals("orders.html", SpUtils.getString(app, "pageUrl"));
        assertEquals("2", SpUtils.getString(app, "tabIndex"));
        // Waiting for both track events also gives the voice time to finish before the clips are
        // compared.
        assertTrue(await(() -> trackEvents().size() == 2));
        // 12.50 is spoken after money_voice and start as ten, 2, dot, 5, 0, yuan: the tens digit 1
        // becomes the ten clip, and both decimals are read.
        assertEquals(Arrays.asList("money_voice", "start", "ten", "2", "dot", "5", "0", "yuan"), clips.played());
        // the two posts race each other
        assertEquals(Arrays.asList("Getui NO125", "PlayVoice NO125"), trackEvents().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void tappingTheNotificationOpensHomeOnItsPage() throws Exception {
        Notification notification = pushPayment("NO125", "12.50");
        // With the stored page and tab cleared, home can only get them from what the tap itself
        // delivers.
        SpUtils.putString(app, "pageUrl", null);
        SpUtils.putString(app, "tabIndex", null);
        // A session made on the stub server is installed as the current login, so the tap is
        // handled as for a signed-in user.
        JSONObject session = serverRule.server().data().newSession("shop001");
        StewardLoginBean login = new StewardLoginBean();
        login.token = session.getString("token");
        login.tokenExpiredAt = session.getString("tokenExpiredAt");
        login.userInfo = "{\"userId\":\"shop001\",\"gesturePwdExist\":\"1\"}";
        LoginStateManager.setSessionId(login);

        // Sending the PendingIntent and then idling runs the click handling, which both starts
        // home and posts the click event.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StewardHomeActiviy.class.getName(), started.getComponent().getClassName());
        assertNotNull(clickEvent);
        // Robolectric only records the start, so home is built from the recorded intent to check
        // what it opens.
        StewardHomeActiviy home = Robolectric.buildActivity(StewardHomeActiviy.class, started).setup().get();
        // The pushed tabIndex "2" shows up as the third menu button selected, so tab indices count
        // from zero.
        assertTrue(home.findViewById(R.id.btn_third_menu).isSelected());
        WebFragment page = (WebFragment) home.getSupportFragmentManager().findFragmentById(R.id.lly_base_content);
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        // Checked by prefix, since the loaded url may carry more after the page path; the url is
        // the failure message.
        assertTrue(url, url.startsWith(HostConst.BASE_URL + "/views/orders.html"));
    }

    @Test
    public void losingTheNetworkPlaysTheNotice() throws Exception {
        loseTheNetwork();

        // Waiting on the count of three avoids comparing a partly played notice.
        assertTrue(await(() -> clips.played().size() == 3));
        assertEquals(Arrays.asList("dingdong", "steward_minding", "network_disconnect"), clips.played());
    }

    @Test
    public void theNetworkNoticeBetweenTwoPushesPostsNoPlayVoice() throws Exception {
        pushPayment("A", "7.05");
        loseTheNetwork();
        pushPayment("B", "1300.40");

        // Two pushes give four events, one of each kind per push.
        assertTrue(await(() -> trackEvents().size() == 4));
        // The real sleep and one more second of looper time let any late post arrive, so an extra
        // PlayVoice posted for the network notice would show up in the sorted list.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Getui A", "Getui B", "PlayVoice A", "PlayVoice B"),
                trackEvents().stream().sorted().collect(Collectors.toList()));
        // 7.05 has no tens digit, so no ten clip; in 1300.40 the zero tens and units are skipped
        // after thousand and hundred. The network notice plays between the two amounts, in the
        // order the pushes and the loss happened.
        assertEquals(Arrays.asList("money_voice", "start", "7", "dot", "0", "5", "yuan",
                "dingdong", "steward_minding", "network_disconnect",
                "money_voice", "start", "1", "thousand", "3", "hundred", "dot", "4", "0", "yuan"), clips.played());
    }
}
