/*
 * Wraps a native PIN-entry device interface for Android: key loading, PIN blocks, MACs, DES/DUKPT,
 * RSA and encrypted magnetic-stripe reads each go to a static native method, with most int
 * arguments narrowed to bytes on the way. PIN operations follow one sequence: build a 24-byte
 * attribute block from the account digits and optional 8-byte data, cancel any pending entry,
 * start the native entry, then either show InputPwdDlg or poll the device in ProcPedRet until a
 * final reply arrives. A native -1 means the real error is read from SysCmd.GetLastErrNo and
 * stored as two bytes in Util.pinstatus. A successful PIN block lands in Util.pinblk or pRead as a
 * length byte followed by the block, sometimes followed by a length-prefixed KSN. The "Init"
 * variants only start the native operation and return 0, leaving the result to later calls.
 */
package com.bw.spdev;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

public class Ped {


    public static final int PED_TLK = 1; //索引为0的区间只能写Key，不能读取Key，表示不使用
    public static final int PED_TMK = 2; //主密钥索引
    public static final int PED_TPK = 3; //PIN密钥索引
    public static final int PED_TAK = 4; //MAC密钥索引
    public static final int PED_TDK = 5; //数据密钥索引，加解密用
    public static final int PED_TEK = 6; //写密钥种子，解算种子密钥索引
    public static final int PED_TTK = 9; //信任密钥

   
    /**
     * Management key types accepted by PedInPutManageKey and handed unchanged, as ints, to
     * PedAdminInitFun; any other value there returns -1 before the device is touched.
     */
    public static final int KeyOfUnLockTerminal = 0x80;//解锁密钥
    public static final int KeyOfAdministrator_A = 0x81;//管理员A权限密钥
    public static final int KeyOfAdministrator_B = 0x82;//管理员B权限密钥

    public static final int KeyOfUnLockTerminal_NEW = 0x84;//设置新解锁密钥
    public static final int KeyOfAdministrator_A_NEW = 0x85;//设置A权限密钥
    public static final int KeyOfAdministrator_B_NEW = 0x86;//设置B权限密钥

    public static final int Algthflag_DES = 0x00;//使用DES算法
    public static final int Algthflag_AES = 0x10;//使用AES算法
    public static final int Algthflag_SM4 = 0x20;//使用SM4


    /**
     * Layout settings passed as-is to InputPwdDlg by the dialog-based PIN and management-key
     * methods; this class only carries them.
     */
    public static class PwDlgPara {
        public int dlgWidth = 0;//对话框宽度
        public int dlgHeight = 0;//对话框高度
        public int dlgBakGroundResId;//对话框背景图片ID
        public int titleTopMargin = 0;//提示标题的上边距离，单位为像素
        public int titleLeftMargin = 0;//提示标题的左边距离，单位为像素，如果大于 dlgWidth-10，则以标题居中显示
        public int titlecolor = 0;//区分7.0的setTextColor，RGB颜色值
        public int titleSize = 0;//提示标题的字体大小，单位为像素
        public int pwEditWidth = 0;//密码输入框的宽度
        public int pwBackResId = 0;//密码输入框的背景
        public int pwTopMargin = 0;//密码输入框时上边距离，单位为像素
        public int pwLeftMargin = 0;//密码输入框时左边距离，单位为像素，如果大于 dlgWidth-10，则以居中显示
        public int pwSize = 0;//密码字体大小,检测位数的字体大小
        public boolean pwBold = false;//true加粗,false不加粗设置密码字体
        public int pwPosition = 0;//editText检测位数的位置,如果小于titleSize变量则传0
        public int pwTextClr = 0;//区分7.0的setTextColor，RGB颜色值
    }

    /**
     * mHandler and editPwd are replaced on every ProcPedRet call, and the handler reads pRead and
     * writes editPwd, so this instance can drive only one polled PIN entry at a time.
     */
    private Handler mHandler;
    private EditText editPwd;

    /**
     * Poll buffer filled by PedReadResult through GetPin inside ProcPedRet. The EditText-based
     * methods read the PIN block and KSN from it after ProcPedRet returns 60000, so nothing may
     * poll in between. For reply 131 its layout is: status high byte, status low byte, block
     * length n, n block bytes, KSN length k, k KSN bytes.
     */
    private byte[] pRead = new byte[100];
    /**
     * Source of the device error number, read after any native call returns -1 and after each
     * dialog or poll finishes.
     */
    private SysCmd syscmd = SysCmd.getInstance();

    /**
     * Created eagerly when the class loads; getInstance always returns this same object, so pRead,
     * mHandler and editPwd are shared by every caller that uses it.
     */
    static private Ped ped = new Ped();

    static public Ped getInstance() {
        return ped;
    }

    /**
     * Prompt text shown by InputPwdDlg; the "_last" variant is used only when a caller passes
     * promptMode 1.
     */
    private String enterpwd = "请输入密码";
    private String enterpwd_last = "请输入密码(最后1次机会)";

    private static native int PedReadResult(byte[] pErrCode);

    /**
     * Reads the device's pending result into pErrCode and returns the reply code that ProcPedRet
     * dispatches on (1, 2, 131, 134, 135, 147, -1, -4, -5).
     */
    public int GetPin(byte[] pErrCode) {
        return PedReadResult(pErrCode);
    }

    /**********************************************************************************************
     ** 密钥-Key manage
     **********************************************************************************************/
    private static native int PedWriteKey(byte useTag, byte desTag, byte keyLen, byte alg, byte acl, byte count, byte[] output, byte keyIdx, byte srckeyType, byte[] kcv);

