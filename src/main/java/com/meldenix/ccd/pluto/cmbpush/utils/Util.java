/*
 * Reports whether the calling code runs in the app's default process, whose name equals the
 * package name.
 */
package com.meldenix.ccd.pluto.cmbpush.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Util {
  public static boolean isInMainProcess(Context context) {
    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) return false;
    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
    if (procInfos == null) return false;
    String mainProcessName = context.getPackageName();
    int myPid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : procInfos) {
      // Both pid and name must match, so a secondary process of the same app returns false; a null
      // service or process list also gives false.
      if (info.pid == myPid && mainProcessName.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }
}
