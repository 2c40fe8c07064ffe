/*
 * String names of the channels between the game script and native code; both sides match on the
 * values, not the field names, and MessageManager registers listeners under them and sends replies
 * under them.
 */
package com.sh.msg;

public class MessageID {
	/**
	 * MessageManager switches on these values, so two ids used there must never share a value, or
	 * the case labels would clash.
	 */
	public static final String Req_Copy = "1011";
	public static final String Req_windowOpen = "1012";

	public static final String ReqGetVersion = "ReqGetVersion";
	public static final String ReqPrintResourceUrlLog = "10002";
	public static final String ReqResourceUrlLog = "10001";
	public static final String ReqGetUserName = "ReqGetUserName";
	public static final String Req_Load_inGame = "1009";
	public static final String ResVersionFinish = "ResVersionFinish";
	public static final String ResVersionUpdate = "ResVersionUpdate";
	public static final String ResNeedLoadNewAPP = "ResNeedLoadNewAPP";
	public static final String ResLoad_inGame = "ResLoad_inGame";
	

	/**
	 * Entering the game is reported as role report types 1 and 5, creating a role as type 2 and
	 * levelling up as type 3.
	 */
	public static final String Req_apiEnterGame = "1001";
	// 创建角色
	public static final String Req_apiCreateRole = "1004";
	// 角色升级
	public static final String Req_apiLevelUp = "1005";
	// 选择区服
	public static final String Req_apiSelectServer = "1002";

	public static final String Req_apiLoginServer = "1006";
	// 区服
	public static final String Req_toQufu = "1008";
	// 支付
	public static final String Req_apiPay = "1007";
	public static final String Req_apiLeaveGame = "1003";

	public static final String ResExitGame = "ResExitGame";
	public static final String ResReLoadGame = "ResReLoadGame";
	public static final String ResUpdateFail = "ResUpdateFail";
	public static final String ResGetUserName = "ResGetUserName";
	public static final String ResOrientationChange = "ResOrientationChange";

	/**
	 * sendToNative and the @-prefixed ids below are only written to the log.
	 */
	public static final String sendToNative = "sendToNative";
	// 游戏状态调试信息
	public static final String onState = "@onState";
	// 游戏运行错误信息
	public static final String onError = "@onError";
	// 游戏JS调试信息
	public static final String onJSError = "@onJSError";

}
