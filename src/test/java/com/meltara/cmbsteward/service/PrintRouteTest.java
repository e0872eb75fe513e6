package com.meltara.cmbsteward.service;

import static com.meltara.cmbsteward.HomeScreen.encode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belveria.sdk.printer.bluetooth.BluetoothPrinter;
import com.lkl.cloudpos.aidl.DeviceServiceStandIn;
import com.meltara.cmbsteward.HomeScreen;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.utils.StewardPrintUtil;
import com.newland.mtype.module.common.printer.PrinterStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubs.device.DeviceOutput;
import stubs.zhangb.PrintAppActivity;

/**
 * The page's print route on each terminal: home picks the controller by Build.MODEL as it starts,
 * the device stand-in prints, and the result reaches the page's listener. All in one class, so that
 * JW's native library is loaded by one class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintRouteTest {

    /**
     * The two receipt lines; assertLinesInOrder only needs LINE1 and then LINE2 after it, so any
     * framing a device adds around them is allowed.
     */
    private static final String LINE1 = "滨江路一号店";
    private static final String LINE2 = "合计：12.00";
    /** The page sends the receipt both as text (content) and as lines (json). */
    private static final String ROUTE = "cmbsteward://go?url=print&content=" + encode(LINE1 + "\n" + LINE2)
            + "&json=" + encode("{\"printLines\":[{\"content\":\"" + LINE1 + "\",\"pos\":\"LEFT\",\"bold\":true,\"size\":\"LARGE\"},"
            + "{\"content\":\"" + LINE2 + "\",\"pos\":\"LEFT\",\"bold\":false,\"size\":\"MEDIUM\"}]}");

    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    @Before
    public void setUp() {
        // Each test starts from a started app and a signed-in user, so home opens as it would
        // after login.
        HomeScreen.startApp();
        HomeScreen.signIn(serverRule.server(), "0");
        // Removes paper left by earlier tests so assertPrinted sees only this test's output.
        // listFiles returns null when the directory is missing, and the loop guard then does
        // nothing.
        File[] papers = new File(System.getProperty(DeviceOutput.DIR_PROPERTY)).listFiles();
        for (int i = 0; papers != null && i < papers.length; i++) {
            papers[i].delete();
        }
    }

    @After
    public void resetDevices() {
        // The cached controller is cleared here too, so a controller chosen for one model does not
        // outlive its test.
        ReflectionHelpers.setStaticField(StewardPrintUtil.class, "mStewardPrintUtil", null);
        cn.weipass.pos.sdk.Printer.event = 3;
        System.clearProperty("steward.device.JW.status");
        DeviceServiceStandIn.printerState = 0;
        com.bw.spdev.Printer.result = 0;
        com.landicorp.android.eptapi.device.Printer.status = 0;
        com.nexgo.oaf.apiv3.device.printer.Printer.result = 0;
        com.newland.mtype.module.common.printer.Printer.status = PrinterStatus.NORMAL;
    }

    /** Home starts on a terminal of this model (the controller is picked then, once) and its page prints. */
    private static StewardHomeActiviy print(String model) {
        // The model must be set before home opens, because the controller is picked once, as home
        // starts.
        ShadowBuild.setModel(model);
        ReflectionHelpers.setStaticField(StewardPrintUtil.class, "mStewardPrintUtil", null);
        // LKL binds its device service (the manifest's stand-in) as home starts
        System.setProperty("robolectric.bindRealServices", "true");
        StewardHomeActiviy home;
        // The property is cleared in finally, so an open that throws still does not leave real
        // binding on for later tests.
        try {
            home = HomeScreen.open();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        // Toasts shown while home opened are discarded, so only a toast from the print can match.
        ShadowToast.reset();
        HomeScreen.route(home, ROUTE);
        return home;
    }

    /** The result reached the listener: it pops up, and no progress stays open. */
    private static void assertResult(StewardHomeActiviy home, String message) throws InterruptedException {
        // Waits up to 5000 ms for this exact message; the failure text gives the model and the
        // last toast seen, so a wrong message shows in the report.
        assertTrue(Build.MODEL + ": " + ShadowToast.getTextOfLatestToast(),
                MerchantServerRule.await(() -> message.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Reads home's private progress dialog by field name; null means none was ever made, which
        // counts as closed.
        ProgressDialog progress = ReflectionHelpers.getField(home, "mProgressDialog");
        assertTrue(progress == null || !progress.isShowing());
    }

    private static void assertPrinted(String device) throws IOException {
        File paper = new File(System.getProperty(DeviceOutput.DIR_PROPERTY), device + ".txt");
        assertLinesInOrder(new String(Files.readAllBytes(paper.toPath()), StandardCharsets.UTF_8));
    }

    private static void assertLinesInOrder(String printed) {
        int first = printed.indexOf(LINE1);
        // LINE2 is searched from just past LINE1, so the lines must appear in that order without
        // overlapping. Any index found there is above 0, so > 0 means found.
        assertTrue(printed, first >= 0 && printed.indexOf(LINE2, first + LINE1.length()) > 0);
    }

    /** A bonded printer of a name the Bluetooth printer knows, with Bluetooth on or off; returns its socket. */
    private static BluetoothSocket bluetoothPrinter(boolean on) throws IOException {
        // Granting BLUETOOTH_CONNECT keeps the adapter and device calls below from being refused.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("MTP58B");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        // BluetoothPrinter is a process singleton holding the adapter of the test that first used it
        ReflectionHelpers.setStaticField(BluetoothPrinter.class, "sInstance", ReflectionHelpers.callConstructor(BluetoothPrinter.class));
        // The test later reads this socket's output sink to see the bytes sent to the printer.
        return printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    @Test
    public void wposOnAnyOtherModelPrintsTheText() throws Exception {
        // A model matched by no controller falls back to weipass; its success message has no
        // exclamation mark.
        assertResult(print("unknown model"), "打印成功");
        assertPrinted("weipass");
    }

    @Test
    public void aposPrintsTheText() throws Exception {
        // Only the paper is checked here, not the toast.
        print("A920");
        assertPrinted("dorsaza");
    }

    @Test
    public void jwPrintsTheLines() throws Exception {
        // The JW success message ends with a full-width exclamation mark, unlike the weipass one.
        assertResult(print("Full Android on SMDKV210"), "打印成功！");
        assertPrinted("JW");
    }

    @Test
    public void jwWrapsACentredLineJustWiderThanTwoThirds() throws Exception {
        StewardHomeActiviy home = print("Full Android on SMDKV210");
        ShadowToast.reset();
        // Only success is asserted: printing this centred 22-character line, which the JW route
        // wraps, must not make the print fail.
        HomeScreen.route(home, "cmbsteward://go?url=print&content=x&json=" + encode(
                "{\"printLines\":[{\"content\":\"1234567890123456789012\",\"pos\":\"CENTER\",\"size\":\"MEDIUM\"}]}"));
        assertResult(home, "打印成功！");
    }

    @Test
    public void wisEasyPrintsTheTextOverBluetooth() throws Exception {
        BluetoothSocket socket = bluetoothPrinter(true);
        assertResult(print("WISEBOT3"), "打印成功");
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        // The Bluetooth route sends GB2312 bytes, so they are decoded that way; available() covers
        // everything written to the socket so far.
        assertLinesInOrder(new String(sent.readNBytes(sent.available()), Charset.forName("GB2312")));
    }

    @Test
    public void wisEasyWithoutBluetoothHardwareCannotConnect() throws Exception {
        // Without Bluetooth hardware the singleton is rebuilt so it sees the unsupported adapter,
        // and connecting fails.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ReflectionHelpers.setStaticField(BluetoothPrinter.class, "sInstance", ReflectionHelpers.callConstructor(BluetoothPrinter.class));
        assertResult(print("WISEBOT3"), "打印机连接失败");
    }

    @Test
    public void lklPrintsTheLines() throws Exception {
        assertResult(print("sanstar82_cwet_kk"), "打印成功！");
        assertPrinted("lkl");
    }

    @Test
    public void zbPrintsTheLines() throws Exception {
        assertResult(print("P8000"), "打印成功");
        assertPrinted("spdev");
    }

    @Test
    public void zbPrintsAgainAfterDataWithNoLines() throws Exception {
        StewardHomeActiviy home = print("P8000");
        // Data with no printLines is routed first, and the full receipt after it, to check the
        // controller still prints. The toast reset between them keeps the first route's message
        // out of the result.
        HomeScreen.route(home, "cmbsteward://go?url=print&content=x&json=" + encode("{}"));
        ShadowToast.reset();
        HomeScreen.route(home, ROUTE);
        assertResult(home, "打印成功");
    }

    @Test
    public void zhangBHandsTheTextToThePrintApp() throws Exception {
        // Set before print so that home sees the product as well as the model when it picks the
        // controller.
        ShadowBuild.setProduct("VPOS");
        assertResult(print("Vpos3"), "打印成功");
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(PrintAppActivity.class.getName(), packages.resolveActivity(job, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        Robolectric.buildActivity(PrintAppActivity.class, job).setup();
        assertPrinted("ZhangB");
    }

    @Test
    public void ldPrintsTheText() throws Exception {
        assertResult(print("APOS A7"), "打印成功");
        assertPrinted("landi");
    }

    @Test
    public void ngPrintsTheText() throws Exception {
        assertResult(print("N3"), "打印成功");
        assertPrinted("nexgo");
    }

    @Test
    public void niPrintsTheText() throws Exception {
        assertResult(print("N900"), "打印成功");
        assertPrinted("newland");
    }

    @Test
    public void aDeviceErrorShowsItsMessage() throws Exception {
        Object[][] cases = {
                {"WPOS-3", (Callable<?>) () -> cn.weipass.pos.sdk.Printer.event = 1, "打印机缺纸"},
                {"Full Android on SMDKV210", (Callable<?>) () -> System.setProperty("steward.device.JW.status", "2"), "打印机缺纸！"},
                {"WISEBOT3", (Callable<?>) () -> bluetoothPrinter(false), "打印机连接失败"},
                {"sanstar82_cwet_kk", (Callable<?>) () -> DeviceServiceStandIn.printerState = 1, "打印机缺纸,请添加！"},
                {"P8000", (Callable<?>) () -> com.bw.spdev.Printer.result = -40002, "打印机缺纸！"},
                {"APOS A7", (Callable<?>) () -> com.landicorp.android.eptapi.device.Printer.status = 240, "打印机缺纸"},
                {"N3", (Callable<?>) () -> com.nexgo.oaf.apiv3.device.printer.Printer.result = -1005, "打印缺纸"},
                {"N900", (Callable<?>) () -> com.newland.mtype.module.common.printer.Printer.status = PrinterStatus.OUT_OF_PAPER, "设备初始化异常！"},
        };
        for (Object[] c : cases) {
            ((Callable<?>) c[1]).call();
            assertResult(print((String) c[0]), (String) c[2]);
        }
    }
}
