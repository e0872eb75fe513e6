/*
 * Drives StewardHomeActiviy under Robolectric against the merchant server that MerchantServerRule
 * starts before each test. Each test signs in through HomeScreen.signIn, keeps the token it
 * returns, opens the home screen with HomeScreen.open and then feeds it routes or taps. Results
 * are read back from shadows rather than the screen: the WebView's last loaded URL and its reload
 * and go-back counts, the intents the activity started, and the latest dialog. Work the app posts
 * to the main looper only runs when a test idles it, so steps that expect a change idle first or
 * wait with MerchantServerRule.await.
 */
package com.meltara.cmbsteward;

import static com.meltara.cmbsteward.HomeScreen.encode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.track.TrackJavascriptInterface;
import com.meltara.cmbsteward.unlock.UnlockLoginActivity;
import com.meltara.cmbsteward.unlock.UnlockManagerActivity;
import com.meltara.scancode.ScanCodeActivity;
import com.meltara.steward.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;


/**
 * Robolectric makes a plain Application here instead of the one named in the manifest, so the
 * app's own application class does not run; the rule and setUp prepare what the tests need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardHomeActiviyTest {

    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    /**
     * Token handed back by sign-in; tests look for it in the home URL and among the server's
     * sessions.
     */
    private String token;
    private StewardHomeActiviy home;

    @Before
    public void setUp() {
        HomeScreen.startApp();
        // Camera permission is granted up front for the barcode test, whose scanner is expected to
        // open a camera and start its preview.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The timeout test shows the effect of the status: with "1" a timeout also opens gesture
     * login, with "0" it does not.
     */
    private void signIn(String gestureStatus) {
        token = HomeScreen.signIn(serverRule.server(), gestureStatus);
    }

    private void openHome() {
        signIn("0");
        home = HomeScreen.open();
    }

    private WebView webView() {
        return HomeScreen.webView(home);
    }

    private void route(String url) {
        HomeScreen.route(home, url);
    }

    /**
     * Acts on the newest dialog only, then idles the main looper so what the click posts has run
     * before the caller asserts.
     */
    private static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTabZeroWithTheLoginFieldsThenSwitchesAndReloads() {
        // Notifications are turned off so the bar asking to enable them must show on the first
        // tab.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        openHome();

        // The first tab loads HOME_URLS[0] with a query carrying the sign-in token, the user id
        // shop001 and a risk value.
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HostConst.HOME_URLS[0] + "?"));
        assertTrue(url, url.contains("token=" + token) && url.contains("userId=shop001") && url.contains("risk="));
        assertTrue(home.findViewById(R.id.btn_first_menu).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_open_notification).getVisibility());
        // Tapping the bar's text opens the system's per-app notification settings.
        home.findViewById(R.id.tv_open_notification).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        home.findViewById(R.id.btn_fourth_menu).performClick();
        // The tab switch is checked only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith(HostConst.HOME_URLS[4] + "?"));
        assertTrue(home.findViewById(R.id.btn_fourth_menu).isSelected());
        assertFalse(home.findViewById(R.id.btn_first_menu).isSelected());
        // The notification bar shows on the first tab only; on this tab it is gone.
        assertEquals(View.GONE, home.findViewById(R.id.rl_open_notification).getVisibility());

        // a second tap at once on the selected tab reloads its page
        home.findViewById(R.id.btn_fourth_menu).performClick();
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
    }

    @Test
    public void backGoesBackInThePageElseAsksToExit() {
        openHome();
        // With history in the page, back goes back once inside the WebView and the activity stays
        // open.
        shadowOf(webView()).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertFalse(home.isFinishing());

        // With no history, back shows an exit dialog instead; idling lets it show before its
        // button is looked up, and confirming finishes the activity.
        shadowOf(webView()).setCanGoBack(false);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(R.id.tv_sure);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabRouteSwitchesToTheTabWithItsPage() {
        openHome();
        // The tab route takes an index and an encoded relurl; the page is resolved on BASE_URL
        // and, since relurl already has a query, the app's own parameters follow after "&":
        // views/takeout.html?from=query becomes BASE_URL/views/takeout.html?from=query&... Index 3
        // selects the fifth menu button.
        route("cmbsteward://go?url=tab&index=3&relurl=" + encode("views/takeout.html?from=query"));

        assertTrue(home.findViewById(R.id.btn_fifth_menu).isSelected());
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HostConst.BASE_URL + "/views/takeout.html?from=query&"));
    }

    @Test
    public void loginRouteLogsOutOnTheServerAndShowsLogin() throws Exception {
        openHome();
        route("cmbsteward://go?url=login");
        clickDialogButton(R.id.tv_sure);

        // The logout answer arrives through the main looper, so the test waits up to ten seconds
        // for home to finish; by then the server has dropped the session, the stored session id is
        // empty and login has been started.
        assertTrue(MerchantServerRule.await(() -> home.isFinishing(), 10000));
        assertFalse(serverRule.server().data().sessions.containsKey(token));
        assertEquals("", LoginStateManager.getSessionId());
        assertEquals(StewardLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void barcodeRouteHandsTheScannedCodeToThePage() throws Exception {
        openHome();
        route("cmbsteward://go?url=barcode");
        // The barcode route starts the scanner for a result; the same intent later carries the
        // result back to home.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan).setup().get();
        // A real QR code is drawn into a 200 by 200 frame with one brightness byte per pixel, row
        // by row: dark modules are 0 and light ones 255, stored as byte -1. Pixel x=5, y=2 lands
        // at index 2*200+5=405.
        BitMatrix code = new QRCodeWriter().encode("COUPON-20240001", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The scanner keeps its camera in a private field named camera; no preview runs yet
        // because no surface has been created.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertFalse(shadowOf(camera).isPreviewing());
        SurfaceView preview = scanner.findViewById(R.id.surface_scan_preview);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric does not create the surface, so every callback registered on the fake holder
        // is told surfaceCreated by hand, after which the preview runs on that holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the frame's 200 by 200 before the frame goes to the preview
        // callback, which decodes it, sets RESULT_OK and finishes the scanner.
        parameters.setPreviewSize(200, 200);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // The scanner's result intent goes back to home; after idling, the page gets the code
        // through a javascript: URL that calls MerchantKeeper.setBarCode.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:MerchantKeeper.setBarCode('COUPON-20240001')", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void otherRoutesOpenGestureManagementOrLoadTheUrl() {
        openHome();
        // unlockManager opens the gesture management screen, while a route that is a plain page
        // URL is loaded unchanged.
        route("cmbsteward://go?url=unlockManager");
        assertEquals(UnlockManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        String page = HostConst.BASE_URL + "/views/mine.html";
        route(page);
        assertEquals(page, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void timeoutAsksToLogInAgainOrOpensGestureLogin() {
        openHome();
        // With gesture status "0", timeout asks first; confirming clears the session, starts login
        // and finishes home.
        route("cmbsteward://go?url=timeout");
        clickDialogButton(R.id.tv_sure);
        assertEquals("", LoginStateManager.getSessionId());
        assertEquals(StewardLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // After signing in again with gesture status "1", timeout starts its screens with no
        // dialog button pressed.
        signIn("1");
        home = HomeScreen.open();
        route("cmbsteward://go?url=timeout");
        // the most recent first: gesture login over login
        Intent unlock = shadowOf(home).getNextStartedActivity();
        assertEquals(UnlockLoginActivity.class.getName(), unlock.getComponent().getClassName());
        // Gesture login carries isSplashIn true, and login is started beneath it.
        assertTrue(unlock.getBooleanExtra("isSplashIn", false));
        assertEquals(StewardLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pageTrackingReachesTrackUnionAndItsAlertShowsAsADialog() throws Exception {
        openHome();
        // The page's tracking bridge is registered on the WebView under the name trackEvent.
        TrackJavascriptInterface bridge = (TrackJavascriptInterface) shadowOf(webView()).getJavascriptInterface("trackEvent");
        // The JSON's eventType becomes the event name, other keys become properties, and a key
        // whose value is an empty string is left out, as the assertions below check.
        bridge.runOnAndroidJavaScript("{\"eventType\":\"Click\",\"buttonName\":\"扫码验券\",\"empty\":\"\"}");

        List<org.json.JSONObject> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        org.json.JSONObject last = events.get(events.size() - 1);
        assertEquals("Click", last.getString("event"));
        assertEquals("扫码验券", last.getJSONObject("properties").getString("buttonName"));
        assertFalse(last.getJSONObject("properties").has("empty"));

        // One-slot array lets the lambda record which JsResult the receiver got.
        JsResult[] answered = new JsResult[1];
        JsResult result = new JsResult(r -> answered[0] = r);
        // onJsAlert returns true, so the app shows the alert itself in its own dialog with the
        // message in tv_content; confirming reports back through the same JsResult with a true
        // result.
        assertTrue(shadowOf(webView()).getWebChromeClient().onJsAlert(webView(), HostConst.HOME_URLS[0], "券码无效", result));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("券码无效", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        clickDialogButton(R.id.tv_sure);
        assertTrue(answered[0] == result && result.getResult());
    }

    @Test
    public void fileChooserHandsTheChosenImageToThePage() throws Exception {
        // as on a device, the public Pictures folder lies in the external storage
        java.nio.file.Path storage = Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        openHome();
        // A real 8 by 8 JPEG is written so the chosen file exists and is an image.
        File image = File.createTempFile("chosen", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // The outer array is a holder the lambda can write into, since a lambda can only capture
        // effectively final locals.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;

        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        // The params ask for one image with capture off; the app answers by starting an
        // ACTION_CHOOSER intent for a result.
        chrome.onShowFileChooser(webView(), callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A result whose data is the file's URI gives the callback a one-element array holding
        // exactly that URI.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotNull(chosen[0]);
        assertEquals(Uri.fromFile(image), chosen[0][0]);
    }
}
