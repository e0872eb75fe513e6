/*
 * Native entry points for a send check, printer init and PCI key handling; each key call takes a
 * group index and byte buffers, and every call returns an int.
 */
package com.melmerio.trans.api;

public class CommLib {


    public static native int Com_CheckSend();


    public static native int Prn_Init();

	public static native int Pci_WriteWorkKey(int nGroupIdx, int nKeyIdx, byte[] ncKey,
			byte[] ncCvv, int nType, int nLen);


	public static native int Pci_WriteWORK_MKey(int nGroupIdx, int nKeyIdx, byte[] ncKey,
			byte[] ncCvv, int nType, int nLen);


	public static native int Pci_WorkMKeyDes(int sel, int groupIdx, byte[] idata, byte[] ddata,
			int len);


}
