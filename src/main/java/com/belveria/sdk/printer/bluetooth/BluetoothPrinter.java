/*
 * Drives a Bluetooth receipt printer through one process-wide instance that hands every IPrint
 * call to two inner helpers. BluetoothConnector finds a bonded printer, opens an RFCOMM socket,
 * and holds its streams and the matched IPrintConfig. Printer writes command and text bytes to
 * that connector's output stream. Callers must call initPrinter first: it clears the released
 * flag, connects if needed, and makes Printer cache the current output stream. Only after that do
 * the other calls send bytes, because they skip writing while that cached stream is null. release
 * closes the streams and socket and blocks reconnection until the next initPrinter.
 */
package com.belveria.sdk.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.belveria.sdk.printer.IPrint;
import com.belveria.sdk.printer.config.IPrintConfig;
import com.belveria.sdk.printer.config.MTP58B;
import com.belveria.sdk.printer.utils.ESCUtil;
import com.belveria.sdk.printer.utils.PrintUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <br>描  述：蓝牙连接
 */

public class BluetoothPrinter implements IPrint {

    private static final String TAG = "BluetoothPrintService";
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when the printer socket is opened.
     */
    private static final UUID BLUETOOTH_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Makes a first connection attempt when the singleton is built and throws away its event code.
     * Instance fields connector and printer are initialised before this body runs, so connector is
     * already set here.
     */
    private BluetoothPrinter() {
        connector.checkBluetoothStatusAndInit();
    }

    /**
     * Created eagerly when the class is first initialised, for example by the first as() call, so
     * the constructor's connection attempt runs at that moment.
     */
    private static volatile BluetoothPrinter sInstance = new BluetoothPrinter();

    public static BluetoothPrinter as() {
        return sInstance;
    }

    private BluetoothConnector connector = new BluetoothConnector();

    /**
     * Shares the same connector and reads its output stream only inside initPrinter.
     */
    private Printer printer = new Printer(connector);

    /**
     * Closes the connector's streams and socket and marks the connector released. Later
     * checkBluetoothStatusAndInit calls return EVENT_BLUETOOTH_HAS_RELEASED until initPrinter
     * calls startInit again. Printer keeps its cached stream reference until its own next
     * initPrinter.
     */
    public void release() {
        connector.release();
    }

    @Override
    public int initPrinter() throws IOException {
        // Clears the released flag first; otherwise an earlier release would make the following
        // check return EVENT_BLUETOOTH_HAS_RELEASED.
        connector.startInit();
        int eventStatus = connector.checkBluetoothStatusAndInit();
        Log.d(TAG, "PrintInitEvent : " + eventStatus);
        // Returns EVENT_CONNECTED on full success and the connector's event code when there is no
        // connection. If writing the init command fails, it releases the connection and returns
        // Printer's nonzero code (EVENT_CONNECT_FAILED).
        if (eventStatus == EVENT_CONNECTED) {
            int printState = printer.initPrinter();
            if (printState != 0) {
                release();
                return printState;
            } else {
                return eventStatus;
            }
        } else {
            return eventStatus;
        }
    }

    @Override
    public void setAlign(Align align) throws IOException {
        printer.setAlign(align);
    }


    @Override
    public void setFontStyle(FontStyle fontStyle) throws IOException {
        printer.setFontStyle(fontStyle);
    }

    @Override
    public void setFontSize(FontSize fontSize) throws IOException {
        printer.setFontSize(fontSize);
    }

    @Override
    public void setLineSpace(int value) throws IOException {
        printer.setLineSpace(value);
    }

    @Override
    public void printText(String contentText) throws IOException {
        printer.printText(contentText);
    }

    @Override
    public void printImage(Bitmap mBitmap) throws IOException {
        printer.printImage(mBitmap);
    }

    @Override
    public void printBarCode(String code, BarType type, int width_mm, int height_mm) throws Exception {
        printer.printBarCode(code, type, width_mm, height_mm);
    }

    @Override
    public void printQRCode(String code, int width_mm, int height_mm) throws IOException {
        printer.printQRCode(code, width_mm, height_mm);
    }

    @Override
    public void printLine(String lineContent) throws IOException {
        printer.printLine(lineContent);
    }

    @Override
    public void newLine() throws IOException {
        printer.newLine();
    }

    @Override
    public void feedPager(int offsetDot) throws IOException {
        printer.feedPager(offsetDot);
    }

    @Override
    public void feedPager() throws IOException {
        printer.feedPager();
    }

