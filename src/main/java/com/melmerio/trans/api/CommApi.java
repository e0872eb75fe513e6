/*
 * Routes terminal communication over modem, mobile data (GPRS/CDMA), LAN, Wi-Fi, Bluetooth or FSK,
 * choosing the path on every call from the current mode in StructConstants.G_CommPara. A caller
 * first runs InitComm_Api to store the activity and fetch the system managers, then polls
 * CommCheck_Api until both the network and the TCP or RFCOMM socket are up, then sends with
 * CommTxd_Api, reads with CommRxd_Api, and ends with CommClose_Api. Modem traffic goes to native
 * methods, while network and Bluetooth traffic shares the static socket and stream fields used by
 * the Wls_ helpers. The receive helpers read from input-stream fields that only the matching send
 * helper assigns, so on a new connection a send must come before the first receive. SSL
 * certificates are saved to files by index and selected into certInfo, which Wls_TcpConnect passes
 * to SSLconnect when SSL is on.
 */
package com.melmerio.trans.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.melmerio.trans.api.constants.StructConstants;
import com.melmerio.trans.api.struct.CommParaStruc;
import com.melmerio.trans.ssl.SSLconnect;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Set;
import java.util.UUID;

public class CommApi {

    /**
     * Mode codes are compared with G_CommPara.getCurCommMode(). SSL is instead compared with
     * G_CommPara.UseSSL to decide whether Wls_TcpConnect builds its socket through SSLconnect.
     */
    public static final int MODEM = 0;
    public static final int CDMA = 1;
    public static final int GPRS = 2;
    public static final int LAN = 3;
    public static final int PPP = 4;
    public static final int COM = 5;
    public static final int FSK = 6;
    public static final int WIFI = 7;
    public static final int BLUETOOTH = 8;
    public static final int SSL = 9;


    public static int G_WLSIsCheckFlag = 0;

    /**
     * Must run before any network or Bluetooth call. It stores the activity used for content
     * queries and Bluetooth enable requests, and initWlsComm fills the managers that
     * Wls_CheckNetLink, Wls_Dial and ApnEnabled read.
     */
    public static void InitComm_Api(Activity activity) {
        AppContext.Context = activity;
        initWlsComm();
    }

