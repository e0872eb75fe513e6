/*
 * Declares two native static methods; all of their behaviour lives in native code.
 */
package com.melmerio.trans.api;

public class Test {
 public native static int ShowMenuItem1(byte[] title, byte[] RowNum, int iLenthRow, int iRowNum, int iMinIndex, int ifont, int ucytpe);
 
 public static native int TestPortSend(int type,int ncomport,int baud);
}
