/*
 * Provides static device functions: system start-up, clock reading and setting, millisecond
 * timers, beeps, a file-system wipe, a serial-port serial-number download, and a parameter store
 * kept in an INI file. Many members are native declarations. The Java methods combine the
 * "FinancialService" binder, SoundPool and the other *Api helper classes. Calls share state
 * through static fields: SystemInit_Api sets the context and app directory, and
 * SetBackParamFile_Api sets the parameter file path. That path is read by GetEnv_Api, PutEnv_Api,
 * IsEnvParam_Api and ClearEnvParam_Api, so it must be set before any of them is called.
 */
package com.melmerio.trans.api;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IFinancialService;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.melmerio.base.interfaces.EventCallback;
import com.melmerio.trans.api.constants.GlobalConstants;
import com.melmerio.trans.api.struct.DateUser;
import com.melmerio.trans.api.struct.TimeUser;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.CommonConvert;
import com.melmerio.utils.IniUtils;
import com.melmerio.utils.Log;
import com.melmerio.utils.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SystemApi {
	
	/**
	 * Created anew and released inside every Beep_Api call, so nothing is held between beeps.
	 */
	private static SoundPool soundPool;
	/**
	 * INI section name; the env methods read and write keys only under "[POSPARAMCONTENT]".
	 */
	private static String POSPARAMCONTENT  = "POSPARAMCONTENT";
	/**
	 * Path of the INI parameter file; stays empty until SetBackParamFile_Api assigns it.
	 */
	private static String BACK_PARAM_FILE = "";
	
	public static native int MainEntry(int comm_port, byte[] main_name) ;
	
	private static native int SystemInitSub_Api(int baud_rate ,byte[] appdir_name);
	/**
	 * Records the app directory in GlobalConstants before native init, because
	 * FormatFileSystem_Api later derives its target from it.
	 */
	public static int SystemInit_Api(int baud_rate ,byte[] appdir_name){ 
		GlobalConstants.CurAppDir = CommonConvert.BytesToString(appdir_name);
		return SystemInitSub_Api(baud_rate, appdir_name);
	}
	
	/**
	 * Stores the Activity as the shared context, which Beep_Api needs. It registers the Activity
	 * as the event callback only when it implements EventCallback, then starts wireless comms and
	 * passes comm_port on as the first argument of the two-argument overload.
	 */
	public static int SystemInit_Api(int comm_port ,byte[] appdir_name, Activity context){
		AppContext.Context = context;
		GlobalConstants.CurAppDir = CommonConvert.BytesToString(appdir_name);
		if(context instanceof EventCallback)
			AppContext.EventCall = (EventCallback) context;
		CommApi.initWlsComm();
		return SystemInit_Api(comm_port, appdir_name);
	}
	
	public static native int BatteryCheck_Api();

	/**
	 * Returns 0 only when every field is in range and the binder accepted the new clock; otherwise
	 * it returns 1. The do/while(false) lets each failed check break to that failure return.
	 */
	public static int SetTime_Api(DateUser stDate ,TimeUser stTime){
        IFinancialService hfinancialservice = IFinancialService.Stub.asInterface(ServiceManager.getService("FinancialService"));
        boolean ret = false;
		Calendar Cal = Calendar.getInstance();
		do {
			if(stDate.getYear()<2000||stDate.getYear()>2049) break;
			if(stDate.getDay()<1||stDate.getDay()>31) break;
			if(stDate.getMon()<1||stDate.getMon()>12) break;

			// Gregorian leap test: year 2000 is divisible by 400, so February 29 passes; in 2001
			// February stops at 28.
			if(stDate.getMon()==2){if(((stDate.getYear()%4)==0)&&((stDate.getYear()%400)==0||(stDate.getYear()%100)!=0)){if((stDate.getDay()>29)) break;} else{if(stDate.getDay()>28) break;}}
			else if(stDate.getMon()==4||stDate.getMon()==6||stDate.getMon()==9||stDate.getMon()==11){if(stDate.getDay()>30) break;}
			else if(stDate.getMon()==1||stDate.getMon()==3||stDate.getMon()==5||stDate.getMon()==7||stDate.getMon()==8||stDate.getMon()==10||stDate.getMon()==12){if(stDate.getDay()>31) break;}
			if(stTime.getHour()<0||stTime.getHour()>23) break;
			if(stTime.getMin()<0||stTime.getMin()>59) break;
			if(stTime.getSec()<0||stTime.getSec()>59) break;

			// Calendar months are zero-based, hence the minus one. Milliseconds from getInstance
			// are not cleared, so they carry into t.
			Cal.set(stDate.getYear(), stDate.getMon()-1, stDate.getDay(), stTime.getHour(), stTime.getMin(), stTime.getSec());
			long t=Cal.getTimeInMillis();
			// The time in seconds must fit a signed 32-bit int, which ends in January 2038. Later
			// dates that passed the 2000–2049 check leave ret false, so the method returns 1.
			if(t/1000 < Integer.MAX_VALUE){
				try {
					ret = hfinancialservice.setSystemClockVal(t);
				} catch (RemoteException e) {
					Log.writeLog(e);
					return 1;
				}
			}
			if(!ret) break;
		}while(false);
		if(ret == true){
			return 0;
		} else{
			return 1;
		}
	}
	
	/**
	 * Unpacks the 8 BCD bytes from GetSysTime_Api: bytes 0–1 are the four-digit year, followed by
	 * month, day, hour, minute and second, and byte 7 is the weekday. For 2024-03-05 the first
	 * bytes are 0x20 0x24 0x03 0x05. Always returns 0.
	 */
	public static int GetTime_Api(DateUser stDate ,TimeUser stTime){
		byte[] btime = new byte[30];
		GetSysTime_Api(btime);
		byte[] Year = new byte[10];
		ByteUtils.memcpy(Year, ByteUtils.subBytes(btime, 0, 2));
		stDate.setYear((short) MathsApi.BcdToLong_Api(Year, 2));
		
		byte[] Mon = new byte[10];
		ByteUtils.memcpy(Mon, ByteUtils.subBytes(btime, 2, 1));
		stDate.setMon((byte) MathsApi.BcdToLong_Api(Mon, 1));
		byte[] Day = new byte[10];
		ByteUtils.memcpy(Day, ByteUtils.subBytes(btime, 3, 1));
		stDate.setDay((byte) MathsApi.BcdToLong_Api(Day, 1));
		
		byte[] Hour = new byte[10];
		ByteUtils.memcpy(Hour, ByteUtils.subBytes(btime, 4, 1));
		stTime.setHour((byte) MathsApi.BcdToLong_Api(Hour, 1));
		
		byte[] Min = new byte[10];
		ByteUtils.memcpy(Min, ByteUtils.subBytes(btime, 5, 1));
		stTime.setMin((byte) MathsApi.BcdToLong_Api(Min, 1));
		
		byte[] Sec = new byte[10];
		ByteUtils.memcpy(Sec, ByteUtils.subBytes(btime, 6, 1));
		stTime.setSec((byte) MathsApi.BcdToLong_Api(Sec, 1));
		
		// Copied raw without BCD conversion; the weekday values 0–6 are the same in BCD and
		// binary.
		stDate.setDow(btime[7]);
		return 0;
	}
	
	public static native int GetTime_Api(byte[] date, byte[] time);

	/**
	 * Builds a 16-digit ASCII string YYYYMMDDhhmmssww in GMT+8, whatever the device zone is, and
	 * packs it into 8 BCD bytes. DAY_OF_WEEK minus one maps Sunday to 0 and Saturday to 6.
	 */
	public static void GetSysTime_Api(byte[] sTime){
		byte[] fsTime = new byte[8];
		String temp = "";
		String fTime = "";
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		temp = String.valueOf(cal.get(Calendar.YEAR));
		fTime = fTime + temp;
		temp = String.valueOf(cal.get(Calendar.MONTH)+1);
		fTime = fTime + StringUtils.FillStr(temp, '0', 2);
		temp = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		fTime = fTime + StringUtils.FillStr(temp, '0', 2);
		temp = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		fTime = fTime + StringUtils.FillStr(temp, '0', 2);
		temp = String.valueOf(cal.get(Calendar.MINUTE));
		fTime = fTime + StringUtils.FillStr(temp, '0', 2);
		temp = String.valueOf(cal.get(Calendar.SECOND));
		fTime = fTime + StringUtils.FillStr(temp, '0', 2);
		temp = String.valueOf(cal.get(Calendar.DAY_OF_WEEK)-1);
		fTime = fTime + StringUtils.FillStr(temp, '0', 2);
		MathsApi.AscToBcd_Api(fsTime, CommonConvert.StringToBytes(fTime), fTime.length());
		ByteUtils.memcpy(sTime,fsTime);
	}
	
	public static native int DateToWeek(byte[] sdate);

	public static native int minl(int a, int b);
	
	/**
	 * Keeps the low 31 bits of the epoch milliseconds so the start mark is a non-negative int for
	 * TimerCheck_Api.
	 */
	public static int TimerSet_Api(){
		return (int)(System.currentTimeMillis()& 0x7FFFFFFF);
	}
	
	/**
	 * Returns 1 once at least ms_duration milliseconds have passed since a TimerSet_Api mark, and
	 * 0 otherwise. The duration is masked to non-negative.
	 */
	public static int TimerCheck_Api(int ms_start,int ms_duration)
	{
		int now = (int) (System.currentTimeMillis()& 0x7FFFFFFF);
		int time = now-ms_start;
		if(time >= (ms_duration&0x7FFFFFFF)){
			return 1;
		}
		return 0;
	}

	/**
	 * nHz is passed as the resource id to SoundPool.load. The call blocks for about 600 ms: it
	 * waits 100 ms so the sample can load before play, then waits 500 ms before release so
	 * playback is not cut off.
	 */
	public static void Beep_Api(int nHz){
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
		soundIds.put(1, soundPool.load(AppContext.Context.getApplicationContext(), nHz, 1));
		Delay_Api(100);
		soundPool.play(soundIds.get(1),(float)1,(float)1,0,0,1);
		Delay_Api(500);
		soundPool.release();
	}
	/**
	 * Does nothing for zero or negative values; an interrupted sleep is logged and returns early.
	 */
	public static void Delay_Api(int millis) {
		if(millis>0)
			try {
				Thread.sleep(millis); 
			} catch (Exception e) {
				Log.writeLog(e);
				e.printStackTrace();
			}
	}

	public static native void PlaySound_Api(int ms, int frq);

	public static native void SetCallBackPort_Api(int port);

	public static native int TestParamSign(byte[] ss);

	public static native int ReadParam(byte[] buf);
	
	/**
	 * Option 1 deletes the parent of CurAppDir, the text before its last '/', so "/a/b/app"
	 * removes "/a/b". It returns 0 on success and -1 on failure; any other option returns 1.
	 * CurAppDir must contain a '/'.
	 */
	public static int FormatFileSystem_Api(int nPar){
		switch(nPar){
		case 1:
			int n = GlobalConstants.CurAppDir.lastIndexOf('/');
			String ss = GlobalConstants.CurAppDir.substring(0, n);
			if(deleteDir(new File(ss))){
				return 0;
			}
			else {
				return -1;
			}
		default:
			return 1;
		}
	}
	
    /**
     * Deletes depth-first, because File.delete removes only empty directories. A missing path
     * counts as success. It stops at the first failure, leaving whatever was already removed
     * deleted.
     */
    public static boolean deleteDir(File dir){
		if(!dir.exists())   return true;               
        if (dir.isDirectory()){          
            String[] children = dir.list();            
            for (int i=0; i<children.length; i++){  	
                boolean success = deleteDir(new File(dir, children[i]));              
                if (!success){              
                    return false;             
                }              
            }          	
        }       
        return dir.delete();     	
    }
    
    /**
     * Frames inbuf as: 0x02, the command byte in lrc, a two-byte big-endian length, the payload,
     * then an XOR checksum of the command, length and payload bytes. A 6-byte payload gives an
     * 11-byte frame. The 100-byte buffer caps the payload at 95 bytes. On a send failure it closes
     * the port and returns -1.
     */
    private static int DealData(int nPort,byte lrc,byte[] inbuf,int len)
	{
		byte buf[] = new byte[100];
		buf[0] = 2;
		buf[1] = lrc;
		buf[2] = (byte)(len/256);
		buf[3] = (byte)(len%256);
		int n = 4;
		lrc = (byte)(buf[1]^buf[2]^buf[3]);
		for(int i = 0;i < len;i++)
		{
			buf[n++] = inbuf[i];
			lrc ^= inbuf[i];
		}
		buf[n++] = lrc;
		len += 5;
		if(Rs232Api.PortSends_Api(nPort, buf, len) != 0)
		{
			Rs232Api.PortClose_Api(nPort);
			return -1;
		}
		return 0;
	}
		
	/**
	 * Only ports 0 and 1 are accepted; any other returns -3. The method polls keys and the port
	 * for 30 s. ESC returns 0x1B, the timeout returns -2, and a single leading 0x51 is answered
	 * with 0x52.
	 */
	public static int DownLoadSn_Api(int nPort)
	{
		byte[] recvbuf = new byte[100];
		int result = 0,time;
		byte[] inbuf = new byte[10];
		byte[] mpSoftVer = new byte[40];
		if(nPort !=0 && nPort != 1) return -3;
		Rs232Api.PortOpen_Api(nPort);
		Rs232Api.PortReset_Api(nPort);
		Rs232Api.PortSetBaud_Api(nPort, 115200, 8, 0,1);
		int ms_start = TimerSet_Api();
		while(TimerCheck_Api(ms_start,30000) != 1) 
		{
			result = KeyApi.GetKey_Api();
			// 27 is the ESC key
			if(result == 27)
			{
				Rs232Api.PortClose_Api(nPort);
				return 0x1B;
			}
			// A fresh buffer on each pass stops bytes from an earlier frame being read as part of
			// the next one.
			recvbuf = new byte[100];
			result = Rs232Api.PortRecv_Api(nPort, recvbuf, 100, 100);
			int len = 0;
			if(result> 0)
			{
				switch(recvbuf[0])
				{
				case 2:
					// Command 0x54 is answered with the fixed six-byte string; the loop then keeps
					// polling.
					if(recvbuf[1] == 0x54)
					{
						String ss = "V32G00";
						result = DealData(nPort, (byte)0x54, ss.getBytes(), 6);
						if(result != 0)
						{
							return result;
						}
					}
					else{    
						if(recvbuf[1] == 0x55)
						{
							// The length is two decimal digits in bytes 2–3; bytes 1 and 2 give
							// 12. mpSoftVer then holds "12" as ASCII followed by 12 data bytes.
							len = recvbuf[2] * 10 + recvbuf[3];
							// Out-of-range lengths are ignored and polling continues. The limits
							// are 38 bytes for mpSoftVer after its two digits and 96 bytes of
							// receive data.
							if(len < 0 || len > mpSoftVer.length - 2 || len > recvbuf.length - 4)
							{
								break;
							}
							mpSoftVer[0] = (byte) (len/10 + 0x30);
							mpSoftVer[1] = (byte) (len%10 + 0x30);
							ByteUtils.memcpy(mpSoftVer, 2, recvbuf, 4, len);
							// The peer gets status 1 for a failed save and 0 for success; the
							// method then closes the port and returns the same value.
							if(PedApi.PEDSavePinPadSn_Api(mpSoftVer) != 0)
							{
								inbuf[0] = 1;
								result = DealData(nPort,(byte)0x55,inbuf,1);
								if(result != 0)
								{
									return result;
								}
								else{
									Rs232Api.PortClose_Api(nPort);
									return 1;
								}
							}else{
								inbuf[0] = 0;
								result = DealData(nPort,(byte)0x55,inbuf,1);
								if(result != 0)
								{
									return result;
								}
								else{
									Rs232Api.PortClose_Api(nPort);
									return 0;
								}
							}
						}
					}
					break;
				case 0x51:
					recvbuf[0] = 0x52;
					if(Rs232Api.PortSends_Api(nPort, recvbuf, 1) != 0)
					{
						Rs232Api.PortClose_Api(nPort);
						return -1;
					}
					break;
				default:
					break;
				}
			}
		}
		Rs232Api.PortClose_Api(nPort);
		return -2;
	}

	/**
	 * Delegates to the binder service; any exception, including a missing service, yields false.
	 */
	public static boolean DownLoadSn_Api()
	{
		IFinancialService financialService = IFinancialService.Stub.asInterface(ServiceManager.getService("FinancialService"));
		try {
			return financialService.downloadSn();
		} catch (Exception e) {
			Log.writeLog(e);
			return false;
		}
	}
	
	
	public static native int IsParam();

	
	public static native int RunApp_Api(int nIndex);


	public static native void DispJumpSec();
	
	public static native void ClearParamAtADD();
	
	public static native void ExitCall();
	

	public static native int StartJumpSec_Api();
	
	public static native void StopJumpSec_Api();
		
	public static native int BM_index(byte[] src,byte[] match);
	
	public static native int GetVersion_Api(byte[] ver,byte[] bCheckSum);
	
	public static native int GetHandPinPadVer(byte[] ver);
	
	public static native void GetTermInfo(byte[] bBuf);
	
	/**
	 * Removes only the first exact "[POSPARAMCONTENT]" header line; keys under it stay. The file
	 * is then rewritten in place. An empty file or unreadable lines leave it untouched.
	 */
	public static void ClearEnvParam_Api()
	{
		if(FileApi.GetFileSize_Api(BACK_PARAM_FILE) == 0) return;
		List<String> list = FileApi.ReadFileLine(BACK_PARAM_FILE);
		if (list == null) return;
		for(int i=0;i < list.size();i++){
			if(("[" + POSPARAMCONTENT + "]").equals(list.get(i))){
				list.remove(i);
				break;
			}
		}
		try {
			RandomAccessFile randomfile = new RandomAccessFile(BACK_PARAM_FILE, "rw");
			try {
				for(int i=0;i <list.size();i++){
					randomfile.write(CommonConvert.StringToBytes(list.get(i)+"\r\n"));
				}
				// Truncates to what was just written, because the new text is shorter than the old
				// and the old tail would otherwise remain.
				randomfile.setLength(randomfile.getFilePointer());
				randomfile.getFD().sync();
			} finally {
				randomfile.close();
			}
		} catch (Exception e) {
			Log.writeLog(e);
		}
	}
	
	/**
	 * True only when a line equals the section header exactly; surrounding spaces make it fail.
	 */
	public static boolean IsEnvParam_Api()
	{
		if(FileApi.GetFileSize_Api(BACK_PARAM_FILE) == 0) return false;
		List<String> list = FileApi.ReadFileLine(BACK_PARAM_FILE);
		if (list == null) return false;
		for(int i=0;i < list.size();i++){
			if(("[" + POSPARAMCONTENT + "]").equals(list.get(i))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns 0 and copies the value when the key exists in the section, and 1 when it is absent
	 * or reading fails. The copy is cut to env_value.length with no terminator added, so bytes
	 * past the copy keep their old contents.
	 */
	public static int GetEnv_Api(String env_name,byte[] env_value,int min_size,int max_size,int timeout,int option)
	{
		try {
			String string = IniUtils.getIniValue(BACK_PARAM_FILE, POSPARAMCONTENT, env_name);
			if(string == null) return 1;
			byte[] byte_str = CommonConvert.StringToBytes(string);
			ByteUtils.memcpy(env_value, 0, byte_str, 0, byte_str.length > env_value.length?env_value.length:byte_str.length);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			Log.writeLog(e);
			return 1;
		}
	}

	/**
	 * The key is trimmed but the value is stored as given. Returns 0 on success and 1 if the INI
	 * write throws.
	 */
	public static int PutEnv_Api(String name_value,String value,int nFlag)
	{
		try {
			IniUtils.setIniValue(BACK_PARAM_FILE, POSPARAMCONTENT, name_value.trim(), value);	
		} catch (Exception e) {
			Log.writeLog(e);
			return 1;
		}
		return 0;
	} 
	
	
	/**
	 * Must be called before any env method; until then they use an empty path.
	 */
	public static int SetBackParamFile_Api(String file)
	{
		BACK_PARAM_FILE = file;
		return 0;
	}
	
	public static native int ReadAppInfo_Api(int appid, byte[] buf);
	public static native int HasFactoryParam();
	
	public static native int last(byte[] direction, int iDatalen);

}
