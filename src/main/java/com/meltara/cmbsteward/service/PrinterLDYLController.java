/*
 * Combines two controllers: init() initialises the YL one and then the LD one, while startPrint()
 * hands every job, listener included, only to the LD controller.
 */
package com.meltara.cmbsteward.service;

import android.content.Context;

public class PrinterLDYLController extends PrinterBaseController {

    private PrinterYLController ylController;
    private PrinterLDController ldController;

    public PrinterLDYLController(Context context) {
        super(context);

        ylController = new PrinterYLController(context);
        ldController = new PrinterLDController(context);

    }

    @Override
    public void init() {

        ylController.init();
        ldController.init();
    }

    @Override
    public void startPrint(String text, IPrintStateListener listener) {
        // Callbacks therefore follow PrinterLDController's rules.
        ldController.startPrint(text, listener);
    }

}
