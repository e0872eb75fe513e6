/*
 * Stand-in for the ZB terminal SDK's shared buffers and helpers (com.bw.spdev.Util): the PIN
 * block and status buffers that Ped fills, and a sleep.
 */
package com.bw.spdev;

public class Util {

    public static byte[] pinblk = new byte[100];

    public static byte[] pinstatus = new byte[2];

    public static void sleep_ms(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
