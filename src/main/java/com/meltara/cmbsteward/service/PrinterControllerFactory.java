/*
 * Picks a printer controller from a device model string. create() tests exact model names first,
 * then two prefixes, then two more exact names, and returns the first match. Any other name gets
 * the WPOS controller.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

/**
 * 类描述：打印机工厂，根据机型返回对应的打印机控制器
 */
public class PrinterControllerFactory {

    /**
     * 各机型的型号标识
     */
    private static final String APOS_MODEL = "A920";

    private static final String JW_MODEL = "Full Android on SMDKV210";

    private static final String WPOS_MODEL = "rk3066";
    private static final String WPOS_V3_MODEL = "WPOS-3";

    private static final String WISEBOT3 = "WISEBOT3";


    private static final String LKL_MODEL = "sanstar82_cwet_kk";

    private static final String ZB_MODEL = "P8000";

    /**
     * 型号前缀
     */
    private static final String ZHANGB_MODEL = "Vpos";

    /**
     * 型号前缀
     */
    private static final String LD_MODEL = "APOS";

    private static final String YL_MODEL = "APOS A8";

    private static final String NEXGO = "N3";

    private static final String NI_MODEL = "N900";


    public PrinterControllerFactory() {
    }

    /**
     * posName must not be null: the constant-first equals checks tolerate null, but startsWith
     * would throw. Order matters because prefixes are checked after the exact names. For example,
     * "Vpos-1" goes to PrinterZhangBPosController, "APOS 9" matches the "APOS" prefix and gets
     * PrinterLDController, and "XYZ" falls through to PrinterWPosController.
     */
    public static PrinterBaseController create(String posName, Context ctx) {
        if (APOS_MODEL.equals(posName)) {
            return new PrinterAPosController(ctx);
        }
        if (JW_MODEL.equals(posName)) {
            return new PrinterJWPosController(ctx);

        }
        // Both names share one controller.
        if (WPOS_MODEL.equals(posName) || WPOS_V3_MODEL.equals(posName)) {
            return new PrinterWPosController(ctx);
        }

        if (WISEBOT3.equals(posName)) {
            return new PrinterWisEasyController(ctx);
        }


        if (LKL_MODEL.equals(posName)) {
            return new PrinterLKLPosController(ctx);
        }
        if (ZB_MODEL.equals(posName)) {
            return new PrinterZBPosController(ctx);
        }
        // The prefix match is case-sensitive, so "VPOS..." does not match.
        if (posName.startsWith(ZHANGB_MODEL)) {
            return new PrinterZhangBPosController(ctx);
        }


        if (posName.startsWith(LD_MODEL)) {
            return new PrinterLDController(ctx);

        }

        if(posName.equals(NEXGO)){
            return new PrinterNGPosController(ctx);

        }

        if(posName.equals(NI_MODEL)){
            return new PrinterNIController(ctx);
        }


        return new PrinterWPosController(ctx);
    }

}
