/*
 * Drives a USB printer-class device through the IPrint interface. The singleton UsbPrinter
 * forwards each call to an inner Printer, which checks connection state, builds bytes with ESCUtil
 * or a bitmap raster with PrintUtil, and sends them by bulkTransfer. UsbPrinterConnector owns the
 * USB state: it finds a device whose first interface has the printer class, obtains permission,
 * opens the device, claims the interface and records its bulk OUT endpoint. Its broadcast receiver
 * redoes or clears this on permission, attach and detach events. Printer reads those fields
 * directly, so registerUsbPrinterInApp must come first, and print calls made before then send
 * nothing.
 */
package com.belveria.sdk.printer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.belveria.sdk.printer.IPrint;
import com.belveria.sdk.printer.config.IPrintConfig;
import com.belveria.sdk.printer.config.MTP58B;
import com.belveria.sdk.printer.utils.ESCUtil;
import com.belveria.sdk.printer.utils.PrintUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class UsbPrinter implements IPrint {
    private static final String TAG = UsbPrinterConnector.class.getSimpleName();
    private static volatile UsbPrinter sInstance = new UsbPrinter();

    public static UsbPrinter as() {
        return sInstance;
    }

    private UsbPrinterConnector mUsbPrinterConnector = new UsbPrinterConnector();
    private Printer mPrinter = new Printer();

    private UsbPrinter() {
        // Printer reads the connector's fields for every check and write; without this link
        // initPrinter reports EVENT_NOT_FIND_USB_PRINTER and other calls return without sending.
        mPrinter.setConnectUsbPrinter(mUsbPrinterConnector);
    }

    @Override
    public int initPrinter() throws IOException {
        return mPrinter.initPrinter();
    }

    @Override
    public void setAlign(Align align) throws IOException {
        mPrinter.setAlign(align);
    }

    @Override
    public void setFontStyle(FontStyle fontStyle) throws IOException {
        mPrinter.setFontStyle(fontStyle);
    }

    @Override
    public void setFontSize(FontSize fontSize) throws IOException {
        mPrinter.setFontSize(fontSize);
    }

    @Override
    public void setLineSpace(int space) throws IOException {
        mPrinter.setLineSpace(space);
    }

    @Override
    public void printText(String text) throws IOException {
        mPrinter.printText(text);
    }

    @Override
    public void printImage(Bitmap bitmap) throws IOException {
        mPrinter.printImage(bitmap);
    }

    @Override
    public void printBarCode(String data, BarType type, int width, int height) throws Exception {
        mPrinter.printBarCode(data, type, width, height);
    }

    @Override
    public void printQRCode(String data, int width, int height) throws IOException {
        mPrinter.printQRCode(data, width, height);
    }

    @Override
    public void printLine(String charSeq) throws IOException {
        mPrinter.printLine(charSeq);
    }

    @Override
    public void newLine() throws IOException {
        mPrinter.newLine();
    }

    @Override
    public void feedPager(int offsetDot) throws IOException {
        mPrinter.feedPager(offsetDot);
    }

    @Override
    public void feedPager() throws IOException {
        mPrinter.feedPager();
    }

    @Override
    public void cutPaper(CutPaperMode mode) throws IOException {
        mPrinter.cutPaper(mode);
    }

    @Override
    public IPrintConfig getPrinterConfig() {
        // Always the MTP58B defaults, whichever device the connector found.
        return MTP58B.getInstance();
    }

    /**
     * 注册USB打印设备，完成注册才能使用打印功能，在Application或Activity中调用
     */
    public void registerUsbPrinterInApp(Context context) {
        // connect returns early once a connection exists, so repeated calls do not register the
        // receiver twice.
        mUsbPrinterConnector.connect(context);
    }

    public void release(){
        // Closes the connection and unregisters the receiver; because the context is cleared,
        // initPrinter then reports EVENT_NOT_REGISTER_IN_APP until registerUsbPrinterInApp runs
        // again.
        mUsbPrinterConnector.disconnect();
    }

    /**
     * Holds the USB manager, connection, interface and endpoint that Printer reads directly;
     * mUsbInterface and mPrinterEp are filled as side effects of enumeration and of permission
     * handling.
     */
    static class UsbPrinterConnector {
        private Context mContext;
        private UsbManager mUsbManager;
        private PendingIntent mPermissionIntent;
        private UsbDeviceConnection mUsbDeviceConnection;
        private UsbInterface mUsbInterface;
        private UsbEndpoint mPrinterEp;
        private static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";

        /**
         * 设备是否已插入
         */
        private AtomicBoolean mIsAttached = new AtomicBoolean(false);
        /**
         * 是否已连接 USB
         */
        private AtomicBoolean mIsConnected = new AtomicBoolean(false);

        private IPrintConfig mPrintConfig;

        /**
         * 开始连接USB设备
         */
        public void connect(Context context) {
            mContext = context.getApplicationContext();
            // Both conditions are needed: after disconnect mUsbManager is null and mIsConnected
            // false, so a new connect starts from scratch.
            if (mUsbManager != null && mIsConnected.get()) {
                return;
            }
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            UsbDevice usbDevice = enumerateUsbPrintDevice();
            // With no printer-class device, connect stops before registering the receiver or
            // requesting permission.
            if (usbDevice == null) {
                return;
            }
            // Marked attached before permission is settled, so initPrinter can tell a found but
            // unopened printer (EVENT_CONNECT_FAILED) from a missing one.
            mIsAttached.set(true);
            checkUsbPrinterPermission(usbDevice);
        }

        /**
         * 断开处理
         */
        public void disconnect() {
            // 状态
            mIsConnected.set(false);
            // 关闭连接
            if (mUsbDeviceConnection != null) {
                // The interface is released before close so the claim taken in
                // afterGetUsbPermission is given back while the connection is still open.
                mUsbDeviceConnection.releaseInterface(mUsbInterface);
                mUsbDeviceConnection.close();
                mUsbDeviceConnection = null;
            }
            // 注销广播
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver was never
                // registered, as after a connect that found no printer; the catch lets disconnect
                // finish and clear the fields below.
                if (mContext != null) {
                    mContext.unregisterReceiver(mUsbPermissionActionReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the context makes initPrinter report EVENT_NOT_REGISTER_IN_APP; the manager
            // is fetched again by the next connect.
            mContext = null;
            mUsbManager = null;
        }

        /**
         * Registers the receiver on each call and answers through it: with permission already held
         * it connects at once, otherwise the system later broadcasts ACTION_USB_PERMISSION
         * carrying EXTRA_PERMISSION_GRANTED and the device.
         */
        private void checkUsbPrinterPermission(UsbDevice device) {
            // 注册USB接收广播
            IntentFilter usbFilter = new IntentFilter(ACTION_USB_PERMISSION);
            usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            mContext.registerReceiver(mUsbPermissionActionReceiver, usbFilter);
            // Request code 0, mutable so the system can add the device extras. The re-attach
            // branch of the receiver reuses this same PendingIntent.
            mPermissionIntent = PendingIntent.getBroadcast(mContext, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()),
                    PendingIntent.FLAG_MUTABLE);
            if (mUsbManager.hasPermission(device)) {
                //permission already granted, connect directly
                Log.d(TAG, "已有usb权限，不需要重新申请");
                afterGetUsbPermission(device);
            } else {
                //ask the user to grant permission for this usb device
                Log.d(TAG, "没有usb权限，需要申请权限");
                mUsbManager.requestPermission(device, mPermissionIntent);
            }
        }

        /**
         * Scans mUsbInterface, the interface stored by the last enumeration; for each bulk OUT
         * endpoint it closes any earlier connection, opens the device, records the endpoint and
         * claims the interface with force set, which detaches a kernel driver bound to it.
         * Example: one bulk IN plus one bulk OUT endpoint yields one connection on the OUT
         * endpoint; with two bulk OUT endpoints the device is opened twice and the last is kept.
         */
        private void afterGetUsbPermission(UsbDevice usbDevice) {
            if (usbDevice != null) {
                for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
                    UsbEndpoint ep = mUsbInterface.getEndpoint(i);
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            if (mUsbDeviceConnection != null) {
                                mUsbDeviceConnection.close();
                            }
                            mUsbDeviceConnection = mUsbManager.openDevice(usbDevice);
                            mPrinterEp = ep;
                            // The endpoint is recorded even when openDevice returns null; only a
                            // non-null connection sets mIsConnected, and write skips sending while
                            // the connection is null.
                            if (mUsbDeviceConnection != null) {
                                Log.e("UsbPrinterConnector", "设备已连接");
                                mUsbDeviceConnection.claimInterface(mUsbInterface, true);
                                mIsConnected.set(true);
                            }
                        }
                    }
                }
            } else {
                mIsConnected.set(false);
                Log.e("UsbPrinterConnector", "未发现可用的打印机");
            }
        }

        /**
         * 枚举USB设备
         *
         * @return USB打印设备
         */
        private UsbDevice enumerateUsbPrintDevice() {
            // Guards calls made before connect has fetched the manager.
            if (mUsbManager == null) {
                Log.d(TAG, "UsbManager is null");
                return null;
            }
            // getDeviceList is a HashMap keyed by device name, so with several printers attached
            // the one returned depends on its iteration order.
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            //check deviceList value
            for (UsbDevice device : deviceList.values()) {
                // Assigned for every device examined, so after a match it holds interface 0 of the
                // returned printer, which afterGetUsbPermission later scans; when nothing matches
                // it holds the last device's interface.
                mUsbInterface = device.getInterface(0);
                //check classID, 7 means printer
                if (mUsbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    return device;
                }
            }
            return null;
        }

        /**
         * Same class test as enumeration, but null-safe for intents whose EXTRA_DEVICE is missing.
         */
        private boolean isPrintDevice(UsbDevice usbDevice) {
            return usbDevice != null
                    && usbDevice.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER;
        }

        private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 设备请求
                String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";
                String action = intent.getAction();
                Log.d("action", action);
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (ACTION_USB_PERMISSION.equals(action) && isPrintDevice(usbDevice)) {
                    mIsAttached.set(true);
                    synchronized (this) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // 申请USB权限成功
                            afterGetUsbPermission(usbDevice);
                        } else {
                            Log.d("UsbPrinterConnector", "USB设备请求被拒绝");
                        }
                    }
                }
                //USB拔出
                else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    // Only a printer-class device resets state; clearing mIsAttached and
                    // mPrinterEp makes isConnected false, so later print calls return early and
                    // initPrinter reports EVENT_NOT_FIND_USB_PRINTER.
                    if (isPrintDevice(usbDevice)) {
                        mIsAttached.set(false);
                        if (mUsbDeviceConnection != null) {
                            mUsbDeviceConnection.close();
                        }
                        mUsbDeviceConnection = null;
                        mPrinterEp = null;
                        Log.d("UsbPrinterConnector", "有设备拔出");
                    }
                }
                //USB插入
                else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    Log.e("UsbPrinterConnector", "有设备插入");
                    //再次进行判断
                    if (isPrintDevice(usbDevice)) {
                        Log.d(TAG, "为打印机设备");
                        mIsAttached.set(true);
                        if (!mUsbManager.hasPermission(usbDevice)) {
                            //再次获取权限
                            mUsbManager.requestPermission(usbDevice, mPermissionIntent);
                        } else {
                            Log.d(TAG, "已有权限");
                            afterGetUsbPermission(usbDevice);
                        }
                    }
                }
            }
        };
    }

    /**
     * Each public operation returns silently when isConnected is false, otherwise builds the bytes
     * and hands them to write; only initPrinter reports a status.
     */
    static class Printer implements IPrint {
        /**
         * Milliseconds one bulkTransfer may block, so each write can stall the calling thread for
         * up to 10 seconds.
         */
        private static final int TIME_OUT = 10000;
        private UsbPrinterConnector mConnector;

        private boolean isConnected() {
            return mConnector != null && mConnector.mIsAttached.get()
                    && mConnector.mPrinterEp != null;
        }

        /**
         * The checks run in order and the first failure picks the code. Example: registered,
         * printer plugged in, permission still pending gives mIsAttached true and mPrinterEp null,
         * so EVENT_CONNECT_FAILED; a first connect that found no device leaves mContext set but
         * mIsAttached false, so EVENT_NOT_FIND_USB_PRINTER.
         */
        @Override
        public int initPrinter() throws IOException {
            if (mConnector == null) {
                Log.d(TAG, "mConnect is null");
                return EVENT_NOT_FIND_USB_PRINTER;
            } else if (mConnector.mContext == null) {
                Log.d(TAG, "mContext is null");
                return EVENT_NOT_REGISTER_IN_APP;
            } else if (!mConnector.mIsAttached.get()) {
                Log.d(TAG, "mIsUsbAttached is false");
                return EVENT_NOT_FIND_USB_PRINTER;
            } else {
                if (mConnector.mPrinterEp == null) {
                    Log.d(TAG, "mPrinterEp is null");
                    return EVENT_CONNECT_FAILED;
                } else {
                    byte[] bytes = ESCUtil.initPrinter();
                    // EVENT_CONNECTED is returned once the init bytes are handed to write, whether
                    // or not bulkTransfer succeeded.
                    write(bytes);
                    return EVENT_CONNECTED;
                }
            }
        }

        @Override
        public void setAlign(Align align) throws IOException {
            if (!isConnected()) return;
            // Left is the fallback, so LEFT, any unlisted value and null all send the left-align
            // command.
            byte[] sendBytes = ESCUtil.alignLeft();
            if (align == Align.CENTER) {
                sendBytes = ESCUtil.alignCenter();
            } else if (align == Align.RIGHT) {
                sendBytes = ESCUtil.alignRight();
            }
            write(sendBytes);
        }

        @Override
        public void setFontStyle(FontStyle fontStyle) throws IOException {
            if (!isConnected()) return;
            // Anything but BOLD, including null, selects the normal style.
            byte[] sendBytes = fontStyle == FontStyle.BOLD
                    ? ESCUtil.fontStyleBold() : ESCUtil.fontStyleNormal();
            write(sendBytes);
        }

        @Override
        public void setFontSize(FontSize fontSize) throws IOException {
            if (!isConnected()) return;
            // Anything but NORMAL, including null, selects the large size.
            byte[] sendBytes = fontSize == FontSize.NORMAL
                    ? ESCUtil.sizeNormal() : ESCUtil.sizeLarge();
            write(sendBytes);
        }

        @Override
        public void setLineSpace(int space) throws IOException {
            if (!isConnected()) return;
            // space is passed to ESCUtil unchanged; no range check is made here.
            byte[] bytes = ESCUtil.lineSpace(space);
            write(bytes);
        }

        @Override
        public void printText(String text) throws IOException {
            if (!isConnected()) return;
            // Text is sent as GB2312 bytes; String.getBytes replaces characters that charset
            // cannot map with '?', and a platform lacking it throws UnsupportedEncodingException,
            // an IOException.
            write(text.getBytes("GB2312"));
        }

        @Override
        public void printImage(Bitmap bitmap) throws IOException {
            if (!isConnected()) return;
            // The bitmap from compressPic replaces the argument before draw2PxPoint turns it into
            // the raster bytes sent in a single write.
            bitmap = PrintUtil.compressPic(bitmap);
            write(PrintUtil.draw2PxPoint(bitmap));
        }

        @Override
        public void printBarCode(String data, BarType barType, int width, int height) throws Exception {
            if (!isConnected()) return;
            final BarcodeFormat format;
            // Maps each listed BarType to the ZXing format of the same name; any value not listed
            // falls back to CODE_128.
            switch (barType) {
                case AZTEC:
                    format = BarcodeFormat.AZTEC;
                    break;
                case CODABAR:
                    format = BarcodeFormat.CODABAR;
                    break;
                case CODE_39:
                    format = BarcodeFormat.CODE_39;
                    break;
                case CODE_93:
                    format = BarcodeFormat.CODE_93;
                    break;
                case DATA_MATRIX:
                    format = BarcodeFormat.DATA_MATRIX;
                    break;
                case EAN_8:
                    format = BarcodeFormat.EAN_8;
                    break;
                case EAN_13:
                    format = BarcodeFormat.EAN_13;
                    break;
                case ITF:
                    format = BarcodeFormat.ITF;
                    break;
                case MAXICODE:
                    format = BarcodeFormat.MAXICODE;
                    break;
                case PDF_417:
                    format = BarcodeFormat.PDF_417;
                    break;
                case RSS_14:
                    format = BarcodeFormat.RSS_14;
                    break;
                case RSS_EXPANDED:
                    format = BarcodeFormat.RSS_EXPANDED;
                    break;
                case UPC_A:
                    format = BarcodeFormat.UPC_A;
                    break;
                case UPC_E:
                    format = BarcodeFormat.UPC_E;
                    break;
                case UPC_EAN_EXTENSION:
                    format = BarcodeFormat.UPC_EAN_EXTENSION;
                    break;
                default:
                    format = BarcodeFormat.CODE_128;
                    break;
            }
            // The barcode is rendered as a bitmap and printed through printImage, which checks the
            // connection again; any exception from createBarBitmap reaches the caller.
            printImage(PrintUtil.createBarBitmap(data, format, width, height));
        }

        @Override
        public void printQRCode(String data, int width, int height) throws IOException {
            if (!isConnected()) return;
            // QR codes are likewise printed as an image, so they pass through compressPic and
            // draw2PxPoint.
            printImage(PrintUtil.createQRBitmap(data, width, height, false));
        }

        @Override
        public void printLine(String charSeq) throws IOException {
            if (!isConnected()) return;
            StringBuilder sb = new StringBuilder();
            // Repeats charSeq 32 times with no separator: "-" gives 32 dashes and "=-" gives 64
            // characters, sent through printText without a trailing newline.
            for (int i = 0; i < 32; i++) {
                sb.append(charSeq);
            }
            printText(sb.toString());
        }

        @Override
        public void newLine() throws IOException {
            if (!isConnected()) return;
            String print = "\n";
            // Sent through printText, so it goes out as a single GB2312-encoded line-feed byte.
            printText(print);
        }

        @Override
        public void feedPager(int offsetDot) throws IOException {
            if (!isConnected()) return;
            byte[] bytes = ESCUtil.feedPager(offsetDot);
            write(bytes);
        }

        @Override
        public void feedPager() throws IOException {
            if (!isConnected()) return;
            byte[] bytes = ESCUtil.feedPaper();
            write(bytes);
        }

        @Override
        public void cutPaper(CutPaperMode mode) throws IOException {
            if (!isConnected()) return;
            byte[] command = ESCUtil.cutter();
            write(command);
        }

        /**
         * 发送指令到USB打印设备
         *
         * @param bytes byte[]
         */
        private void write(byte[] bytes) {
            // Without a connection the bytes are dropped silently. transferred is the transferred
            // length or negative on failure, and it is only logged.
            if (mConnector.mUsbDeviceConnection != null) {
                // The whole array goes in one bulkTransfer to mPrinterEp; a short or failed
                // transfer is not retried and raises no exception.
                int transferred = mConnector.mUsbDeviceConnection.bulkTransfer(mConnector.mPrinterEp, bytes,
                        bytes.length, TIME_OUT);
                Log.i("Printer Return Status", "b-->" + transferred);
            }
        }

        void setConnectUsbPrinter(UsbPrinterConnector usbPrinterConnector) {
            mConnector = usbPrinterConnector;
        }

        @Override
        public IPrintConfig getPrinterConfig() {
            return null;
        }
    }
}