    public static void initWlsComm() {
        wifimanager = (WifiManager) AppContext.Context.getSystemService(Context.WIFI_SERVICE);
        cmanager = (ConnectivityManager) AppContext.Context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * Serializes the parameter struct with toBytes and passes the bytes to the native overload,
     * returning its result unchanged.
     */
    public static int CommModuleInit_Api(CommParaStruc InData) {

        return CommModuleInit_Api(InData.toBytes());
    }

    private static native int CommModuleInit_Api(byte[] DataIn);

    private static native void CommParamSet_Api(byte[] InData);


    /**
     * Serializes the struct the same way for the native setter, which returns nothing.
     */
    public static void CommParamSet_Api(CommParaStruc InData) {

        CommParamSet_Api(InData.toBytes());
    }

    /**
     * Returns 0 when the network is up and the socket for the current mode connects, and 8 when
     * that connect fails or the mode has no socket path. Returns 6 after starting a dial because
     * the network was down. Ms_Timeout is not read; CommCheck_Api calls this again while it
     * returns 6.
     */
    public static int CommCheck(int Ms_Timeout) {// 检查网络链接，如果没建立将建立网络链接
        int ret = Wls_CheckNetLink();
        if (ret == 0) {// 网络连接已经建立
            // On a live network, GPRS and CDMA connect to their first configured host and port,
            // LAN and Wi-Fi share the net server settings, and Bluetooth opens an RFCOMM link.
            if (StructConstants.G_CommPara.getCurCommMode() == GPRS) {
                ret = Wls_TcpConnect(StructConstants.G_CommPara.gprsSet.getGprsIp1(),
                        StructConstants.G_CommPara.gprsSet.getGprsPort1());
            } else if (StructConstants.G_CommPara.getCurCommMode() == CDMA) {
                ret = Wls_TcpConnect(StructConstants.G_CommPara.cdmaSet.getCdmaIp1(),
                        StructConstants.G_CommPara.cdmaSet.getCdmaPort1());
            } else if (StructConstants.G_CommPara.getCurCommMode() == LAN) {
                ret = Wls_TcpConnect(StructConstants.G_CommPara.netSet.getNetServerIp(),
                        StructConstants.G_CommPara.netSet.getNetServerPort());
            } else if (StructConstants.G_CommPara.getCurCommMode() == WIFI) {
                ret = Wls_TcpConnect(StructConstants.G_CommPara.netSet.getNetServerIp(),
                        StructConstants.G_CommPara.netSet.getNetServerPort());
            } else if (StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH) {
                ret = Wls_BlueConnect();
            } else {
                return 8;// 连接失败
            }

            if (ret != 0) {// 连接失败
                return 8;
            } else {// 连接成功
                return 0;
            }
        } else {
            // Wls_Dial's status is ignored; the 6 returned below tells the caller to poll until
            // Wls_CheckNetLink sees the link. Both GPRS and CDMA pass the GPRS APN setting.
            if (StructConstants.G_CommPara.getCurCommMode() == GPRS) {
                Wls_Dial(StructConstants.G_CommPara.gprsSet.getGprsApn1());// 打开网络链接
            } else if (StructConstants.G_CommPara.getCurCommMode() == CDMA) {
                Wls_Dial(StructConstants.G_CommPara.gprsSet.getGprsApn1());// 打开网络链接
            } else {
                Wls_Dial(null);
            }


        }

        return 6;// 已经发起连接
    }

    public static void CommClose_Api() {// 关闭网络链接
        // Teardown depends on the mode: modem with link type 0 is closed natively, socket modes
        // close their streams and socket, and Bluetooth closes its own socket set.
        if (StructConstants.G_CommPara.getCurCommMode() == MODEM && StructConstants.G_CommPara.getHdlcSet().getLinkType() == 0) {
            CommCloseSub_Api();
        } else if (StructConstants.G_CommPara.getCurCommMode() == GPRS || StructConstants.G_CommPara.getCurCommMode() == CDMA || StructConstants.G_CommPara.getCurCommMode() == WIFI || StructConstants.G_CommPara.getCurCommMode() == LAN) {
            // Each stream and the socket is set to null after closing, so the next Wls_TcpConnect
            // finds no socket and opens a new one.
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (out != null) {
                    out.close();
                    out = null;
                }
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (Exception e) {
                Log.writeLog(e);
                e.printStackTrace();
            }
            // With connectMode 1, mobile data is switched off again, passing 30 to ApnEnabled,
            // which scales it by 1000 for its timer.
            if ((StructConstants.G_CommPara.getCurCommMode() == GPRS || StructConstants.G_CommPara.getCurCommMode() == CDMA) && StructConstants.G_CommPara.netCdmaGprsSet.connectMode == 1) {
                ApnEnabled(false, 30);
            }

        } else if (StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH) {

            try {
                if (bluein != null) {
                    bluein.close();
                    bluein = null;
                }
                if (blueout != null) {
                    blueout.close();
                    blueout = null;
                }
                if (bluesocket != null) {
                    bluesocket.close();
                    bluesocket = null;

                }
            } catch (Exception e) {
                Log.writeLog(e);
                e.printStackTrace();
            }
            // With connectMode 1, the whole adapter is disabled, so the next Wls_CheckNetLink
            // returns 1 and CommCheck re-enables it through Wls_Dial.
            if (StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH && StructConstants.G_CommPara.netCdmaGprsSet.connectMode == 1) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null)
                    mBluetoothAdapter.disable();
            }

        }
    }

    public static native void CommCloseSub_Api();

    /**
     * DataInLen must be 1 to 2048 and no larger than DataIn. PackLenWay must be 0 (prepend a
     * two-byte big-endian length) or 1 (send as given). Errors 254 and 252 are returned before any
     * mode is consulted.
     */
    public static int CommTxd_Api(byte[] DataIn, int DataInLen, int PackLenWay) {
        byte[] send = new byte[2048];
        if (DataInLen > 2048 || DataInLen <= 0) {
            return 254;// 数据内容错误
        }
        if (DataIn.length < DataInLen) {
            return 254;// 数据内容错误
        }
        if (PackLenWay != 0 && PackLenWay != 1) {
            return 252;// 打包方式错误
        }

        ByteUtils.memcpy(send, DataIn, DataInLen);


        int ret = 0;
        // Modem with link type 0 sends natively. FSK reports success without sending anything.
        if (StructConstants.G_CommPara.getCurCommMode() == MODEM && StructConstants.G_CommPara.getHdlcSet().getLinkType() == 0) {
            ret = CommTxdSub_Api(DataIn, DataInLen, PackLenWay);
        } else if (StructConstants.G_CommPara.getCurCommMode() == GPRS || StructConstants.G_CommPara.getCurCommMode() == CDMA || StructConstants.G_CommPara.getCurCommMode() == WIFI || StructConstants.G_CommPara.getCurCommMode() == LAN) {
            ret = Wls_TcpSend(DataIn, DataInLen, PackLenWay);
        } else if (StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH) {
            ret = Wls_BluetoothSend(DataIn, DataInLen, PackLenWay);
        } else if (StructConstants.G_CommPara.getCurCommMode() == FSK) {
            ret = 0;
        } else {
            ret = 255;// 发送失败
        }

        // Any nonzero sender status, such as 255 from Wls_TcpSend, is reported to the caller as
        // 255.
        if (ret != 0) {
            ret = 255;// 发送失败
        } else {
            ret = 0;
        }

        return ret;
    }

    public static native int CommTxdSub_Api(byte[] DataIn, int DataInLen, int PackLenWay);

    /**
     * Reads one message into DataOut and writes its length as four bytes into DataOutLen, which
     * also carries the requested size into Wls_TcpRecv (0 meaning up to 1024). Returns 0 on
     * success and 27 when cancelled by key. Returns 255 on timeout, peer close or a first chunk
     * shorter than its header, 252 for a bad PackLenWay, and 8 for an unhandled mode.
     */
    public static int CommRxd_Api(byte[] DataOut, byte[] DataOutLen, int PackLenWay, int CancelCtrl, int Ms_Timeout) {

        byte[] out = new byte[5000];

        if (PackLenWay != 0 && PackLenWay != 1) {
            return 252;// 打包方式错误
        }

        int key = SystemApi.TimerSet_Api();
        boolean isTimer = false;
        // Masking the sign bit turns a negative timeout into a large positive one; for example, -1
        // becomes 2147483647. Timeouts of 1000 or less run no timer: the first pass sets isBegin
        // and the next pass returns 255, so only one receive pass is made.
        int timeout = Ms_Timeout & 0x7fffffff;
        if (timeout <= 1000) {
            isTimer = false;
        } else {
            isTimer = true;
        }
        boolean isBegin = false;
        int totlen = 0;
        int getlen = 0;
        int gettemp = 0;

        while (true) {

            // With CancelCtrl nonzero, key code 27 from KeyApi ends the wait with 27 before the
            // timeout is checked.
            if (CancelCtrl != 0) {

                if (KeyApi.GetKey_Api() == 27) {// 检查按键
                    return 27;// 按键终止
                } else {
                    if (isTimer == true) {
                        if (1 == SystemApi.TimerCheck_Api(key, timeout)) {
                            return 255;// 超时未收到数据
                        }
                    } else {
                        if (isBegin == true) {
                            return 255;// 超时未收到数据
                        }
                    }
                }
            } else {
                if (isTimer == true) {
                    if (1 == SystemApi.TimerCheck_Api(key, timeout)) {
                        return 255;// 超时未收到数据
                    }
                } else {
                    if (isBegin == true) {
                        return 255;// 超时未收到数据
                    }
                }
            }

            isBegin = true;

            if (StructConstants.G_CommPara.getCurCommMode() == GPRS || StructConstants.G_CommPara.getCurCommMode() == CDMA || StructConstants.G_CommPara.getCurCommMode() == WIFI || StructConstants.G_CommPara.getCurCommMode() == LAN) {
                // PackLenWay 1 has no header: the first nonempty read is returned as the whole
                // message, with the length Wls_TcpRecv wrote.
                if (PackLenWay == 1) {
                    gettemp = Wls_TcpRecv(DataOut, DataOutLen, 1000);

                    int readlen = CommonConvert.bytesToInt(DataOutLen);
                    if (gettemp == 0 && readlen != 0) {
                        return 0;
                    } else {
                        continue;
                    }
                }
                // In framed mode, whatever has arrived is read into the scratch buffer. Across
                // passes, getlen counts payload bytes already stored and totlen holds the length
                // taken from the header.
                gettemp = Wls_TcpRecv(out, DataOutLen, 1000);// 先收多少已经收到的数据

                int readlen = CommonConvert.bytesToInt(DataOutLen);
                if (gettemp == 0 && readlen != 0) {
                    // The first chunk begins with the header written by Wls_TcpSend; for example,
                    // bytes 0x01 0x2C give hex "012C", so totlen is 300. The chunk is shifted left
                    // by two so the shared append below can copy it at offset getlen, like later
                    // chunks.
                    if (totlen == 0) {// 第一次要取总包中的数据
                        if (readlen < 2)// 小于len字节的长度
                            return 255;// 接收异常
                        readlen -= 2;
                        totlen = Integer.parseInt(CommonConvert.bytes2HexString(ByteUtils.subBytes(out, 0, 2)), 16);
                        ByteUtils.memcpy(DataOut, ByteUtils.subBytes(out, 2)
                                , readlen
                        );
                        ByteUtils.memcpy(out, 0, out, 2, readlen);
                    }

                    ByteUtils.memcpy(DataOut, getlen, out, 0, readlen);
                    getlen += readlen;

                    // Loops until the stored payload reaches totlen; for example, chunks of 200
                    // and 100 bytes against a totlen of 300 finish on the second read. Without a
                    // timer, the next pass times out first. Only a complete message writes its
                    // length into DataOutLen.
                    if (getlen < totlen) {// 所有数据未接收完成
                        continue;
                    }

                    ByteUtils.memcpy(DataOutLen, CommonConvert.intToBytes(getlen));
                    return 0;
                }

                // Status 1 means Wls_TcpRecv hit end of stream, so the host closed. Other
                // failures, including nothing available, loop until the timer or cancel key stops
                // the wait.
                if (gettemp == 1) {// 主机断开连接
                    return 255;
                }

                continue;

            } else if (StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH) {

                // Mirrors the TCP framing. A closed peer is not told apart here, because
                // Wls_BluetoothRecv returns only 0 or 255.
                if (PackLenWay == 1) {
                    gettemp = Wls_BluetoothRecv(DataOut, DataOutLen, 1000);

                    int readlen = CommonConvert.bytesToInt(DataOutLen);
                    if (gettemp == 0 && readlen != 0) {
                        return 0;
                    } else {
                        continue;
                    }
                }
                gettemp = Wls_BluetoothRecv(out, DataOutLen, 1000);// 先收多少已经收到的数据

                int readlen = CommonConvert.bytesToInt(DataOutLen);
                if (gettemp == 0 && readlen != 0) {
                    if (totlen == 0) {// 第一次要取总包中的数据
                        if (readlen < 2)// 小于len字节的长度
                            return 255;// 接收异常
                        readlen -= 2;
                        totlen = Integer.parseInt(CommonConvert.bytes2HexString(ByteUtils.subBytes(out, 0, 2)), 16);
                        ByteUtils.memcpy(DataOut, ByteUtils.subBytes(out, 2)
                                , readlen
                        );
                        ByteUtils.memcpy(out, 0, out, 2, readlen);
                    }

                    ByteUtils.memcpy(DataOut, getlen, out, 0, readlen);
                    getlen += readlen;

                    if (getlen < totlen) {// 所有数据未接收完成
                        continue;
                    }

                    ByteUtils.memcpy(DataOutLen, CommonConvert.intToBytes(getlen));
                    return 0;
                }
                continue;
            } else if (StructConstants.G_CommPara.getCurCommMode() == MODEM) {
                // Modem receives go to native code with the masked timeout. Any nonzero result
                // retries until the timer or cancel key ends the loop.
                gettemp = CommRxdSub_Api(DataOut, DataOutLen, PackLenWay, CancelCtrl, timeout);
                if (gettemp == 0) {
                    return 0;
                } else {
                    continue;
                }
            } else if (StructConstants.G_CommPara.getCurCommMode() == FSK) {
                // FSK returns 0 without writing DataOut or DataOutLen.
                return 0;
            } else {
                return 8;// 接收失败
            }

        }

    }

    public native static int CommStart_Api();

    public static native void PreDial_Api();

    public static void SslGetVer_Api(byte[] DataOut) {
    }

    public static native int CommRxdSub_Api(byte[] DataOut, byte[] DataOutLen, int PackLenWay, int CancelCtrl, int Ms_Timeout);

    public static native void SendModemCfgEx();

    // 网络连接状态：0-网络已经连接；非0-网络没有连接 8-连接失败 6-已经发起连接
    public static native int CommCheckSub_Api(int Ms_Timeout);

    public static short g_datLen = 0;

