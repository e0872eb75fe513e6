/*
 * Prints text on one model through a device engine's Printer. The printer is fetched in the
 * constructor and initialised in init(). startPrint() signals the start, appends the whole text
 * centred in the 24x24 normal font and starts the job. The result code from the callback is then
 * turned into a listener message.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

import com.nexgo.oaf.apiv3.APIProxy;
import com.nexgo.oaf.apiv3.device.printer.AlignEnum;
import com.nexgo.oaf.apiv3.device.printer.DotMatrixFontEnum;
import com.nexgo.oaf.apiv3.device.printer.FontEntity;
import com.nexgo.oaf.apiv3.device.printer.OnPrintListener;
import com.nexgo.oaf.apiv3.device.printer.Printer;

public class PrinterNGPosController extends PrinterBaseController {
    private Printer printer;

    private final int FONT_SIZE_SMALL = 20;
    private final int FONT_SIZE_NORMAL = 24;
    private final int FONT_SIZE_BIG = 32;

    /**
     * Each entity pairs a Chinese and an ASCII dot-matrix font; fontBold pairs a 32x32 Chinese
     * font with a bold 16x24 ASCII font.
     */
    private FontEntity fontSmall = new FontEntity(DotMatrixFontEnum.CH_SONG_20X20, DotMatrixFontEnum.ASC_SONG_8X16);
    private FontEntity fontNormal = new FontEntity(DotMatrixFontEnum.CH_SONG_24X24, DotMatrixFontEnum.ASC_SONG_12X24);
    private FontEntity fontBold = new FontEntity(DotMatrixFontEnum.CH_SONG_32X32, DotMatrixFontEnum.ASC_SONG_BOLD_16X24);
    private FontEntity fontBig = new FontEntity(DotMatrixFontEnum.CH_SONG_24X24, DotMatrixFontEnum.ASC_SONG_12X24, false, true);

    public PrinterNGPosController(Context context) {
        super(context);
        if (printer == null) {
            printer = APIProxy.getDeviceEngine().getPrinter();
        }
    }

    @Override
    public void init() {
        printer.initPrinter();
    }

    @Override
    public void startPrint(String text, IPrintStateListener listener) {
        if (listener!=null){
            listener.onPrintStart();
        }
        printer.appendPrnStr(text, fontNormal, AlignEnum.CENTER);
        // The listener may be null at any point; every callback branch checks it.
        printer.startPrint(true, new OnPrintListener() {

            @Override
            public void onPrintResult(int result) {


                // 0 is success. -1005, -1009 and -1008 get the paper-out, not-finished and
                // overheated messages, and any other code, for example -1, gets the generic
                // failure message.
                if (result==0){
                    if (listener!=null){
                        listener.onPrintFinsh(true,"打印成功");
                    }
                }else if (result==-1005){
                    if (listener!=null){
                        listener.onPrintFinsh(false,"打印缺纸");
                    }
                }else if (result==-1009){
                    if (listener!=null){
                        listener.onPrintFinsh(false,"打印未完成");
                    }
                }else if (result==-1008){
                    if (listener!=null){
                        listener.onPrintFinsh(false,"打印机过热");
                    }
                }else{
                    if (listener!=null){
                        listener.onPrintFinsh(false,"打印机失败");
                    }
                }

            }
        });
    }
}