    @Override
    public void cutPaper(CutPaperMode cutPaperMode) throws IOException {
        printer.cutPaper(cutPaperMode);
    }

    @Override
    public IPrintConfig getPrinterConfig() {
        // Null until checkBluetoothStatusAndInit has matched a device.
        return connector.getPrintConfig();
    }

    private static class BluetoothConnector {

        private BluetoothAdapter mBluetoothAdapter;
        private BluetoothSocket mBluetoothSocket;
        private OutputStream mOutputStream;
        private InputStream mInputStream;

        /**
         * Config for the matched device: taken by name from PrintUtil.DEVICE_NAMES, or MTP58B for
         * the device-class fallback.
         */
        private IPrintConfig mPrintConfig;
        private BluetoothDevice mPrintDevice;

        /**
         * Set by release and cleared by startInit; while it is set, checkBluetoothStatusAndInit
         * refuses to connect.
         */
        private AtomicBoolean mHasRelease = new AtomicBoolean(false);

        public BluetoothConnector() {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        public IPrintConfig getPrintConfig() {
            return mPrintConfig;
        }

        private Set<BluetoothDevice> mBindDevicesList;

        /**
         * Checks run in order: the adapter exists and is enabled, the connector is not released,
         * then the socket state. An already connected socket skips the device lookup and yields
         * EVENT_CONNECTED. Otherwise a bonded printer is chosen by name, then by device class, and
         * a new socket is connected.
         */
        public int checkBluetoothStatusAndInit() {
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                return EVENT_BLUETOOTH_NOT_ENABLE;
            }
            if (mHasRelease.get()) {
                return EVENT_BLUETOOTH_HAS_RELEASED;
            }
            if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                Log.d(TAG, "获取已绑定的设备列表");
                // 获取已经绑定的设备
                mBindDevicesList = mBluetoothAdapter.getBondedDevices();

                // An empty bonded list leaves nothing to match by name or by class.
                if (mBindDevicesList == null || mBindDevicesList.size() == 0) {
                    return EVENT_NOT_BIND_PRINTER;
                }
                Log.d(TAG, "获取指定的设备");
                // 指定的设备
                mPrintDevice = getBindPrintDevice();
                Log.d(TAG, "获取绑定的打印机设备");
                if (mPrintDevice == null) {
                    // Name matching failed and left mPrintConfig null, so fall back to the first
                    // bonded imaging-class device.
                    mPrintDevice = getPrintDevice();
                }
                if (mPrintDevice == null) {
                    return EVENT_NOT_FIND_PRINTER;
                }
                Log.d(TAG, "获取蓝牙套接字");
                // 蓝牙连接
                if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                    try {
                        // Drops any old socket before creating a new one, because release closes
                        // the socket without nulling it.
                        closeSocket();
                        mBluetoothSocket = mPrintDevice.createRfcommSocketToServiceRecord(BLUETOOTH_UUID);
                        // connect() blocks until the link is up or throws. On failure the socket
                        // is closed and nulled and EVENT_CONNECT_FAILED is returned.
                        mBluetoothSocket.connect();
                        Log.d(TAG, "连接成功");
                        mOutputStream = mBluetoothSocket.getOutputStream();
                        mInputStream = mBluetoothSocket.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeSocket();
                        return EVENT_CONNECT_FAILED;
                    }
                }
            }
            // Rechecks after the connect path, so a socket that does not report connected still
            // yields EVENT_CONNECT_FAILED.
            if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                Log.d(TAG, "蓝牙套接字获取失败");
                return EVENT_CONNECT_FAILED;
            } else {
                return EVENT_CONNECTED;
            }
        }

        /**
         * Returns the first bonded device whose name is a key of PrintUtil.DEVICE_NAMES and stores
         * that key's config. If several names match, the iteration order of the bonded set decides
         * which device wins. Clears mPrintConfig when nothing matches.
         */
        private BluetoothDevice getBindPrintDevice() {
            Map<String, IPrintConfig> mDeviceNames = PrintUtil.DEVICE_NAMES;
            Set<String> keySet = mDeviceNames.keySet();
            for (BluetoothDevice device : mBindDevicesList) {
                // 设备名
                String bindDevice = device.getName();
                Log.i(TAG, "bindDevice : " + bindDevice);
                if (keySet.contains(bindDevice)) {
                    mPrintConfig = mDeviceNames.get(bindDevice);
                    return device;
                }
            }
            mPrintConfig = null;
            return null;
        }

        /**
         * Picks the first bonded device whose major class is imaging and pairs it with the MTP58B
         * config. Otherwise it returns null and leaves mPrintConfig as it was.
         */
        private BluetoothDevice getPrintDevice() {
            BluetoothDevice printDevice = null;
            for (BluetoothDevice device : mBindDevicesList) {
                // 主设备类型为成像设备（1536）时视为打印机
                if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    printDevice = device;
                    mPrintConfig = MTP58B.getInstance();
                    break;
                }
            }
            return printDevice;
        }

        /**
         * Null until a socket connects, and null again after a release whose close succeeded.
         */
        public OutputStream getOutputStream() {
            return mOutputStream;
        }

        public InputStream getInputStream() {
            return mInputStream;
        }

        /**
         * Sets the released flag before closing anything. Each stream reference is nulled only
         * when its close succeeds. The socket is closed but kept, which is why the reconnect path
         * calls closeSocket.
         */
        public void release() {
            mHasRelease.set(true);
            if (mOutputStream != null) {
                try {
                    mOutputStream.close();
                    mOutputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                    mInputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mBluetoothSocket != null) {
                try {
                    mBluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Nulls the reference even when close throws, so the next connect always starts from a
         * fresh socket.
         */
        private void closeSocket() {
            if (mBluetoothSocket != null) {
                try {
                    mBluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mBluetoothSocket = null;
            }
        }

        public void startInit() {
            mHasRelease.set(false);
        }
    }

    /**
     * Turns each IPrint call into bytes on the stream cached by initPrinter and flushes after
     * every command.
     */
    private static class Printer implements IPrint {

        private OutputStream outputStream;

        private BluetoothConnector connector;

        public Printer(BluetoothConnector connector) {
            this.connector = connector;
        }

        @Override
        public int initPrinter() throws IOException {
            // Caches the connector's current stream. This is the only place Printer refreshes it,
            // so it must run after every new connection. A null stream still returns 0.
            outputStream = connector.getOutputStream();
            // 初始化打印机
            if (outputStream != null) {
                try {
                    outputStream.write(ESCUtil.initPrinter());
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return EVENT_CONNECT_FAILED;
                }
            }
            return 0;
        }

        @Override
        public void setAlign(Align align) throws IOException {
            if (outputStream == null) {
                return;
            }
            // Null or LEFT gives mode 0, CENTER gives 1, RIGHT gives 2. The three bytes sent are
            // ESC, the command byte and the mode.
            int mode = 0;
            if (align == Align.CENTER) {
                mode = 1;
            } else if (align == Align.RIGHT) {
                mode = 2;
            }
            outputStream.write(ESCUtil.ESC);
            outputStream.write(0x61);
            outputStream.write(mode);
            outputStream.flush();
        }

        @Override
        public void setFontStyle(FontStyle fontStyle) throws IOException {
            if (outputStream == null) {
                return;
            }
            // Any style other than BOLD, including null, sends 0.
            byte mode = fontStyle == FontStyle.BOLD ? (byte) 1 : (byte) 0;
            outputStream.write(ESCUtil.ESC);
            outputStream.write(0x45);
            outputStream.write(mode);
            outputStream.flush();
        }

        @Override
        public void setFontSize(FontSize fontSize) throws IOException {
            if (outputStream == null) {
                return;
            }
            // Only NORMAL sends 0; LARGE and null both send 0x11.
            int mode = fontSize == FontSize.NORMAL ? 0 : 0x11;
            outputStream.write(ESCUtil.GS);
            outputStream.write(0x21);
            outputStream.write(mode);
            outputStream.flush();
        }

        @Override
        public void setLineSpace(int value) throws IOException {
            if (outputStream == null) {
                return;
            }
            outputStream.write(ESCUtil.ESC);
            outputStream.write(0x33);
            // OutputStream.write(int) sends only the low eight bits, so a value of 300 goes out as
            // 44.
            outputStream.write(value);
            outputStream.flush();
        }

        @Override
        public void printText(String contentText) throws IOException {
            if (outputStream == null) {
                return;
            }
            // Encoded as GB2312 and written with no trailing line feed; call newLine to end the
            // line. A null string throws NullPointerException.
            byte[] textContent = contentText.getBytes("GB2312");
            outputStream.write(textContent, 0, textContent.length);
            outputStream.flush();
        }

        @Override
        public void printImage(Bitmap mBitmap) throws IOException {
            if (outputStream == null) {
                return;
            }

            // The bitmap goes through PrintUtil.compressPic, then draw2PxPoint turns it into the
            // byte sequence written in one call.
            Bitmap compressPic = PrintUtil.compressPic(mBitmap);
            byte[] bitmapData = PrintUtil.draw2PxPoint(compressPic);
            outputStream.write(bitmapData);
            outputStream.flush();
        }

        @Override
        public void printBarCode(String code, BarType type, int width_mm, int height_mm) throws Exception {
            // CODE_128 is the default, so CODE_128 and QR_CODE, which have no case below, both
            // render as CODE_128. A null type throws at the switch.
            BarcodeFormat barType = BarcodeFormat.CODE_128;
            switch (type) {
                case AZTEC:
                    barType = BarcodeFormat.AZTEC;
                    break;
                case CODABAR:
                    barType = BarcodeFormat.CODABAR;
                    break;
                case CODE_39:
                    barType = BarcodeFormat.CODE_39;
                    break;
                case CODE_93:
                    barType = BarcodeFormat.CODE_93;
                    break;
                case EAN_8:
                    barType = BarcodeFormat.EAN_8;
                    break;
                case EAN_13:
                    barType = BarcodeFormat.EAN_13;
                    break;
                case ITF:
                    barType = BarcodeFormat.ITF;
                    break;
                case UPC_A:
                    barType = BarcodeFormat.UPC_A;
                    break;
                case UPC_E:
                    barType = BarcodeFormat.UPC_E;
                    break;
                case PDF_417:
                    barType = BarcodeFormat.PDF_417;
                    break;
                case MAXICODE:
                    barType = BarcodeFormat.MAXICODE;
                    break;
                case RSS_14:
                    barType = BarcodeFormat.RSS_14;
                    break;
                case DATA_MATRIX:
                    barType = BarcodeFormat.DATA_MATRIX;
                    break;
                case RSS_EXPANDED:
                    barType = BarcodeFormat.RSS_EXPANDED;
                    break;
                case UPC_EAN_EXTENSION:
                    barType = BarcodeFormat.UPC_EAN_EXTENSION;
                    break;
                default:
                    break;
            }
            // The bitmap is built even when no stream is cached; printImage then skips the write.
            Bitmap barBitmap = PrintUtil.createBarBitmap(code, barType, width_mm, height_mm);
            printImage(barBitmap);
        }

        @Override
        public void printQRCode(String code, int width_mm, int height_mm) throws IOException {
            // Renders the code with PrintUtil.createQRBitmap at the requested size and prints it
            // as an image, so nothing is sent without a cached stream.
            Bitmap qrBitmap = PrintUtil.createQRBitmap(code, width_mm, height_mm, false);
            printImage(qrBitmap);
        }

        @Override
        public void printLine(String lineContent) throws IOException {
            if (outputStream == null) {
                return;
            }
            // Writes lineContent 31 times, then ends the line. A one-character "-" gives 31
            // dashes; a longer string makes the line that many times wider.
            for (int i = 0; i < 31; i++) {
                outputStream.write(lineContent.getBytes("GB2312"));
            }
            outputStream.flush();
            newLine();
        }

        @Override
        public void newLine() throws IOException {
            if (outputStream == null) {
                return;
            }
            // Sends a space before the line feed.
            outputStream.write(" \n".getBytes("GB2312"));
            outputStream.flush();
        }

        @Override
        public void feedPager(int offsetDot) throws IOException {
            if (outputStream == null) {
                return;
            }
            outputStream.write(ESCUtil.ESC);
            outputStream.write(0x4A);
            // Only the low byte of offsetDot is sent, as with setLineSpace.
            outputStream.write(offsetDot);
            outputStream.flush();
        }

        @Override
        public void feedPager() throws IOException {
            if (outputStream == null) {
                return;
            }
            outputStream.write(ESCUtil.ESC);
            outputStream.write(0x4A);
            // 0xFF is the largest value one byte can carry, so this is the longest feed a single
            // command can request.
            outputStream.write(0xFF);
            outputStream.flush();
        }

        @Override
        public void cutPaper(CutPaperMode cutPaperMode) throws IOException {
            if (outputStream == null) {
                return;
            }
            // ALL sends 0x69; PART and null both send 0x6D. No paper feed is sent before the cut.
            int mode = cutPaperMode == CutPaperMode.ALL ? 0x69 : 0x6D;
            outputStream.write(ESCUtil.ESC);
            outputStream.write(mode);
            outputStream.flush();
        }

        @Override
        public IPrintConfig getPrinterConfig() {
            // Always null; the outer class answers getPrinterConfig from the connector instead.
            return null;
        }
    }
}
