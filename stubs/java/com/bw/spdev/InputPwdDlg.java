/*
 * Stand-in for the ZB terminal SDK's PIN entry dialog (com.bw.spdev.InputPwdDlg): there is no PIN
 * pad on this host, so the entry never completes and showDialog answers 60002, the result Ped
 * gives when the PED ends an entry without a PIN.
 */
package com.bw.spdev;

import android.app.Activity;

public class InputPwdDlg {

    public InputPwdDlg(Activity activity, String title, String hint, Ped.PwDlgPara para) {
    }

    public int showDialog() {
        return 60002;
    }
}