    /**
     * Every int is cast to byte, keeping only the low 8 bits: 0x110 arrives as 0x10 and 200 as
     * -56. The arrays pOutput and pKcv pass through unchanged.
     */
    public int WriteKey(int bUseTag, int bDesTag, int bKeyLen, int bAlg, int bACL, int bCount, byte[] pOutput, int bKeyIdx, int bSrcKeyIdx, byte[] pKcv) {
        return PedWriteKey((byte) bUseTag, (byte) bDesTag, (byte) bKeyLen, (byte) bAlg, (byte) bACL, (byte) bCount, pOutput, (byte) bKeyIdx, (byte) bSrcKeyIdx, pKcv);
    }


    private static native int PedWriteTIK(byte bDst, byte bAlg, byte bLen, byte[] pSrc, byte[] pKcv, byte bAcl, byte bMod, byte[] pKsn);

    /**
     * Same narrowing as WriteKey for bDst, bAlg, bLen, bAcl and bMod; pSrc, pKcv and pKsn go to
     * the native call as given.
     */
    public int WriteTIK(int bDst, int bAlg, int bLen, byte[] pSrc, byte[] pKcv, int bAcl, int bMod, byte[] pKsn) {
        return PedWriteTIK((byte) bDst
                , (byte) bAlg
                , (byte) bLen
                , pSrc
                , pKcv
                , (byte) bAcl
                , (byte) bMod
                , pKsn
        );
    }

    private static native int PedWriteKeyVar(byte useTag, byte desTag, byte keyLen, int writeKeyType, byte[] src_bKey, int bAcl, int bCount, byte[] pkcvOrcmac);

    /**
     * Only useTag, desTag and keyLen are narrowed to bytes; writeKeyType, bAcl and bCount pass
     * through as full ints.
     */
    public int WriteKeyVar(int useTag, int desTag, int keyLen, int writeKeyType, byte[] src_bKey, int bAcl, int bCount, byte[] pkcvOrcmac) {
        return PedWriteKeyVar((byte) useTag
                , (byte) desTag
                , (byte) keyLen
                , writeKeyType
                , src_bKey

                , bAcl
                , bCount
                , pkcvOrcmac


        );
    }


    private static native int PedErase();

    public int Erase() {
        return PedErase();
    }

    /****************************************************************************************************
     ** PIN操作 - PIN Manage
     ***************************************************************************************************/
    private static native int PedGetPinBlock(byte keyId, String pCardno, byte len, byte[] pAtt, byte mode, long overTime);

