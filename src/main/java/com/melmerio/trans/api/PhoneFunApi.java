package com.melmerio.trans.api;

/**
 * Static native bindings for the telephone module: hook events, call logs, the phone book,
 * dialling, ringing and the speaker. The class holds no Java state, and every call goes straight
 * to the native library.
 */
public class PhoneFunApi {

	/******************************************************************************
	*                   电话功能实现
	******************************************************************************/
	/*****************************************************************************/
	 /**
	  *  Function	: PhoneFlashStartup	
	  *      电话初始化
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native void PhoneFlashStartup();
	
	/******************************************************************************/
	 /**
	  *  Function	: TelephoneEvent_Api	
	  * 	将从主机获得的HOOK事件传送到电话模块中
	  * @param  HookEvent(输入参数):
           	 	 		0: 挂话筒
           	 		1: 拿话筒，且其后电话模块不接管系统任务
           	 		2: 拿话筒，且以后电话模块接管系统任务
           	 		3: 唤醒电话模块
  	  * @return 	RETURN_TELEPHONE_HOOKLIFT:处理成功
           	 		RETURN_TELEPHONE_NO_FIND:没有找到有效的回调函数
  */
	/*****************************************************************************/	
	public static native int TelephoneEvent_Api(int HookEvent);
	
	/*****************************************************************************/
	 /**
	  *  Function	: DispAnsCallTelNum	
	  * 显示呼入电话号码
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native void DispAnsCallTelNum();
	/*****************************************************************************/
	 /**
	  *  Function	: DispNoAnsCallTelNum	
	  * 显示未接电话号
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native void DispNoAnsCallTelNum();
	/*****************************************************************************/
	 /**
	  *  Function	: DispGoTelNum	
	  *   显示所拨电话号
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native void DispGoTelNum();
	/*****************************************************************************/
	 /**
	  *  Function	: DispAllCallTelNum	
	  *  显示全部电话记录
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native void DispAllCallTelNum();

	public static native void DispAllTelNum();
	/*****************************************************************************/
	 /**
	  *  Function	: DelCallLog	
	  * 删除所有电话记录
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native int DelCallLog();
	/*****************************************************************************/
	 /**
	  *  Function	: DelGoLog	
	  * 删除所拨电话号记录
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native int DelGoLog();

	/******************************************************************************
 	 *                     电话参数
	******************************************************************************/
	public static native void SetPhoneRing(); //设置电话铃声
	/**
	 * These setters take no arguments. Any value they apply can only come from the native side,
	 * not from Java.
	 */
	public static native void SetKeyVoiceOld(); //设置按键声
	public static native void SetPredialCode(); //设置拨号前缀码
	public static native void SetLocalAreaCode();//设置本地区号
	public static native void SetIpPhoneCode();//设置IP 拨号码
	public static native void SetPhoneMenu();//设置电话按键菜单
	public static native void SetPhoneBook(int Index);//设置电话簿
	public static native void SetPhoneParam();//设置电话其它参数
	public static native void SetLcdContract(); //屏幕对比度，以TEST20 为基准
	public static native void SetSpeakTeleNum();//根据参数电话呼入呼出报号设置
	public static native void SetModemType();//设置使用的是电话MODEM 还是CDMA MODEM

	/*****************************************************************************/
	 /**
	  *  Function	: PhoneBook	
	  * 电话簿
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native void PhoneBook();
	/*****************************************************************************/
	 /**
	  *  Function	: FindPhoneNote	
	  * 查找电话簿
	  * @param  
	  * @return
	  */
	/*****************************************************************************/	
	public static native void FindPhoneNote();
	/*****************************************************************************/
	 /**
	  *  Function	: AddPhoneNote	
	  * 电话簿里有该电话就进入变更，如果没有就新增
	  * @param  StrDialNum入口参数,传入要新增的电话簿名
	  * @return
	  */
	/*****************************************************************************/	
	public static native int AddPhoneNote(byte[] StrDialNum);
	/*****************************************************************************/
	 /**
	  *  Function	: ChangePhoneNote	
	  * 变更电话簿
	  * @param  Item入口参数(要修改的电话簿中的序号)
	  * @return
	  */
	/*****************************************************************************/	
	public static native void ChangePhoneNote(int Item);
	/*****************************************************************************/
	 /**
	  *  Function	: DelPhoneBook	
	  * 删除电话簿中项
	  * @param  Index入口参数(要删除电话簿中项序号)
	  * @return
	  */
	/*****************************************************************************/	
	public static native int DelPhoneBook(int Index);
	
	public static native void FindNameInPhoneBook(byte[] Name);
	
	/***********************************************************************
		*  Function    :FindTelName
		*  Description :通过电话簿搜索电话名称
		*  Input       :StrDialNum入口参数,传入的电话号码输出登记电话簿中的名称，
		*
		*  Output      :StrName
		*  Return      :
		***********************************************************************/
	public static native void FindTelName(byte[] StrDialNum,byte[] StrName);
	
	/***********************************************************************
	*  Function    :DispDialNum8x16
	*  Description :显示当前拨号字符串
	*  Input       :StrNum				   [IN] 显示字符串信息
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native void DispDialNum8x16(byte[] StrNum);


	public static native void DispTitleEx(byte[] Title);

	/***********************************************************************
	*  Function    :PhoneFunc
	*  Description :电话功能选择
	*  Input       :
	*  Output      :
	*  Return      :0x0	派出成功
	*						-1	菜单项按等待超时没按
	*						-2	电话机不存在
	*						-3	点击键ESC
	*						-4	没有听筒或听筒没放下
	*						-5	无效听筒
	*						-6	无松耳拨号音
	*						-7	线路忙
	*						-8	其他
	***********************************************************************/
	public static native int PhoneFunc();

