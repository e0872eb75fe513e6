/*
 * Stand-in for the ZB terminal SDK's system commands (com.bw.spdev.SysCmd): no device command
 * runs on this host, so there is never an error number.
 */
package com.bw.spdev;

public class SysCmd {

    private static final SysCmd INSTANCE = new SysCmd();

    public static SysCmd getInstance() {
        return INSTANCE;
    }

    public int GetLastErrNo() {
        return 0;
    }
}