    /**
     * Starts native PIN entry and collects the result through InputPwdDlg. If pAtt1 is null it
     * becomes sixteen '0' characters; otherwise it must hold at least 13 characters, or substring
     * throws. The method returns the code from showDialog. On 60000, pinblk receives
     * Util.pinblk[0] + 1 bytes (the length byte plus the block), so it must be at least that
     * large.
     */
    public int GetPinBlock(Activity ctx, int keyid, String pCardno, String pAtt1, byte[] pAtt2, int mode, long overTime, PwDlgPara MyDlgPara, byte[] pinblk) {


        // Every PIN path clears the shared admin flag; only the unlock case of PedInPutManageKey
        // sets it.
        bAdminKey = false;
        String data = pAtt1;
        if (data == null) {
            data = "0000000000000000";
        }

        // Only mode 0x02 requires pAtt2. For other modes it may be null, and eight zero bytes are
        // sent in its place.
        if (mode == 0x02) {
            if (pAtt2 == null) {
                return -60013;
            }
            for (int i = 0; i < 8; i++) {
                // For mode 0x02, pAtt2 must hold at least 8 bytes. A byte passes only if both its
                // high and low nibbles are 0xA to 0xF, as with 0xAB. A byte such as 0x12, 0x7A or
                // 0x8A returns -60013.
                if (((byte) ((pAtt2[i] >> 4) & 0xF)) < 10) {
                    return -60013;
                }

                if (((byte) ((pAtt2[i]) & 0xF)) < 10) {

                    return -60013;
                }
            }
        }
        //提取卡号去掉末位后的12位
        data = data.substring(data.length() - 13, data.length() - 1);
        // The 32-byte buffer carries 16 ASCII digits at 0..15 and 8 bytes of pAtt2 (or zeros) at
        // 16..23; only these 24 bytes (0x18) are announced to the device. Example:
        // "1234567890123456" drops its last character and keeps the 12 before it, "456789012345".
        byte[] bArray = new byte[32];
        // The substring always yields 12 characters, so len is always 4 and the loop prepends
        // "0000": "456789012345" becomes "0000456789012345", exactly the 16 bytes copied next.
        int len = 16 - data.length();
        for (int i = 0; i < len; i++) {
            data = "0" + data;
        }
        System.arraycopy(data.getBytes(), 0, bArray, 0, 16);
        // A non-null pAtt2 must hold at least 8 bytes in every mode, or arraycopy throws.
        if (pAtt2 != null) {
            System.arraycopy(pAtt2, 0, bArray, 16, 8);
        } else {
            byte[] temp = new byte[8];
            System.arraycopy(temp, 0, bArray, 16, 8);
        }

        // Cancels any earlier pending PIN entry before the new one is started.
        PedCancelPinBlock();
        int iRet = PedGetPinBlock((byte) keyid, pCardno, (byte) 0x18, bArray, (byte) mode, overTime);
        // -1 means the native start failed. The 32-bit error number is split into its high and low
        // byte: -60013 is 0xFFFF1593, which stores {0x15, 0x93}, and ProcPedRet rebuilds -60013
        // from such a pair.
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }
        InputPwdDlg InputPwd = new InputPwdDlg(ctx, enterpwd, "", MyDlgPara);
        iRet = InputPwd.showDialog();
        // Only the success code 60000 copies a block; any other dialog result leaves pinblk
        // untouched.
        if (iRet == 60000) {
            System.arraycopy(Util.pinblk, 0, pinblk, 0, Util.pinblk[0] + 1);
        }
        // The status is refreshed after the dialog whatever it returned, so PedGetPinStatus
        // reflects the last device error.
        int errNo = syscmd.GetLastErrNo();
        Util.pinstatus[0] = (byte) (errNo >> 8);
        Util.pinstatus[1] = (byte) (errNo >> 0);
        return iRet;
    }

    /**
     * Same preparation as the dialog variant, but the caller's EditText is filled with one '*' per
     * key press by ProcPedRet while this thread polls the device. The call blocks until ProcPedRet
     * sees a final reply.
     */
    public int GetPinBlock(Activity act, EditText edit, int keyid, String Cardno, String pAtt1, byte[] Source, int mode, long overTime, byte[] PinBlock) {
        bAdminKey = false;
        String data = pAtt1;
        if (data == null) {
            data = "0000000000000000";
        }

        // Same nibble check as in the dialog-based GetPinBlock.
        if (mode == 0x02) {
            if (Source == null) {
                return -60013;
            }
            for (int i = 0; i < 8; i++) {
                if (((byte) ((Source[i] >> 4) & 0xF)) < 10) {
                    return -60013;
                }

                if (((byte) ((Source[i]) & 0xF)) < 10) {

                    return -60013;
                }
            }
        }
        //提取卡号去掉末位后的12位
        data = data.substring(data.length() - 13, data.length() - 1);
        // Same 24-byte layout as the dialog variant: 16 padded account digits, then Source or
        // eight zeros.
        byte[] bArray = new byte[32];
        int len = 16 - data.length();
        for (int i = 0; i < len; i++) {
            data = "0" + data;
        }
        System.arraycopy(data.getBytes(), 0, bArray, 0, 16);
        if (Source != null) {
            System.arraycopy(Source, 0, bArray, 16, 8);
        } else {
            byte[] temp = new byte[8];
            System.arraycopy(temp, 0, bArray, 16, 8);
        }

        PedCancelPinBlock();
        int iRet = PedGetPinBlock((byte) keyid, Cardno, (byte) 0x18, bArray, (byte) mode, overTime);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }

        iRet = ProcPedRet(act, edit);
        if (iRet == 60000) {
            // Reads the block from the reply-131 layout: pRead[2] is the length n, and n + 1 bytes
            // starting there are copied. With n = 8, PinBlock receives pRead[2..10].
            System.arraycopy(pRead, 2, PinBlock, 0, pRead[2] + 1);
        }
        int errNo = syscmd.GetLastErrNo();
        Util.pinstatus[0] = (byte) (errNo >> 8);
        Util.pinstatus[1] = (byte) (errNo >> 0);
        return iRet;
    }

    private static native int PedGetPsamPinBlock(byte keyId, byte[] psamCardId, byte cardLen, byte[] pAtt, byte[] Ksn, byte flag, byte[] pOutTag, byte FlagTag, long overTime);


    /**
     * Builds a 16-byte right-aligned field from pcardpwd, padded on the left with ASCII '0'
     * (0x30). bArray1[16] stays 0, and only 16 bytes (0x10) are announced. Example: psamCardIdlen
     * 6 gives j = 4, so pcardpwd[0..4] fill bArray1[11..15] and indexes 0..10 become 0x30.
     */
    public int GetPsamPinBlockIni(byte keyid, byte[] psamCardId, byte psamCardIdlen, byte[] pcardpwd, byte[] Tag, byte numbeTag, byte[] psamRand, byte psamRandlen, long overTime) {

        byte[] bArray1 = new byte[17];
        // The copy count comes from psamCardIdlen, not from pcardpwd's length, so pcardpwd needs
        // at least psamCardIdlen - 1 bytes. If that count is over 16, only pcardpwd[j-15..j] are
        // used.
        int j = psamCardIdlen - 2;
        int i;
        for (i = 15; i >= 0; i--) {
            if (j >= 0)
                bArray1[i] = pcardpwd[j--];
            else
                break;
        }
        // Reached when fewer than 16 bytes were copied; i is then the highest unfilled index.
        if (i >= 0) {
            while (i >= 0)
                bArray1[i--] = 0x30;
        }
        // Tag goes to the native Ksn slot, numbeTag to flag, psamRand to pOutTag and psamRandlen
        // to FlagTag.
        return PedGetPsamPinBlock(keyid, psamCardId, (byte) 0x10, bArray1, Tag, numbeTag, psamRand, psamRandlen, overTime);
    }


    private static native int PedGetMac(byte keyIndex, short iCmdLen, byte[] iCmdLen2_packet, byte[] iRecvLen2_packet, byte mode);//扩展 8 16 24 的8 16 24算法取决于长度,
    /**
     * Passes every argument through unchanged, with no narrowing.
     */
    public int GetMac(byte keyIndex, short iCmdLen, byte[] iCmdLen2_packet, byte[] iRecvLen2_packet, byte mode) {
        return PedGetMac(keyIndex, iCmdLen, iCmdLen2_packet, iRecvLen2_packet, mode);
    }

    private static native int PedCalcDES(byte bMode, short iDataLen, byte[] pDataIn, byte[] pDataOut, byte bKeyIdx);

    /**
     * mode and bKeyIdx are narrowed to their low byte; the data arrays and iDataLen pass
     * unchanged.
     */
    public int CalcDES(int mode, short iDataLen, byte[] pDataIn, byte[] pDataOut, int bKeyIdx) {
        return PedCalcDES((byte) mode, iDataLen, pDataIn, pDataOut, (byte) bKeyIdx);
    }


    private static native int PedGetPinDukpt(byte bKeyIdx, String Pan, byte pInlen, byte[] pAtt, byte[] KSN, byte[] pOutData, byte bAlg, long millSeconds);

    /**
     * Dialog-based DUKPT PIN entry with the same validation and 24-byte attribute block as
     * GetPinBlock. KSN and PinBlock are handed to the native start as well as being filled after
     * the dialog.
     */
    public int GetPinblkDukpt(Activity ctx, int keyid, String Cardno, String pAtt1, byte[] Source, int mode, long overTime, PwDlgPara SubmitDlgPara, byte[] KSN

            , byte[] PinBlock) {
        bAdminKey = false;
        String data = pAtt1;
        if (data == null) {
            data = "0000000000000000";
        }

        if (mode == 0x02) {
            if (Source == null) {
                return -60013;
            }
            for (int i = 0; i < 8; i++) {
                if (((byte) ((Source[i] >> 4) & 0xF)) < 10) {
                    return -60013;
                }

                if (((byte) ((Source[i]) & 0xF)) < 10) {

                    return -60013;
                }
            }
        }
        //提取卡号去掉末位后的12位
        data = data.substring(data.length() - 13, data.length() - 1);
        byte[] bArray = new byte[32];
        int len = 16 - data.length();
        for (int i = 0; i < len; i++) {
            data = "0" + data;
        }
        System.arraycopy(data.getBytes(), 0, bArray, 0, 16);
        if (Source != null) {
            System.arraycopy(Source, 0, bArray, 16, 8);
        } else {
            byte[] temp = new byte[8];
            System.arraycopy(temp, 0, bArray, 16, 8);
        }


        PedCancelPinBlock();
        int iRet = PedGetPinDukpt((byte) keyid, Cardno, (byte) 0x18, bArray, KSN, PinBlock, (byte) mode, overTime);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }

        InputPwdDlg InputPwd = new InputPwdDlg(ctx, enterpwd, "", SubmitDlgPara);
        iRet = InputPwd.showDialog();
        // Util.pinblk holds the block's length byte and block, then optionally a KSN length byte
        // and KSN. Example: pinblk[0] = 8 and pinblk[9] = 10 give PinBlock 9 bytes and KSN 11
        // bytes from pinblk[9..19]. A zero KSN length leaves KSN untouched.
        if (iRet == 60000) {
            System.arraycopy(Util.pinblk, 0, PinBlock, 0, Util.pinblk[0] + 1);

            if (Util.pinblk[Util.pinblk[0] + 1] != 0) {
                System.arraycopy(Util.pinblk, Util.pinblk[0] + 1, KSN, 0, Util.pinblk[Util.pinblk[0] + 1] + 1);
            }


        }

        return iRet;
    }

    private static native int PedGetMacDukpt(byte bKeyIdx, short ilen, byte[] bInData, byte[] KSN, byte[] pOutMac, byte bAlg);


    public int GetMacDukpt(byte bKeyIdx//密钥索引 0~
            , short ilen//明文长度2~4096
            , byte[] bInData//明文
            , byte[] KSN  //KSN
            , byte[] pOutMac//输出MAC
            , byte bAlg

    ) {
        return PedGetMacDukpt(bKeyIdx, ilen, bInData, KSN, pOutMac, bAlg);
    }


    private static native int PedCancelPinBlock();


    /***************************************************************************************************
     * 明文PIN验证 - Verify Plain PIN
     * 阻塞等待输PIN或ESC、返回值为错误码
     ***************************************************************************************************/
    private static native int PedVerifyPlainPin(byte keyId, String pCardno, byte[] pOutBlock, byte Timeout1, long Timeout2);

    /**
     * Starts plain-PIN verification and shows InputPwdDlg. A promptMode other than 0 or 1 returns
     * -60013 before the device is touched. mode is narrowed to a byte and sent as Timeout1, and
     * timeout as Timeout2. On 60000, data2_pinblock receives Util.pinblk[0] + 1 bytes.
     */
    public int VerifyPlainPin(Activity act
            , int keyIndex
            , String account
            , int mode
            , long timeout
            , int promptMode//0: 普通提示 1: 最后1次机会提示
            , PwDlgPara SubmitDlgPara
            , byte[] data2_pinblock) {
        bAdminKey = false;
        if (promptMode != 0 && promptMode != 1) {
            return -60013;
        }
        int iRet = PedVerifyPlainPin((byte) keyIndex, account, data2_pinblock, (byte) mode, timeout);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }

        InputPwdDlg InputPwd;
        if (promptMode == 0) {
            // promptMode 0 shows the normal prompt marked as a plain PIN; promptMode 1 shows the
            // last-chance prompt.
            InputPwd = new InputPwdDlg(act, enterpwd + "(明文Pin)", "", SubmitDlgPara);
        } else {
            InputPwd = new InputPwdDlg(act, enterpwd_last, "", SubmitDlgPara);
        }
        iRet = InputPwd.showDialog();
        if (iRet == 60000) {
            System.arraycopy(Util.pinblk, 0, data2_pinblock, 0, Util.pinblk[0] + 1);
        }
        int errNo = syscmd.GetLastErrNo();
        Util.pinstatus[0] = (byte) (errNo >> 8);
        Util.pinstatus[1] = (byte) (errNo >> 0);
        return iRet;
    }


    /***************************************************************************************************
     * 密文PIN验证 - Verify Cipher PIN
     * pSendBuf起始传输字节表示PIN密文分量的长度，后续为PIN分量密文。
     ***************************************************************************************************/
    private static native int PedVerifyCipherPin(byte keyId, String pDstAccount, int mode/**24：100 13：100 0或者**/,
                                                 byte[] pSendBuf, int len1, byte[] pRecvBuf, byte wait, byte[] pChangYanBuf, byte[] data2_pinblock/**error_status，pin_len，pinblock**/,
                                                 byte mode2/**未单片机：TPK  0国密非销售1国密销售 2 国际密钥 **/, long timeout
    );

    /**
     * Cipher-PIN verification with a dialog. An invalid promptMode returns -1 here, not -60013 as
     * in VerifyPlainPin. psamacctid_length and send_buf_len are cast to byte and then widened to
     * the int parameters, so only 0..127 arrive unchanged; 200 arrives as -56. flag goes to wait,
     * and dukpt_des to mode2.
     */
    public int VerifyCipherPin(Activity act
            , int keyIndex
            , String psamacctid_str
            , int psamacctid_length
            , byte[] pSendBuf
            , int send_buf_len
            , byte[] pRecvBuf
            , int flag
            , byte[] pChangYanBuf
            , int dukpt_des
            , long timeout
            , int promptMode//0: 普通提示 1: 最后1次机会提示
            , final PwDlgPara SubmitDlgPara
            , byte[] data2_pinblock
    ) {
        bAdminKey = false;
        if (promptMode != 0 && promptMode != 1) {
            return -1;
        }
        int iRet = PedVerifyCipherPin((byte) keyIndex, psamacctid_str, (byte) psamacctid_length
                , pSendBuf

                , (byte) send_buf_len
                , pRecvBuf
                , (byte) flag
                , pChangYanBuf
                , data2_pinblock
                , (byte) dukpt_des
                , timeout);


        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }

        InputPwdDlg InputPwd;
        if (promptMode == 0) {
            InputPwd = new InputPwdDlg(act, enterpwd, "", SubmitDlgPara);
        } else if (promptMode == 1) {
            InputPwd = new InputPwdDlg(act, enterpwd_last, "", SubmitDlgPara);
        } else {
            // An invalid promptMode is rejected with -1 before PedVerifyCipherPin is called, so
            // this branch is not reached.
            return -1;
        }
        iRet = InputPwd.showDialog();
        if (iRet == 60000) {
            System.arraycopy(Util.pinblk, 0, data2_pinblock, 0, Util.pinblk[0] + 1);
        }

        int errNo = syscmd.GetLastErrNo();
        Util.pinstatus[0] = (byte) (errNo >> 8);
        Util.pinstatus[1] = (byte) (errNo >> 0);
        return iRet;
    }

    /**
     * Only starts cipher-PIN verification, with no dialog and no polling. It returns 0 unless the
     * native call reports -1, in which case the split error goes to Util.pinstatus. The same byte
     * narrowing as the dialog variant applies.
     */
    public int VerifyCipherPin(Activity act
            , EditText edit
            , int keyIndex
            , String psamacctid_str
            , int psamacctid_length
            , byte[] pSendBuf
            , int send_buf_len
            , byte[] pRecvBuf
            , int flag
            , byte[] pChangYanBuf
            , int dukpt_des
            , long timeout
            , byte[] data2_pinblock
    ) {
        bAdminKey = false;
        int iRet = PedVerifyCipherPin((byte) keyIndex, psamacctid_str, (byte) psamacctid_length
                , pSendBuf
                , (byte) send_buf_len
                , pRecvBuf
                , (byte) flag
                , pChangYanBuf
                , data2_pinblock
                , (byte) dukpt_des
                , timeout);

        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }
        return 0;
    }


    private static native int PedGetKcv(byte keyId, byte keyIndex, int mode/**长度**/, int alog/**算法**/, byte[] src_pin/**数据**/, byte[] rcv_data/**检测值**/);

    /**
     * Parameter names differ from the native ones: useTag goes to keyId and keyLen to keyIndex
     * (both narrowed to bytes), writeKeyType to mode and TDK to alog.
     */
    public int GetKcv(int useTag, int keyLen, int writeKeyType, int TDK, byte[] srcData, byte[] outData) {
        return PedGetKcv((byte) useTag, (byte) keyLen, writeKeyType, TDK, srcData, outData);
    }

    private static native int PedWriteRsaKey(byte ktype, int kmod, byte[] pMod, int elen, byte[] pExp, byte datalen, byte[] pKcv, byte[] plod7F48);


    /**
     * kmod and datalen are narrowed to bytes, and kmod is widened back to the int parameter, so
     * values above 127 arrive negative. elen passes as an int.
     */
    public int WriteRsaKey(int ktype, int kmod, byte[] pMod, int elen, byte[] pExp, int datalen, byte[] pKcv

            , byte[] plod7F48//返回7F48;
    ) {
        return PedWriteRsaKey((byte) ktype, (byte) kmod, pMod, elen
                , pExp
                , (byte) datalen, pKcv, plod7F48);

    }


    private static native int PedRsaRecover(byte kmod, int datalen, byte[] pLod7F48, byte[] Recover_Buf);

    public int RsaRecover(int kmod, int datalen, byte[] pLod7F48

            , byte[] Recover_Buf) {
        return PedRsaRecover((byte) kmod, datalen, pLod7F48, Recover_Buf);
    }


    private static native int PedDukptDes(byte bMode, byte usetag/**TDK**/, byte bCryMode/**加密模式**/,
                                          byte[] pIksn/**KSN**/, short inlen, byte[] indata, byte[] outdata, byte[] TDK_KEY, byte alog_type/**0dukpt_TDES  1dukpt_AES**/);

    /**
     * openflag is narrowed and sent as the native alog_type; the other ints keep only their low
     * byte.
     */
    public int DukptDes(int bMode
            , int usetag, int
                                bCryMode
            , byte[] pIksn
            , short inlen, byte[] indata
            , byte[] outdata, byte[] TDK_KEY

            , int openflag) {
        return PedDukptDes((byte) bMode, (byte) usetag, (byte) bCryMode, pIksn, inlen, indata, outdata, TDK_KEY, (byte) openflag);
    }


    private static native int PedGetDukptKSN(byte keyIdx, byte[] pIn8Data);

    public int GetDukptKSN(int keyIdx, byte[] pIn8Data) {
        return PedGetDukptKSN((byte) keyIdx, pIn8Data);
    }

    private static native int PedDukptIncreaseKsn(byte keyIdx);

    public int DukptIncreaseKsn(int keyIdx) {
        return PedDukptIncreaseKsn((byte) keyIdx);
    }


    private static native int PedGetRandom(int bCryMode/**加密模式**/, byte[] RandomData);

    public int GetRandom(int bCryMode, byte[] RandomData) {
        return PedGetRandom(bCryMode, RandomData);
    }

    /**********************************************************************************************
     ** 安全操作 - Security Manage
     **********************************************************************************************/
    private static native int PedReadEncryMagDataIniFun(byte bAlg, byte mode/**时间 0 无限时间**/);

    /**
     * Both ints are narrowed to bytes before the native call, so mode keeps only its low 8 bits.
     */
    public int PedReadEncryMagDataIni(int bAlg, int mode) {

        return PedReadEncryMagDataIniFun((byte) bAlg, (byte) mode);
    }

    private static native int PedEncryMagDetectFun();

    public int PedEncryMagDetect() {

        return PedEncryMagDetectFun();
    }

    private static native int PedReadEncryMagDataFun(byte[] pDataOUt);

    public int PedReadEncryMagData(byte[] pDataOUt) {

        return PedReadEncryMagDataFun(pDataOUt);
    }

    private static native int PedCancelReadEncryMagDataFun();

    public int PedCancelReadEncryMag() {

        return PedCancelReadEncryMagDataFun();
    }


    private static native int PedReadPedManageKeyFun(byte[] pArry);


    private static native int PedCancelReadPedManageKeyFun();


    /**
     * Public and static, so one value is shared by every instance and reader. Most PIN and
     * management calls clear it at the start, and only PedInPutManageKey with KeyOfUnLockTerminal
     * sets it true.
     */
    public static boolean bAdminKey = false;

    /**
     * Chooses the prompt from PedInputType, starts native admin input with PedAdminInitFun, then
     * returns the code from InputPwdDlg. For the three *_NEW types, passwdLen is the prompt step:
     * 0 asks for the new password, 1 asks to enter it again, and any other value gives an empty
     * prompt. An unknown type returns -1 without calling the device, and -1 from PedAdminInitFun
     * is returned before any dialog is shown.
     */
    public int PedInPutManageKey(Activity act
            , final PwDlgPara Inputitem
            , int PedInputType  //0x80解锁密钥  0x81A管理密钥  0x82B管理密钥   0x84新解锁密钥  0x85 A新密钥  0x86 B

            , int passwdLen
    ) {
        bAdminKey = false;
        String pwdKey;
        int ret;
        switch (PedInputType) {
            case KeyOfUnLockTerminal:
                // The only place the admin flag is set; the A and B cases leave it false.
                bAdminKey = true;
                pwdKey = "请输入解锁密码";
                break;

            case KeyOfAdministrator_A:
                pwdKey = "请输入A密码";
                break;

            case KeyOfAdministrator_B:
                pwdKey = "请输入B密码";
                break;

            case KeyOfUnLockTerminal_NEW:

                if (passwdLen == 0) {
                    pwdKey = "请输入新的解锁密码";
                } else if (passwdLen == 1) {
                    pwdKey = "请再次输入新的解锁密码";
                } else {
                    pwdKey = "";
                }
                break;
            case KeyOfAdministrator_A_NEW:
                if (passwdLen == 0) {
                    pwdKey = "请输入新的A密码";
                } else if (passwdLen == 1) {
                    pwdKey = "请再次输入新的A密码";
                } else {
                    pwdKey = "";
                }
                break;

            case KeyOfAdministrator_B_NEW:
                if (passwdLen == 0) {
                    pwdKey = "请输入新的B密码";
                } else if (passwdLen == 1) {
                    pwdKey = "请再次输入新的B密码";
                } else {
                    pwdKey = "";
                }
                break;

            default:
                return -1;

        }

        // The key type goes to the device as a full int, so 0x80..0x86 arrive unchanged.
        ret = PedAdminInitFun(PedInputType);
        if (ret == -1) {
            return ret;
        }
        InputPwdDlg InputPwd = new InputPwdDlg(act, pwdKey, "", Inputitem);
        return InputPwd.showDialog();
    }


    private static native int PedAdminInitFun(int keyType);


    /**
     * 心跳通知
     */
    private static native int PedHeartNoticeFun(int dev);

    public int PedHeartNotice(int dev) {
        return PedHeartNoticeFun(dev);
    }


    /**
     * 设置EMV超时时间
     */
    private static native int PedSetIntervaltime(long hostTimeout, long FileTimeout);

    public int SetIntervaltime(long hostTimeout/**检测一个按键超时  传0无限制**/
            , long FileTimeout/**读11 12 发送完毕后 无操作  211 发送完毕无操作 发送与接收之间无操作**/
    ) {
        return PedSetIntervaltime(hostTimeout, FileTimeout);
    }


    private static native int PedSetKeyTag(int bEvent, byte[] pTag);

    public int SetKeyTag(int bEvent/**设置 loadkey 时的拔卡策略**/, byte[] pTag
    ) {
        return PedSetKeyTag(bEvent, pTag);
    }


    /********************************************************************************************************
     **********************************************  应用层代码      ******************************************
     ********************************************************************************************************/


    public byte[] PedGetPinStatus() {

        // Returns the Util.pinstatus array itself, not a copy, so any later PIN call changes what
        // the caller holds.
        return Util.pinstatus;
    }

    /**
     * Starts plain-PIN verification with no output buffer and returns 0 once the start succeeds.
     * Only a -1 start failure writes Util.pinstatus here.
     */
    public int PedVerifyPlainPinInit(int keyIndex, String account, int mode, long timeout) {
        int iRet = PedVerifyPlainPin((byte) keyIndex, account, null, (byte) mode, timeout);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }

        return 0;
    }

    /**
     * Same validation, 24-byte block and cancel-then-start sequence as GetPinBlock, but it returns
     * 0 right after a successful start instead of waiting for input.
     */
    public int PedGetPinBlkInit(int keyid, String Cardno, String pAtt1, byte[] Source, int mode, long overTime) {
        bAdminKey = false;
        String data = pAtt1;
        if (data == null) {
            data = "0000000000000000";
        }

        if (mode == 0x02) {
            if (Source == null) {
                return -60013;
            }
            for (int i = 0; i < 8; i++) {
                if (((byte) ((Source[i] >> 4) & 0xF)) < 10) {
                    return -60013;
                }

                if (((byte) ((Source[i]) & 0xF)) < 10) {

                    return -60013;
                }
            }
        }
        //提取卡号去掉末位后的12位
        data = data.substring(data.length() - 13, data.length() - 1);
        byte[] bArray = new byte[32];
        int len = 16 - data.length();
        for (int i = 0; i < len; i++) {
            data = "0" + data;
        }
        System.arraycopy(data.getBytes(), 0, bArray, 0, 16);
        if (Source != null) {
            System.arraycopy(Source, 0, bArray, 16, 8);
        } else {
            byte[] temp = new byte[8];
            System.arraycopy(temp, 0, bArray, 16, 8);
        }

        PedCancelPinBlock();
        int iRet = PedGetPinBlock((byte) keyid, Cardno, (byte) 0x18, bArray, (byte) mode, overTime);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }
        return 0;
    }

    /**
     * DUKPT start like GetPinblkDukpt, but with null KSN and output buffers; it returns 0 once the
     * start succeeds.
     */
    public int PedGetPinblkDukptInit(int keyid, String Cardno, String pAtt1, byte[] Source, int mode, long overTime) {
        bAdminKey = false;
        String data = pAtt1;
        if (data == null) {
            data = "0000000000000000";
        }

        if (mode == 0x02) {
            if (Source == null) {
                return -60013;
            }
            for (int i = 0; i < 8; i++) {
                if (((byte) ((Source[i] >> 4) & 0xF)) < 10) {
                    return -60013;
                }

                if (((byte) ((Source[i]) & 0xF)) < 10) {

                    return -60013;
                }
            }
        }
        //提取卡号去掉末位后的12位
        data = data.substring(data.length() - 13, data.length() - 1);
        byte[] bArray = new byte[32];
        int len = 16 - data.length();
        for (int i = 0; i < len; i++) {
            data = "0" + data;
        }
        System.arraycopy(data.getBytes(), 0, bArray, 0, 16);
        if (Source != null) {
            System.arraycopy(Source, 0, bArray, 16, 8);
        } else {
            byte[] temp = new byte[8];
            System.arraycopy(temp, 0, bArray, 16, 8);
        }


        PedCancelPinBlock();
        int iRet = PedGetPinDukpt((byte) keyid, Cardno, (byte) 0x18, bArray, null, null, (byte) mode, overTime);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }
        return 0;
    }


    /**
     * Starts cipher-PIN verification with a null result buffer. The byte narrowing of
     * psamacctid_length and send_buf_len matches VerifyCipherPin.
     */
    public int PedVerifyCipherPinInit(int keyIndex//密钥索引
            , String psamacctid_str
            , int psamacctid_length, byte[] pSendBuf,
                                      int send_buf_len, byte[] pRecvBuf
            , int flag, byte[] pChangYanBuf
            , int dukpt_des
            , long timeout) {
        bAdminKey = false;
        int iRet = PedVerifyCipherPin((byte) keyIndex, psamacctid_str, (byte) psamacctid_length
                , pSendBuf
                , (byte) send_buf_len
                , pRecvBuf
                , (byte) flag
                , pChangYanBuf
                , null
                , (byte) dukpt_des
                , timeout);

        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }
        return 0;
    }

    /**
     * Polled plain-PIN verification. The native start gets a null buffer, and the result is copied
     * only from Util.pinblk after ProcPedRet.
     */
    public int VerifyPlainPin(Activity act
            , EditText edit
            , int keyIndex
            , String account
            , int mode
            , long timeout, byte[] data2_pinblock/**data0:返回给pos机，pin状态**/) {
        int iRet = PedVerifyPlainPin((byte) keyIndex, account, null, (byte) mode, timeout);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }

        iRet = ProcPedRet(act, edit);
        if (iRet == 60000) {
            // Three bytes match the reply 134/135 layout written by ProcPedRet: a length byte of 2
            // followed by pRead[2..3].
            System.arraycopy(Util.pinblk, 0, data2_pinblock, 0, 3);
        }
        int errNo = syscmd.GetLastErrNo();
        Util.pinstatus[0] = (byte) (errNo >> 8);
        Util.pinstatus[1] = (byte) (errNo >> 0);
        return iRet;
    }

    /**
     * Polled DUKPT PIN entry. Validation and the attribute block match GetPinblkDukpt, but the
     * result is read from pRead instead of Util.pinblk.
     */
    public int GetPinblkDukpt(Activity act, EditText edit, int keyid, String Cardno, String pAtt1, byte[] Source, int mode, long overTime, byte[] KSN

            , byte[] PinBlock) {
        bAdminKey = false;
        String data = pAtt1;
        if (data == null) {
            data = "0000000000000000";
        }

        if (mode == 0x02) {
            if (Source == null) {
                return -60013;
            }
            for (int i = 0; i < 8; i++) {
                if (((byte) ((Source[i] >> 4) & 0xF)) < 10) {
                    return -60013;
                }

                if (((byte) ((Source[i]) & 0xF)) < 10) {

                    return -60013;
                }
            }
        }
        //提取卡号去掉末位后的12位
        data = data.substring(data.length() - 13, data.length() - 1);
        byte[] bArray = new byte[32];
        int len = 16 - data.length();
        for (int i = 0; i < len; i++) {
            data = "0" + data;
        }
        System.arraycopy(data.getBytes(), 0, bArray, 0, 16);
        if (Source != null) {
            System.arraycopy(Source, 0, bArray, 16, 8);
        } else {
            byte[] temp = new byte[8];
            System.arraycopy(temp, 0, bArray, 16, 8);
        }

        PedCancelPinBlock();
        int iRet = PedGetPinDukpt((byte) keyid, Cardno, (byte) 0x18, bArray, KSN, PinBlock, (byte) mode, overTime);
        if (iRet == -1) {
            int errNo = syscmd.GetLastErrNo();
            Util.pinstatus[0] = (byte) (errNo >> 8);
            Util.pinstatus[1] = (byte) (errNo >> 0);
            return iRet;
        }

        iRet = ProcPedRet(act, edit);
        if (iRet == 60000) {
            System.arraycopy(pRead, 2, PinBlock, 0, pRead[2] + 1);

            // The KSN length byte follows the block: with pRead[2] = 8 the block spans
            // pRead[2..10], and the KSN length sits at pRead[11]. A nonzero length copies that
            // byte plus the KSN into KSN.
            if (pRead[pRead[2] + 1 + 2] != 0) {
                System.arraycopy(pRead, pRead[2] + 1 + 2, KSN, 0, pRead[pRead[2] + 1 + 2] + 1);
            }

        }
        int errNo = syscmd.GetLastErrNo();
        Util.pinstatus[0] = (byte) (errNo >> 8);
        Util.pinstatus[1] = (byte) (errNo >> 0);
        return iRet;
    }


    // 轮询PED读取结果，按键时刷新输入框的星号显示
    int ProcPedRet(Activity act, EditText edit) {
        // Blocks the calling thread until the device sends a final reply, mapping it to 60000
        // (success), 60001, 60002, a decoded negative status, or -1. Any reply code not handled
        // below keeps the loop polling. Because the star updates are posted to the main looper, a
        // call from the main thread cannot show them until this method returns.
        int iRet;
        editPwd = edit;

        // Built on the Activity's main looper so that setText on editPwd runs on the UI thread,
        // while polling stays on the caller's thread.
        mHandler = new Handler(act.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {

                    String str = "";
                    // Builds one '*' per count in pRead[0], counting a local copy down.
                    // pRead is read when the message is handled on the main looper, not when it
                    // was sent.
                    byte count = pRead[0];
                    while (count-- != 0) {
                        str += "*";
                    }
                    editPwd.setText(str);
                }
            }
        };
        while (true) {

            Util.sleep_ms(150);
            iRet = GetPin(pRead);// 检查是否有按键信息
            // Reply 1 only asks the handler to redraw the mask; the loop keeps polling.
            if (iRet == 1) {
                mHandler.sendEmptyMessage(2);
            } else if (iRet == -4) {
                return 60002;
            } else if (iRet == -5) {
                return 60001;
            } else if (iRet == -1) {
                int errNo = syscmd.GetLastErrNo();
                if (syscmd.GetLastErrNo() == -60003)
                    continue;
                Util.pinstatus[0] = (byte) (errNo >> 8);
                Util.pinstatus[1] = (byte) (errNo >> 0);
                return iRet;
            } else if (iRet == 2) {
                // Reply 2 carries a length-prefixed block at pRead[0]; that byte plus the block
                // move to Util.pinblk.
                System.arraycopy(pRead, 0, Util.pinblk, 0, pRead[0] + 1);
                return 60000;
            } else if (iRet == 131) {
                // The two status bytes are stored first. An all-zero status means success: the
                // block and, if present, the KSN are copied into Util.pinblk in the same
                // length-prefixed layout the dialog paths read.
                System.arraycopy(pRead, 0, Util.pinstatus, 0, 2);
                if (pRead[0] == 0x00 && pRead[1] == 0x00) {
                    System.arraycopy(pRead, 2, Util.pinblk, 0, pRead[2] + 1);
                    if (pRead[pRead[2] + 1 + 2] != 0) {
                        System.arraycopy(pRead, pRead[2] + 1 + 2, Util.pinblk, pRead[2] + 1, pRead[pRead[2] + 1 + 2] + 1);
                    }
                    return 60000;
                }
                // Rebuilds a signed status from two unsigned bytes: {0x15, 0x93} gives 0x1593 =
                // 5523, and 5523 - 65536 = -60013. A -305 status is reported as 60002.
                int errCode = ((pRead[0] >= 0 ? pRead[0] : pRead[0] + 256) << 8)
                        + (pRead[1] >= 0 ? pRead[1] : pRead[1] + 256) - 65536;
                if (errCode == -65536)
                    errCode = 0;
                if (errCode == -305)
                    return 60002;
                return errCode;
            } else if (iRet == 134 || iRet == 135) {
                // Replies 134 and 135 carry only a two-byte result at pRead[2..3]. On zero status,
                // Util.pinblk becomes {2, pRead[2], pRead[3]}.
                System.arraycopy(pRead, 0, Util.pinstatus, 0, 2);
                if (pRead[0] == 0x00 && pRead[1] == 0x00) {
                    Util.pinblk[0] = 2;
                    System.arraycopy(pRead, 2, Util.pinblk, 1, 2);
                    return 60000;
                }
                int errCode = ((pRead[0] >= 0 ? (int) pRead[0] : pRead[0] + 256) << 8)
                        + (pRead[1] >= 0 ? (int) pRead[1] : pRead[1] + 256) - 65536;
                if (errCode == -65536)
                    errCode = 0;
                return errCode;
            } else if (iRet == 147) {
                // The block is copied even when the status is not zero. A zero status decodes to
                // -65536, which becomes 0 and then 60000.
                System.arraycopy(pRead, 0, Util.pinstatus, 0, 2);
                System.arraycopy(pRead, 2, Util.pinblk, 0, pRead[2] + 1);
                int errCode = ((pRead[0] >= 0 ? (int) pRead[0] : pRead[0] + 256) << 8)
                        + (pRead[1] >= 0 ? (int) pRead[1] : pRead[1] + 256) - 65536;
                if (errCode == -65536)
                    errCode = 0;
                if (errCode == 0)
                    errCode = 60000;


                mHandler.sendEmptyMessage(1);
                return errCode;
            }
        }
    }

    /**
     * Cancels pending PIN entry and always returns 0, whatever the native cancel reports.
     */
    public int PedCancleReadKey() {
        PedCancelPinBlock();
        return 0;
    }


}