//**************************************网络信息数据结构
    public static CommParaStruc G_CommParam = new CommParaStruc();

    /**
     * Shared TCP or SSL socket, replaced by Wls_TcpConnect and closed by CommClose_Api. Its
     * streams are assigned by Wls_TcpSend.
     */
    private static Socket socket;
    private static OutputStream out;
    private static InputStream in;
    /**
     * Bluetooth counterparts of the TCP fields. The adapter is stored by Wls_CheckNetLink and
     * Wls_Dial and must be set before Wls_BlueConnect.
     */
    private static BluetoothSocket bluesocket = null;
    private static OutputStream blueout = null;
    private static InputStream bluein = null;
    private static BluetoothAdapter mBluetoothAdapter = null;
    /**
     * The well-known Serial Port Profile service UUID, used by Wls_BlueConnect to open its RFCOMM
     * socket.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Android telephony APN provider. getGprsAPNId queries the carriers table, and Wls_Dial
     * updates the preferred-APN entry.
     */
    public static Uri ApnUri = Uri.parse("content://telephony/carriers");
    public static Uri MainApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private static WifiManager wifimanager = null;
    private static ConnectivityManager cmanager = null;

    /**
     * With head 0, the length is prepended high byte first; for example, len 300 gives 0x01 then
     * 0x2C, which CommRxd_Api decodes back to 300. On any exception the output stream and socket
     * are closed and 255 is returned, so the next CommCheck reconnects.
     */
    public static int Wls_TcpSend(byte[] data, int len, int head) {


        try {
            byte[] tpData;
            if (head == 0) {// 需要自动添加长度信息
                tpData = new byte[len + 2];
                ByteUtils.memcpy(tpData, 2, data, 0, len);
                tpData[0] = (byte) (len / 256);
                tpData[1] = (byte) (len % 256);
            } else {// 不需要添加长度信息
                tpData = new byte[len];
                ByteUtils.memcpy(tpData, 0, data, 0, len);
            }

            in = socket.getInputStream();
            // Both streams are refreshed from the current socket on every send. This is the only
            // place the input stream is set, so Wls_TcpRecv depends on a prior send on the same
            // socket.
            out = socket.getOutputStream();
            out.write(tpData);

            out.flush();
        } catch (Exception e) {
            Log.writeLog(e);
            try {
                if (out != null) {
                    out.close();
                }
                socket.close();
            } catch (Exception e1) {
                Log.writeLog(e1);
            }
            return 255;
        }
        return 0;
    }

    /**
     * datalen holds a four-byte length: on entry it is the most to read (0 meaning 1024), and on
     * return it holds the bytes read, or 0 on failure.
     */
    public static int Wls_TcpRecv(byte[] data, byte[] datalen, int timeout) {// 0-成功 255-失败 1-主机断开连接

        int outlen = CommonConvert.bytesToInt(datalen);
        if (outlen == 0)
            outlen = 1024;
        byte[] out = new byte[5000];
        try {
            // setSoTimeout bounds the blocking read. Without SSL, an empty buffer returns 255 at
            // once, and the request is cut to what is available; asking for 1024 with 300 buffered
            // reads 300. With SSL the available check is skipped, so the read waits up to the
            // timeout.
            socket.setSoTimeout(timeout);
            int dataLeng = 0;
            if (StructConstants.G_CommPara.UseSSL != SSL) {
                dataLeng = in.available();
                if (dataLeng <= 0) {
                    ByteUtils.memcpy(datalen, CommonConvert.intToBytes(0));
                    return 255;
                } else if (outlen > dataLeng)// 缓冲区的数据少于想要取出的数据
                {
                    outlen = dataLeng;
                }
            }
            int doln = in.read(out, 0, outlen);

            // End of stream returns 1, which CommRxd_Api treats as a host disconnect.
            if (doln == -1) {
                Log.writeLog("主机断开连接");
                ByteUtils.memcpy(datalen, CommonConvert.intToBytes(0));
                return 1;
            } else {
                ByteUtils.memcpy(data, 0, out, 0, doln);

                ByteUtils.memcpy(datalen, 0, CommonConvert.intToBytes(doln), 0, 4);
                return 0;
            }


        } catch (Exception e) {
            Log.writeLog(e);
            ByteUtils.memcpy(datalen, CommonConvert.intToBytes(0));
            return 255;
        }
    }

    /**
     * Host and port arrive as byte strings that are converted and trimmed; for example, port bytes
     * "8583  " parse to 8583. An open socket is reused as is. Otherwise a plain socket is opened,
     * or an SSLconnect socket built from certInfo when UseSSL equals SSL. Any parse or connect
     * error returns 1.
     */
    public static int Wls_TcpConnect(byte[] host, byte[] port) {
        try {
            String ipaddr = CommonConvert.BytesToString(host);
            String prt = CommonConvert.BytesToString(port);

            if (socket != null && (socket.isClosed() == false)) {
                return 0;
            }

            if (StructConstants.G_CommPara.UseSSL == SSL) {
                SSLconnect sslconnect = new SSLconnect(certInfo);
                socket = sslconnect.connect(ipaddr.trim(), Integer.parseInt(prt.trim()));
            } else {
                socket = new Socket(ipaddr.trim(), Integer.parseInt(prt.trim()));
            }
            return 0;
        } catch (Exception e) {
            Log.writeLog(e);
            return 1;
        }

    }

    /**
     * Returns 0 when a socket exists and close has not been called on it. A connection dropped by
     * the peer still counts as open here.
     */
    public static int Wls_CheckTcpLink() {
        if (socket == null) {
            return 1;
        } else if (socket.isClosed() == true) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns 0 when the mode's link is up and 1 otherwise. Mobile and Wi-Fi need isConnected, LAN
     * only needs the ethernet info to be available, and Bluetooth needs an enabled default
     * adapter. Every other mode, including MODEM and FSK, returns 1.
     */
    public static int Wls_CheckNetLink() {
        boolean result = false;
        if (StructConstants.G_CommPara.getCurCommMode() == CDMA || StructConstants.G_CommPara.getCurCommMode() == GPRS) {
            try {
                NetworkInfo mobInfo = cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobInfo == null)
                    return 1;
                result = mobInfo.isConnected();
            } catch (Exception e) {
                Log.writeLog(e);
                return 1;
            }
            if (result) {
                return 0;
            } else {
                return 1;
            }
        } else if (StructConstants.G_CommPara.getCurCommMode() == WIFI) {
            try {
                NetworkInfo wifiNetworkInfo = cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo == null)
                    return 1;
                result = wifiNetworkInfo.isConnected();
            } catch (Exception e) {
                Log.writeLog(e);
                e.printStackTrace();
                return 1;
            }
            if (result) {
                return 0;
            } else {
                return 1;
            }


        } else if (StructConstants.G_CommPara.getCurCommMode() == LAN) {
            NetworkInfo ethernet = cmanager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernet == null)
                return 1;
            result = ethernet.isAvailable();
            if (result) {
                return 0;
            } else {
                return 1;
            }
        } else if (StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            result = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
            if (!result) {
                return 1;
            } else {
                return 0;
            }
        }
        return 1;

    }

    /**
     * Brings the current mode's link up; returns 0 when it succeeded or was started and 1
     * otherwise. Any existing socket is closed first, so the next Wls_TcpConnect opens a fresh
     * one.
     */
    public static int Wls_Dial(byte[] apn) {
        boolean result = false;
        if (StructConstants.G_CommPara.getCurCommMode() == CDMA || StructConstants.G_CommPara.getCurCommMode() == GPRS) {
            try {
                int connect = 0;
                if (socket != null)
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Log.writeLog(e);
                        socket = null;
                    }
                NetworkInfo mobInfo = cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobInfo == null)
                    return 1;
                result = mobInfo.isAvailable();
                if (!result)
                    return 1;
                // Looks up the carrier row id for the APN name and writes it as the preferred APN.
                // If no row is updated, 1 is returned before mobile data is touched; otherwise
                // ApnEnabled waits for the connection, scaling the 30 by 1000.
                ContentResolver resolver = AppContext.Context.getContentResolver();
                String apnstring = CommonConvert.BytesToString(apn).trim();
                String apnid = getGprsAPNId(apnstring);
                ContentValues values = new ContentValues();
                values.put("apn_id", apnid);
                int updated = resolver.update(MainApnUri, values, null, null);//返回更新的记录数,0表示失败
                if (updated == 0) {
                    return 1;
                }
                connect = ApnEnabled(true, 30);
                if (connect == 0) {
                    return 0;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                Log.writeLog(e);
                return 1;
            }


        } else if (StructConstants.G_CommPara.getCurCommMode() == WIFI) {
            if (socket != null)
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.writeLog(e);
                    socket = null;
                }
            // Only switches the Wi-Fi radio on and returns 0 without waiting. CommCheck then
            // returns 6 and the caller polls until the connection appears.
            wifimanager.setWifiEnabled(true);
            return 0;

        } else if (StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH) {
            try {
                if (bluesocket != null)
                    try {
                        bluesocket.close();
                    } catch (IOException e2) {
                        Log.writeLog(e2);
                        bluesocket = null;
                    }
                // When the adapter is off, the user is shown the system enable request with
                // request code 1, enable() is also called, and 0 is returned without waiting.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                result = mBluetoothAdapter.isEnabled();
                if (!result) {
                    Intent bluetootintent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    AppContext.Context.startActivityForResult(bluetootintent, 1);
                    mBluetoothAdapter.enable();
                }
                return 0;
            } catch (Exception e1) {
                Log.writeLog(e1);
                return 1;
            }
        }
        return 1;
    }

    /**
     * Toggles mobile data through hidden ConnectivityManager methods found by reflection. Returns
     * 0 once the mobile state matches bValue, 8 when the timer passes timeout*1000, and 1 on any
     * exception, including a missing method.
     */
    public static int ApnEnabled(boolean bValue, int timeout) {
        Class<?> managerClass = cmanager.getClass();
        Method setMobileDataEnabled;
        try {
            if (bValue == false) {
                // Disabling first clears the screen and shows a "closing connection" message with
                // a progress bar.
                LcdApi.ScrCls_Api();
                LcdApi.DrawProgressBar_Api(0, 0, 8, 0);
                LcdApi.ScrDisp_Api(1, 0, "关闭连接...", 8);
            }
            // only checks that the hidden API is present
            managerClass.getMethod("getMobileDataEnabled",
                    new Class[0]);

            setMobileDataEnabled = managerClass.getMethod("setMobileDataEnabled",
                    new Class[]{Boolean.TYPE});
            setMobileDataEnabled.invoke(cmanager, new Object[]{Boolean.valueOf(bValue)});
            int key = SystemApi.TimerSet_Api();
            // The loop polls the mobile network info without pausing until the state matches or
            // the timer expires.
            while (true) {
                NetworkInfo networkInfo = cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (bValue == true) {
                    if (networkInfo.isAvailable() && networkInfo.isConnected()) {//连接成功
                        return 0;
                    }
                } else {
                    if (!networkInfo.isAvailable() || !networkInfo.isConnected()) {
                        return 0;
                    }
                }
                if (1 == SystemApi.TimerCheck_Api(key, timeout * 1000)) {
                    return 8;//超时
                }
            }
        } catch (Exception e) {
            Log.writeLog(e);
            return 1;
        }

    }

    /**
     * Polls the link check for the current mode until it is ready. A timeout of 1 or less makes
     * one check and returns its status, which may be 6. Larger values repeat while the status is
     * 6, checking key 27 and the timer at timeout*1000 on each pass; for example, 30 passes 30000
     * and returns 8 when it expires.
     */
    public static int CommCheck_Api(int Ms_Timeout) {
        int key = SystemApi.TimerSet_Api();
        int ret = 0;
        int timeout = Ms_Timeout & 0x7fffffff;
        boolean isTimer = false;
        if (timeout <= 1) {
            isTimer = false;
        } else {
            isTimer = true;
        }
        while (true) {
            if (isTimer == true) {
                if (KeyApi.GetKey_Api() == 27) {// 检查按键
                    return 27;// 按键终止
                } else {
                    if (1 == SystemApi.TimerCheck_Api(key, timeout * 1000)) {// 检查网络是否已经准备好
                        return 8;// 连接失败
                    }
                }
            }

            if (StructConstants.G_CommPara.getCurCommMode() == MODEM) {
                ret = CommCheckSub_Api(timeout);
                if (isTimer == false) {
                    break;
                } else if (ret != 6) {
                    break;
                }
            } else if (StructConstants.G_CommPara.getCurCommMode() == GPRS || StructConstants.G_CommPara.getCurCommMode() == CDMA
                    || StructConstants.G_CommPara.getCurCommMode() == WIFI || StructConstants.G_CommPara.getCurCommMode() == LAN
                    || StructConstants.G_CommPara.getCurCommMode() == BLUETOOTH) {
                ret = CommCheck(timeout);
                if (isTimer == false) {
                    break;
                } else if (ret != 6) {
                    break;
                }
            } else {
                // Modes with no link check, such as PPP, COM and FSK, report 8.
                ret = 8;// 连接失败
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the _id of the first carrier row whose apn column equals apnName. Returns null when
     * no row matches or the query throws; the cursor is closed on both normal paths.
     */
    public static String getGprsAPNId(String apnName) {
        String[] projection = new String[]{"_id,name,apn,type,current,user,password"};
        String selection = "apn = ? ";
        String selectionArgs[] = new String[]{apnName};
        String apnId = null;
        Cursor cr;
        try {
            cr = AppContext.Context.getContentResolver().query(ApnUri, projection, selection, selectionArgs, null);
            if (cr != null && cr.moveToNext()) {
                apnId = cr.getString(cr.getColumnIndex("_id"));
                cr.close();
                return apnId;
            } else {
                if (cr != null) {
                    cr.close();
                }
                return null;
            }

        } catch (Exception e) {
            Log.writeLog(e);
            return null;
        }

    }

    /**
     * Returns 1 at once unless mBluetoothAdapter was already stored by Wls_CheckNetLink or
     * Wls_Dial. A connected socket is kept. Otherwise it connects to the address of the last
     * device the bonded-device iteration yields, and returns 1 when nothing is paired. On failure
     * the socket is closed and nulled, so the next call starts fresh.
     */
    public static int Wls_BlueConnect() {

        try {
            if (mBluetoothAdapter == null) {
                return 1;
            }
            if (bluesocket == null || !bluesocket.isConnected()) {
                Set<BluetoothDevice> bondeddevice = mBluetoothAdapter
                        .getBondedDevices();
                String address = "";
                if (bondeddevice.size() > 0) {
                    for (BluetoothDevice pairedbluetooth : bondeddevice) {
                        address = pairedbluetooth.getAddress();
                        pairedbluetooth.getName();
                    }
                } else {
                    return 1;
                }
                BluetoothDevice device = mBluetoothAdapter
                        .getRemoteDevice(address);
                bluesocket = device.createRfcommSocketToServiceRecord(MY_UUID);
                bluesocket.connect();
                return 0;
            }
            return 0;
        } catch (Exception e) {
            Log.writeLog(e);
            if (bluesocket != null) {
                try {
                    bluesocket.close();
                } catch (IOException e1) {
                    Log.writeLog(e1);
                }
            }
            bluesocket = null;
            return 1;
        }
    }

    /**
     * Uses the same two-byte length framing as Wls_TcpSend. This is the only place the Bluetooth
     * streams are assigned, so Wls_BluetoothRecv needs a prior send.
     */
    public static int Wls_BluetoothSend(byte[] data, int len, int head) {
        try {
            byte[] tpData;
            if (head == 0) {// 需要自动添加长度信息
                tpData = new byte[len + 2];
                ByteUtils.memcpy(tpData, 2, data, 0, len);
                tpData[0] = (byte) (len / 256);
                tpData[1] = (byte) (len % 256);
            } else {// 不需要添加长度信息
                tpData = new byte[len];
                ByteUtils.memcpy(tpData, 0, data, 0, len);
            }
            bluein = bluesocket.getInputStream();
            blueout = bluesocket.getOutputStream();
            blueout.write(tpData);
            blueout.flush();
        } catch (Exception e) {
            Log.writeLog(e);
            try {
                blueout.close();
                bluesocket.close();
            } catch (Exception e1) {
                Log.writeLog(e1);
            }
            return 255;
        }
        return 0;
    }

    /**
     * Reads whatever is buffered, up to 2050 bytes, without waiting; timeout is not used. datalen
     * is written only on success. Returns 255 when nothing is buffered or the stream is not yet
     * set, since any Throwable is caught.
     */
    public static int Wls_BluetoothRecv(byte[] data, byte[] datalen, int timeout) {// 0-成功
        // 255-失败

        try {
            CommonConvert.bytesToInt(datalen);

            byte[] out = new byte[2050];
            int doln = bluein.available();
            if (doln <= 0) {
                return 255;
            }
            doln = bluein.read(out, 0, Math.min(doln, out.length));
            ByteUtils.memcpy(data, 0, out, 0, doln);
            ByteUtils.memcpy(datalen, 0, CommonConvert.intToBytes(doln), 0, 4);

        } catch (Throwable e) {
            e.printStackTrace();
            Log.writeLog(e);
            return 255;
        }
        return 0;
    }

    //	SSL
    public static CertInfo certInfo = null;

    /**
     * Replaces the certificate source for the next SSL connect. An already-open socket is kept by
     * Wls_TcpConnect, so it is not affected.
     */
    public static void setSSLcert(CertInfo cifo) {
        certInfo = cifo;
    }

    /**
     * Certificate source handed to SSLconnect. Only the CA stream must be supplied; the password
     * and client getters default to null.
     */
    public static abstract class CertInfo {
        public abstract InputStream getCAInputStream();

        public String getCAPassword() {
            return null;
        }

        public InputStream getClientInputStream() {
            return null;
        }

        public String getClientKey() {
            return null;
        }
    }

    /**
     * Folder for certificates written by SslSaveCertBuf_Api and checked by SslSelCerts_Api.
     */
    public static String SSL_CERT_FOLDER = "/data/melmerio/sslcert";

    /**
     * 保存证书文件，包括CA证书，客户证书
     *
     * @param IndexNO   证书编号
     * @param cerType   证书类型
     * @param CertBufIn 数据
     * @param BufLen    数据长度
     * @return 执行结果
     */
    public static int SslSaveCertBuf_Api(int IndexNO, int cerType, byte[] CertBufIn, int BufLen) {
        //保存证书文件，包括CA证书，客户证书
        String rootCertFile = SSL_CERT_FOLDER + "/";
        // File names take the form s<index>.<type>: index 3 with type 1 gives
        // /data/melmerio/sslcert/s3.1. Any old file is deleted first, so the write replaces it.
        if (cerType == LOCAL_CERT_ROOT) {
            rootCertFile += "s" + IndexNO + "." + LOCAL_CERT_ROOT;
        }
        if (cerType == LOCAL_CERT_SUB) {
            rootCertFile += "s" + IndexNO + "." + LOCAL_CERT_SUB;
        }
        // If cerType is neither LOCAL_CERT_ROOT nor LOCAL_CERT_SUB, no file name is appended, so
        // the delete and write are given the folder path itself. The result is WriteFile_Api's
        // status.
        FileApi.DelFile_Api(rootCertFile);
        return FileApi.WriteFile_Api(rootCertFile, CertBufIn, 0, BufLen);
    }

    /**
     * 选择SSL证书
     *
     * @param IndexNo     证书编号
     * @param g_CertLabel 证书类型标志
     * @return 0-成功 2-不存在证书
     */
    public static int SslSelCerts_Api(int IndexNo, int g_CertLabel) {
        // g_CertLabel is a bit mask: 1 requires the root file, 2 the sub file, and 3 both. A size
        // of 0 for any required file returns 2 and leaves the current selection unchanged.
        String certFolder = SSL_CERT_FOLDER + "/";
        if ((LOCAL_CERT_ROOT & g_CertLabel) != 0) {
            String rootCertFile = certFolder + "s" + IndexNo + "." + LOCAL_CERT_ROOT;
            if (FileApi.GetFileSize_Api(rootCertFile) == 0)
                return 2;//不存在证书
        }
        if ((LOCAL_CERT_SUB & g_CertLabel) != 0) {
            String subCertFile = certFolder + "s" + IndexNo + "." + LOCAL_CERT_SUB;
            if (FileApi.GetFileSize_Api(subCertFile) == 0)
                return 2;//不存在证书
        }
        // Stores the selection and installs a CertInfo that opens the CA file lazily from
        // g_CertIndx at connect time, so changing g_CertIndx later changes which file is read. The
        // client-certificate getters keep their null defaults even when the sub bit is set.
        CommApi.g_CertLabel = g_CertLabel;
        CommApi.g_CertIndx = IndexNo;
        certInfo = new CertInfo() {
            @Override
            public InputStream getCAInputStream() {
                try {
                    String rootCertFile = SSL_CERT_FOLDER + "/";
                    rootCertFile += "s" + g_CertIndx + "." + LOCAL_CERT_ROOT;
                    File root = new File(rootCertFile);
                    if (!root.exists())
                        return null;
                    return new FileInputStream(root);
                } catch (Exception e) {
                    Log.writeLog(e);
                    e.printStackTrace();
                }
                return null;
            }

        };
        return 0;
    }

    /**
     * Current selection, written only by SslSelCerts_Api.
     */
    public static int g_CertLabel = 0;
    public static int g_CertIndx = 0;
    /**
     * Certificate type codes, used both as the file-name suffix and as bits in g_CertLabel.
     */
    public static int LOCAL_CERT_ROOT = 1;
    public static int LOCAL_CERT_SUB = 2;
    public static int LOCAL_CRL = 256;
}
