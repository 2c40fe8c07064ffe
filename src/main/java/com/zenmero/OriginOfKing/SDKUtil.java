/*
 * Static glue between MainActivity and the game SDK singleton. onCreate registers the init,
 * questionnaire, login/logout and account-binding listeners, then requests login. A successful
 * login builds the game URL, starts the Egret player, registers the game interfaces and shows the
 * player's view. Cancel and logout both restore the login background and log in again. The
 * back-key paths lead to exitGame, which asks the SDK before ending the process. Every method
 * needs appActivity to be set first.
 */
package com.zenmero.OriginOfKing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.SdkLoginListener;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;

import org.json.JSONObject;

public class SDKUtil {

	/**
	 * Assigned by MainActivity.onCreate before onCreate here runs.
	 */
	static MainActivity appActivity;
	/**
	 * This and the next three fixed values are appended as query parameters to the game URL.
	 */
	static String qudao = "326";
	static String channel = "326";
	static String platformId = "200";
	static String debug = "0";
	public static void onCreate(Bundle savedInstanceState) {

		CavemanGameSdk.getInstance().cavemanSdkInit(appActivity, new SdkCallbackListener<String>() {
			@Override
			public void callback(int code, String message) {
				// Code 0 does nothing, code 1 shows the message as a toast, and other codes are
				// ignored.
				if (code == 0) {

				} else if (code == 1) {
					Toast.makeText(appActivity, message, Toast.LENGTH_SHORT).show();
				}
			}
		});

		//问卷调查回调
		CavemanGameSdk.getInstance().cavemanSetQuestionListener(new SdkCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				// Only code 30 acts: the message is parsed as a URI and opened with ACTION_VIEW.
				// startActivity throws ActivityNotFoundException if nothing handles it.
				if (code == 30) {
					Log.e("11111111", "问卷调查回调：" + msg);
					Intent intent = new Intent();
					intent.setData(Uri.parse(msg));
					intent.setAction(Intent.ACTION_VIEW);
					appActivity.startActivity(intent);
				}
			}
		});

		//all sdk login callback
		CavemanGameSdk.getInstance().cavemanSetSdkLoginListener(new SdkLoginListener() {
			@Override
			public void onLogin(int code, LoginUserInfo info) {
				if (code == 0) {
					// Order matters: the user id and insets are recorded before the URL below
					// reads them.
					appActivity.userid = info.getUserID();
					appActivity.getCutoutInfor();
					// The result looks like
					// gameUrl?userid=U&safeTop=T&platformId=200&qudao=326&channel=326&debug=0&ingameVersion=V.
					// On API 28 and later, T may still be the earlier margin, because the insets
					// listener fills it later.
					if (!appActivity.nativeAndroid.initialize(APPConfig.ins.getAPP_gameUrl() + "?userid=" + appActivity.userid+"&safeTop="+appActivity.screenTopMargin
						+ "&platformId="+ platformId
						+ "&qudao="+ qudao
						+ "&channel="+ channel
						+ "&debug="+ debug
						+ "&ingameVersion="
							+ APPVersion.ins.getIngameVersion()
					)) {
						Toast.makeText(appActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
						return;
					}
					//回调
					appActivity.setExternalInterfaces();
					MessageManager.ins.initMsgs(appActivity);
					// Replaces the login background with the player's root layout.
					appActivity.setContentView(appActivity.nativeAndroid.getRootFrameLayout());
				} else if (code == 1) {
					Toast.makeText(appActivity, "登录失败：失败原因-->" + info.getErrorMsg(), Toast.LENGTH_SHORT).show();
				} else if (code == 2) {
					// On cancel, the background is restored and a new login is requested right
					// away.
					appActivity.showLoginBg();
					SDKUtil.loginSdk();
					Toast.makeText(appActivity, "登录取消", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLogout(int code, String errMsg) {
				// Logout success and failure take the same path: show the background and log in
				// again.
				if (code == 0) {
					//注销并重新登录
					appActivity.showLoginBg();
					SDKUtil.loginSdk();
					Log.e ("11111", "注销成功");
				} else if (code == 1) {
					appActivity.showLoginBg();
					SDKUtil.loginSdk();
					Log.e ("11111", "注销失败" + errMsg);
				}
			}
		});

		//账号绑定监听
		CavemanGameSdk.getInstance().cavemanSetAccountBindListener(new SdkCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				// Binding results only produce toasts, and other codes are ignored.
				if (code == 40) {
					Toast.makeText(appActivity, "绑定失败", Toast.LENGTH_SHORT).show();
				} else if (code == 41) {
					Toast.makeText(appActivity, "google绑定成功", Toast.LENGTH_SHORT).show();
				} else if (code == 42) {
					Toast.makeText(appActivity, "facebook绑定成功", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Login is requested last, so its result reaches the login listener registered above.
		loginSdk();
	}

	public static void loginSdk() {
		CavemanGameSdk.getInstance().cavemanSdkLogin(appActivity);
	}

	public static void onBackPressed() {
		exitGame();
	}

	/**
	 * Always returns false. MainActivity ignores the result and consumes the key itself.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitGame();
		}
		return false;
	}

	/**
	 * Acts only on the first back-key press, not on auto-repeat or release.
	 */
	public static void dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exitGame();
		}
	}

	public static void exitGame() {
		CavemanGameSdk.getInstance().cavemanExitGame(appActivity, new SdkCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				// On code 10, the player is shut down and the activity finished only if a user has
				// logged in. System.exit then ends the process in either case.
				if (code == 10) {
					if (appActivity.nativeAndroid != null && appActivity.userid != null) {
						appActivity.nativeAndroid.exitGame();
						appActivity.finish();
					}
					Toast.makeText(appActivity, "EXIT_GAME", Toast.LENGTH_SHORT).show();
					System.exit(0); //正式退出游戏
				} else if (code == 11) {
					Toast.makeText(appActivity, "EXIT_CANCLE", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void restartGame(JSONObject msg) {

	}
}
