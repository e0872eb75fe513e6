/*
 * Java binding for a native EMV library, with calls to manage application, CAPK and blacklist
 * lists, run contact and contactless transactions, read and write TLV tags, and read logs. Nearly
 * all methods are native. Data moves through byte arrays that the caller allocates, and lengths
 * come back either as int results or written into small byte arrays. The three EmvParam methods
 * are the only Java bodies; they convert between an EmvParam object and the byte layout the native
 * side reads and writes. A native library providing these symbols must be loaded before any call,
 * or the JVM throws UnsatisfiedLinkError.
 */
package com.melmerio.trans.api;

import com.melmerio.trans.api.struct.EmvParam;

public class EmvLibApi {
    public static native int EmvInit_Api();// EMV初始化

    public static native int EmvAddApp_Api(byte[] pAppData);// 添加EMV应用

    public static native int EmvAddCLApp_Api(byte[] pAppData);// EMV添加非接应用

    public static native void EmvClearApp_Api();// EMV清除应用

    public static native int EmvDelApp_Api(byte[] pAid, int nAidLen);// EMV删除应用

    public static native int EmvCheckCapk_Api(int usType,
                                              byte[] psRidRevokeIndex);// EMV检查CAPK

    public static native int EmvCardAuth_Api();

    public static native int EmvProcCLTrans_Api(byte[] pInData);// EMV处理非接触交易

    public static native int EmvProcTrans_Api(byte[] pInData, byte[] poutData, byte[] pOutData);// EMV处理交易

    public static native int EmvReadAppData_Api();// EMV读取应用数据

    public static native int EmvSetTLV_Api(short sTag, byte[] sValue,
                                           int usDataLength);// EMV设置TLV

    /**
     * Unlike EmvSetTLV_Api, the length here is an output written into the usDataLength array
     * rather than an int argument.
     */
    public static native int EmvGetTLV_Api(short sTag, byte[] sValue,
                                           byte[] usDataLength);// EMV获取TLV

    public static native int EmvAddCapk_Api(byte[] capkData);// EMV添加CAPK

    public static native int EmvDelCapk_Api(int flag, byte[] mDelInfo);// EMV删除CAPK

    public static native void EmvClearCapk_Api();// EMV清除CAPK

    public static native int EmvSetIcCardType_Api(int usCardType);// EMV设置IC卡类型

    public static native int EmvGetScriptResult_Api(byte[] psOutData, byte[] pInData);// EMV获取脚本结果

    public static native int EmvGetLogItem_Api(short sTag, byte[] LogItem,
                                               byte[] itemLen);// EMV获取日志项

    public static native int EmvReadLogRecord_Api(int trnNo);// EMV读取日志记录

    public static native int EmvGetBalance_Api(byte[] ecBalance);// EMV获取电子现金余额

    public static native int EmvGetEcBalanceLimit_Api(byte[] ecLimit);// EMV获取电子现金余额上限

    public static native int EmvReadELoadLogRecord_Api(
            int trnNo);// EMV读取EC记录

    public static native int EmvGetELoadLogItem_Api(short sTag,
                                                    byte[] ecLogItem, byte[] itemLen);// EMV获取EC日志项

    public static native void EmvClearBlacklist_Api();// 清除ec挂失名单

    public static native int EmvAddBlackList_Api(
            byte[] ecBlackList);// EMV添加EC挂失名单

    public static native int EmvDelBlackList_Api(
            byte[] ecBlackList);// EMV删除EC挂失名单

    public static native void EmvClear_Api();// EMV清除


    public static native int EmvGetPath_Api();// EMV获取路径


    public static native void EmvSetTradeAmt_Api(byte[] pAmt, byte[] pOtherAmt);// EMV设置交易金额

    /**
     * The amount goes in as a long here, while EmvSetTradeAmt_Api takes amounts as byte arrays.
     */
    public static native int EmvAppSel_Api(int usSlot, long psAmt);

    public static native int EmvAppSelForLog_Api(int usSlot);

    public static native void SetDbgOutDest(int nDest);


    public static native int EmvGetEmvReleaseVer_Api(byte[] ver);// EMV获取版本


    public static native int EmvGetApp_Api(int index, byte[] app);// EMV获取应用


    public static native int EmvGetCapk_Api(int index, byte[] capk);// EMV获取CAPK


    public static native int IccCmd_Select(int nTxdSlot,
                                           byte[] sTxdApdu, int nRxdSlot, byte[] sRxdApdu, byte[] psRetcode);


    public static native int IccCmd_GetDataEx(short tag, byte[] sData,
                                              byte[] psRetcode);

    public static native int SetTLVEx(short sTag, byte[] sValue,
                                      int usData);


    /**
     * Allocates exactly p.size() bytes for the native side to fill, then decodes them into p, so
     * size() and toBean must agree with the native layout.
     */
    public static void EmvGetParam_Api(EmvParam p) {
        byte[] buf = new byte[p.size()];
        EmvGetParam_Api(buf);
        p.toBean(buf);
    }

    private static native void EmvGetParam_Api(byte[] buf);

    /**
     * Serializes p with toBytes and passes the bytes on; EmvSaveParam_Api does the same through a
     * different native call.
     */
    public static void EmvSetParam_Api(EmvParam p) {
        EmvSetParam_Api(p.toBytes());
    }

    private static native void EmvSetParam_Api(byte[] buf);

    public static void EmvSaveParam_Api(EmvParam p) {
        EmvSaveParam_Api(p.toBytes());
    }

    private static native void EmvSaveParam_Api(byte[] buf);

    public static native void EmvSetPCBFuncs_Api(int direct, byte[] PBCEmvCbPt);


    public static native int EmvProcTransComplete_Api(int isOnline, byte[] emvInPut, byte[] ArqcData
            , int AuthRespCode_len, byte[] outTC_ARPC, int outTC_ARPC_len, byte[] outIssEvent, int outIssEvent_len);

    public static native int EmvGetVer_Api();


    public static native int EmvQPBOCPreProcess_Api();

}