	/***********************************************************************
	*  Function    :DisplayCallTime
	*  Description :显示拨叫时间
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native void DisplayCallTime(int time);

	/***********************************************************************
	*  Function    :PhoneMicSet_Api
	*  Description :调节MIC的音量
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native void PhoneMicSet_Api(int volume);

	/***********************************************************************
	*  Function    :GetKeyAndTelStatu
	*  Description :查询按键状态
	*  Input       :
	*  Output      :
	*  Return		  :	0:无任何任何动作
	*						1：有键按下
	*						2：对话中状态
	*						3：摘机电话响铃
	*						4：电话拨打中
	*						5：摘机无拨号
	***********************************************************************/
	public static native int GetKeyAndTelStatu(int TimerId);


	/***********************************************************************
	*  Function    :DispVoiLog
	*  Description :显示通话时间，单位S
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native void DispVoiLog(int time);


	public static native int PlayRingIndex(int time);

	/***********************************************************************
	*  Function    :SaveGoTelNum
	*  Description :保存所拨的电话号
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native int SaveGoTelNum(byte[] Name);
		
	public static native void DispPhoneIcon_Api(int IcoType,int ShowType);
	public static native int TeleCallProce(int ShowFlag);
	public static native int PhoneTelDail_Api(int Timeout);

	/***********************************************************************
	*  Function    :SetRingVolue
	*  Description :设置电话响铃音量
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native int SetRingVolue(int RingCfg);

	/***********************************************************************
	*  Function    :SetCallLog
	*  Description :保存通话日志
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/	
	public static native void SetCallLog(int Flag);

	public static native void RingEventSetKey(int Key);

	public static native int ShowMenuItemEx(byte[] Title, byte[] str, int Flag, int ExitTime,int FontTime,int ShowMode,int KeyDisOverTime);

	public static native int ZeroOneSelectEx(byte[] Title, byte[] str1,byte[] str2,byte[] str3, int ExitTime,int FontTime,int ShowMode);

	public static native int ChangeUnreadTeleFlag(byte[] TeleIndex);


	/***********************************************************************
	*  Function    :PhoneStaQurry_Api
	*  Description :查询电话状态
	*  Input       :
	*  Output     :Num				电话号码
	*					status		电话机状态（下面是有效状态），其他无效状态ED_PHONE_TYPE:   12
					ED_PHONE_HOOKDLIFT_STATUS = 2:拿起听筒
					ED_PHONE_DISCONNECT_STATUS = 3：断开连接
					ED_PHONE_READY_STATUS = 4:准备状态
					ED_PHONE_DIAL_STATUS = 7：拨号状态
					ED_PHONE_RECALL_S = 22:召回重拨状态
					ED_PHONE_REDIAL_S = 23:自动重拨状
	*  Return      :通话时间 0：表示未进行通话
	***********************************************************************/
	public static native int PhoneStaQurry_Api(byte[] status,byte[] Num);

	/***********************************************************************
	*  Function    :LibAutoCallNoHook
	*  Description :语音呼出
	*  Input       :
	*					chmod		 0:召回重拨 1:自动重拨
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native void LibAutoCallNoHook(byte[] Num,int chmod);
	/***********************************************************************
	*  Function    :AutoCallNoHook
	*  Description :语音自动重播
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/		
	public static native void AutoCallNoHook(byte[] Num);

	/***********************************************************************
	*  Function    :DelPhoneCall
	*  Description :删除电话名称
	*  Input       :
	*  Output      :
	*  Return      :
	***********************************************************************/	
	public static native int DelPhoneCall(byte[] Title,int flag);

	/***********************************************************************
	*  Function    :SaveCallTelNum
	*  Description :将已经打入或没打通保存到电话簿中
	*  Input       :
	*					flag		 0:已打电话   1：未打电话
	*  Output      :
	*  Return      :
	***********************************************************************/
	public static native int SaveCallTelNum(byte[] Num,int flag);
		
	public static native int ReDialGoNum(int style,byte[] DialNum);

	public static native void PhoneParameterSave();
	/*****************************************************************************/
	/**
	 *  Function	：PhoneHookEnable_Api
	 *	  To enable electrical Handle. 
	 * @param  None
	 * @return None
	*/
	/*****************************************************************************/
	public static native void PhoneHookEnable_Api();
	/*****************************************************************************/
	/**
	 *  Function	：PhoneHookDisable_Api
	 *	  To disable electrical Handle.	
	 * @param  None
	 * @return None
	*/
	/*****************************************************************************/
	public static native void PhoneHookDisable_Api();
	/*****************************************************************************/
	/**
	 *  Function	：SpkOpen_Api 
	 * @param  
	 * @return None
	*/
	/*****************************************************************************/
	public static native void SpkOpen_Api();
	/*****************************************************************************/
	/**
	 *  Function	：SpkClose_Api 
	 * @param  
	 * @return None
	*/
	/*****************************************************************************/
	public static native void SpkClose_Api();
	/*****************************************************************************/
	/**
	 *  Function	：SpkSoundSet_Api 
	 * @param  
	 * @return None
	*/
	/*****************************************************************************/
	public static native void SpkSoundSet_Api(int Vol);
	
	public static native void CloseSound_Api();
	
	/*****************************************************************************/
	/**
	 *  Function	：PhoneHookDeal_Api 
	 *		Auto handle Hook Event. 
	 * @param  
	 * @return None
	*/
	/*****************************************************************************/
	public static native void PhoneHookDeal_Api();
		
}
