/*
 * Holds one pending key code in the shared KEYCODE slot, where 0 means none. SetKey_Api stores a
 * key, and GetKey_Api takes it and resets the slot. The wait methods clear the slot first and then
 * poll it in a busy loop, checking their timeouts through SystemApi's timer with seconds times
 * 1000.
 */
package com.melmerio.trans.api;

public class KeyApi {
	/**
	 * volatile so that the polling loops see keys stored from another thread.
	 */
	public static volatile int KEYCODE;
	public static void KBFlush_Api(){
		KEYCODE = 0;
	}
	/**
	 * The read and the reset both happen under the class lock, as SetKey_Api does, so a key stored
	 * in between cannot be wiped unseen.
	 */
	public static synchronized int GetKey_Api(){
		int keyCode = KEYCODE;
		if(keyCode != 0){
			KBFlush_Api();
		}
    	return keyCode;
    }
	
	public static synchronized void SetKey_Api(int keyCode ){
		KEYCODE = keyCode;
	}
	/**
	 * 显示提示信息并等待按键
	 * @param infoStr
	 */
	public static void  TipAndWaitEx_Api(String infoStr){
		LcdApi.ScrDisp_Api(0, 0, infoStr, 0);
		WaitAnyKey_Api(10);
	}
	/**
	 * 等待任意按键
	 * @return
	 */
	public static int WaitKey_Api(){
		// Any pending key is discarded first, and with no timeout this spins until a key arrives.
		KEYCODE = 0;
		int keyValue = 0;
		do{
			keyValue =  GetKey_Api();
		}while(keyValue == 0);
		return keyValue;
	}
	/**
	 * 等待任意按键
	 * @param timeout
	 * @return
	 */
	public static int WaitAnyKey_Api(int timeout){
		// Returns the first nonzero key, or -2 once TimerCheck_Api reports 1.
		int nTimer = SystemApi.TimerSet_Api();
		int ret = timeout;
		KBFlush_Api();
		while(true){
			int nKey = GetKey_Api();
			if(nKey != 0){
				return nKey;
			}
			ret = SystemApi.TimerCheck_Api(nTimer, timeout*1000);
			if(ret == 1){
				return -2;
			}			
		}
	}
	public static int WaitEnterAndEscKey_Api(int timeout){
		int nTimer = SystemApi.TimerSet_Api();
		int ret = timeout;
		KBFlush_Api();
		while(true){
			int nKey = GetKey_Api();
			// Keys other than 27 and 13 are taken from the slot and dropped.
			if(nKey == 27 || nKey == 13){
				return nKey;
			}
			ret = SystemApi.TimerCheck_Api(nTimer, timeout*1000);
			if(ret == 1){
				return -2;
			}			
		}
	}
	/**
	 * 获取按键
	 * @param cTimeOut
	 * @return
	 */
	public static int WaitKey_Api(int cTimeOut){
		int nTimer = SystemApi.TimerSet_Api();
		int ret = cTimeOut;
		KBFlush_Api();
		while(true){
			//按下确认或取消时返回
			int nKeyTmp = GetKey_Api();
			if(nKeyTmp == 27 || nKeyTmp == 13){
				return nKeyTmp;
			}
			//判断是否超时
			ret = SystemApi.TimerCheck_Api(nTimer, cTimeOut*1000);
			if(ret == 1){
				return -2;
			}			
			//当存在输入key值则设置定时器 
			if(nKeyTmp != 0){
				// Any other key restarts the timer, so the timeout counts from the last key
				// pressed rather than from the call.
				nTimer = SystemApi.TimerSet_Api();
			}
		}
	}
	/**
	 * 转换安卓键值为相应key值
	 * @param nKeyCodeTran
	 * @return
	 */
	public static int KeyValueSwitch(char nKeyCodeTran){
		// Listed codes map to key values, and any other code passes through unchanged. Both 0xe8
		// and 0x1c become 13, and 0x08 becomes 27, the values the wait loops treat as confirm and
		// cancel.
		int nKeyCode = nKeyCodeTran;
		switch (nKeyCodeTran) {
		case 0x89:
			nKeyCode = 1;
			break;
		case 0x8a:
			nKeyCode = 9;
			break;
		case 0xe6:
			nKeyCode = 7;
			break;
		case 0x8b:
			nKeyCode = 21;
			break;
		case 0x8d:
			nKeyCode = 25;
			break;
		case 0xe8:
			nKeyCode = 13;
			break;
		case 0x8f:
			nKeyCode = 4;
			break;
		case 0x81:
			nKeyCode = 16;
			break;
		case 0x15:
			nKeyCode = 24;
			break;
		case 0x14:
			nKeyCode = 20;
			break;
		case 0x0b:
			nKeyCode = 5;
			break;
		case 0x3c:
			nKeyCode = 6;
			break;
		case 0x1c:
			nKeyCode = 13;
			break;
		case 0x67:
			nKeyCode = 10;
			break;
		case 0x3a:
			nKeyCode = 35;
			break;
		case 0x2a:
			nKeyCode = 42;
			break;
		case 'y':
			nKeyCode = 3;
			break;
		case 'q':
			nKeyCode = 2;
			break;
		case 0x08:
			nKeyCode = 27;
			break;
		case 'l':
			nKeyCode = 11;
			break;
		case 'u':
			nKeyCode = 8;
			break;
		case 'w':
			nKeyCode = 12;
			break;
		default:
			break;
		}
		return nKeyCode;
	}

}
