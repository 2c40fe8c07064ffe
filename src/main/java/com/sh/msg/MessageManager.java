/*
 * Bridges the embedded game script and native Android code. initMsgs registers a listener with the
 * native player for each supported id, and every listener funnels into handleMsg, which dispatches
 * on the id. The handlers copy text, open links, check versions, log resources, report role data
 * to the game SDK and run a product query followed by payment. Replies to the script go out
 * through sendMsg. Payment details are kept in instance fields so that the asynchronous SDK
 * callbacks can read them later.
 */
package com.sh.msg;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.open.SDKPayListener;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.zenmero.OriginOfKing.MainActivity;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.GameTool;
import com.sh.utils.MessageDialog;
import com.sh.utils.VersionTool;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

	public static MessageManager ins = new MessageManager();

	public MainActivity mainBaseActivity;
	public EgretNativeAndroid nativeAndroid;

	/**
	 * Set back to true on each non-empty version request; nothing shown here clears it.
	 */
	public boolean updateState = true;

	/**
	 * Must run before sendMsg or any callback, since both use the nativeAndroid taken from the
	 * activity here; ids not registered here, such as Req_apiSelectServer, never reach handleMsg.
	 */
	public void initMsgs(final MainActivity act) {
		mainBaseActivity = act;
		nativeAndroid = act.nativeAndroid;
		addCallBack(MessageID.sendToNative);
		addCallBack(MessageID.onState);
		addCallBack(MessageID.onError);
		addCallBack(MessageID.onJSError);

		addCallBack(MessageID.Req_Copy);
		addCallBack(MessageID.Req_windowOpen);

		addCallBack(MessageID.Req_apiCreateRole);
		addCallBack(MessageID.Req_apiLevelUp);
		addCallBack(MessageID.Req_apiEnterGame);
		addCallBack(MessageID.Req_toQufu);
		addCallBack(MessageID.Req_apiPay);
		addCallBack(MessageID.ReqResourceUrlLog);
		addCallBack(MessageID.ReqPrintResourceUrlLog);
		addCallBack(MessageID.ReqGetVersion);
		addCallBack(MessageID.Req_apiLeaveGame);
		addCallBack(MessageID.Req_Load_inGame);
	}

	public void sendMsg(String eventMessage, String eventValue) {
		// A null value is sent as an empty string.
		if (eventValue == null) {
			eventValue = "";
		}
		nativeAndroid.callExternalInterface(eventMessage, eventValue);
	}

	/**
	 * The id is captured so that one dispatcher can serve every channel.
	 */
	private void addCallBack(final String msgId) {
		nativeAndroid.setExternalInterface(msgId, new INativePlayer.INativeInterface() {
			@Override
			public void callback(final String message) {
				ins.handleMsg(msgId, message);
			}
		});
	}

	private JSONObject getJsonObj(String msg) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	// 游戏信息消息分发
	private void handleMsg(String msgId, String msg) {
		switch (msgId) {
		case MessageID.Req_Copy:
			handleCopy(msg);
			break;
		case MessageID.Req_windowOpen:
			// Opens the message as a URI in any app able to browse it; if none is installed, the
			// exception is caught and nothing happens.
			Uri uri = Uri.parse(msg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			try {
				mainBaseActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case MessageID.Req_Load_inGame:
			handlerReqLoadinGame(msg);
			break;
		case MessageID.ReqResourceUrlLog:
			handleReqResourceUrlLog(msg);
			break;
		case MessageID.ReqPrintResourceUrlLog:
			GameTool.ins.printNativePath();
			break;
		case MessageID.ReqGetVersion:
			handlerReqGetVersion(msg);
			break;
		case MessageID.sendToNative:
		case MessageID.onState:
		case MessageID.onError:
		case MessageID.onJSError:
			GameTool.ins.Log("Get " + msgId + ": " + msg, 0);
			break;
		case MessageID.Req_apiCreateRole:
			submitExtendData(2, msg);
			break;
		case MessageID.Req_apiLevelUp:
			submitExtendData(3, msg);
			break;
		case MessageID.Req_apiEnterGame:
			// Both reports are built from the same payload, type 1 first.
			submitExtendData(1, msg);
			submitExtendData(5, msg);
			break;
		case MessageID.Req_apiLeaveGame:
			handleReq_apiLeaveGame();
			break;
		// Accepted but ignored.
		case MessageID.Req_toQufu:
			break;
		case MessageID.Req_apiPay:
			handleReq_apiPay(msg);
			break;
		case MessageID.Req_apiSelectServer:
			break;
		default:
			break;
		}
	}

	// 点击复制链接
	private void handleCopy(String msg) {
		System.out.println("所选版本:" + msg);
		ClipboardManager cmb = (ClipboardManager) mainBaseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
	}

	private void handlerReqLoadinGame(String msg) {
		// Only an in-game version that differs from the current one is passed on.
		if (!APPVersion.ins.getIngameVersion().equals(msg)) {
			VersionTool.ins.handleInGameVerion(msg);
		}

	}

	private void handlerReqGetVersion(String msg) {
		System.out.println("所选版本:" + msg);
		// The new-client notice does not stop the flow, so the version request is still handled
		// below; the payload joins the stored and bundled baseVersion, for example 4_3.
		if (APPConfig.ins.getIsNeedLoadNewAPP()) {
			MessageDialog.ins.ShowAlert("请下载最新游戏客户端");
			sendMsg(MessageID.ResNeedLoadNewAPP, APPConfig.ins.getInt("baseVersion") + "_" + APPConfig.ins.getIntByBase("baseVersion"));
		}
		// An empty version is answered at once with ResVersionFinish, and no check is made.
		if (msg.equalsIgnoreCase("")) {
			ins.sendMsg(MessageID.ResVersionFinish, "版本号空的");
		} else {
			updateState = true;
			VersionTool.ins.handleRemoteVersion(msg);
		}
	}

	// 日志
	private void handleReqResourceUrlLog(String msg) {
		try {
			// All three keys are required; if any is missing, the whole log line is dropped.
			JSONObject jsonObj = new JSONObject(msg);
			String roleName = jsonObj.getString("roleName");
			String level = jsonObj.getString("level");
			String url = jsonObj.getString("url");
			GameTool.ins.Log(roleName + "," + level + "," + url, 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled by handleReq_apiPay and read later inside the SDK callbacks, so a callback uses
	 * whatever the latest request stored.
	 */
	private String orderId = "";
	private String sid = "";
	private String name = "";

	private String skuId = "";
	private String roleName = "";
	private String roleId = "";
	private String ext = "";
	private ProductDetails currentProductDetails = null;// 获取所有商品信息(调用 cavemanQueryProduct接口返回值存储在该实体类中)

	private void handleReq_apiPay(String msg) {
		try {
			JSONObject jsonObj = new JSONObject(msg);
			orderId = jsonObj.getString("orderId");
			sid = jsonObj.getString("sid");
			name = jsonObj.getString("name");
			skuId = jsonObj.getString("id");
			roleName = jsonObj.getString("roleName");
			roleId = jsonObj.getString("roleId");

			// For example, order A, sku S, time 1700 ms and sid 9 give A_S_1700_9.
			ext = orderId + "_" + skuId + "_" + System.currentTimeMillis() + "_" + sid;
			// 产品Id
			List<String> productIds = new ArrayList<String>(1);
			productIds.add(skuId);
			// The product query is asynchronous, and payment starts only from its callback.
			CavemanGameSdk.getInstance().cavemanQueryProduct(mainBaseActivity, productIds, new SdkCallbackListener<List<ProductDetails>>() {
				@Override
				public void callback(int code, List<ProductDetails> productDetailsList) {
					// Code 0 takes the first product returned for its currency and local price;
					// code 1 shows an error toast, and any other code does nothing.
					if (code == 0) {
						currentProductDetails = productDetailsList.get(0);
						final SdkPayInfo payInfo = new SdkPayInfo();
						payInfo.setCpOrderSn(orderId); // 订单号
						payInfo.setGameServer(sid);// 游戏服务器sid
						payInfo.setGoodsName(name);// 下单商品名称
						payInfo.setSkuId(skuId);// 下单商品id
						payInfo.setRoleName(roleName); // 游戏角色名称
						payInfo.setRoleId(roleId);// 游戏角色ID
						payInfo.setExt(ext);// 扩展字段
						payInfo.setCurrencyType(currentProductDetails.getCurrencyCode());// 币种
						payInfo.setCurrencyAmount(currentProductDetails.getLocalePrice());// 金额
						CavemanGameSdk.getInstance().cavemanSdkPay(mainBaseActivity, payInfo, new SDKPayListener() {
							/**
							 * 支付成功
							 */
							@Override
							public void onPayFinish() {
								Toast.makeText(mainBaseActivity, "支付完成", Toast.LENGTH_SHORT).show();
							}

							/**
							 * 支付失败
							 * 
							 * @param failMessage
							 *            :失败信息
							 */
							@Override
							public void onPayFailed(String failMessage) {
								Toast.makeText(mainBaseActivity, "支付失败-->" + failMessage, Toast.LENGTH_SHORT).show();
							}
						});

					} else if (code == 1) {
						Toast.makeText(mainBaseActivity, "查询商品错误", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			// A missing field stops the request before any product query.
			e.printStackTrace();
		}
	}

	/**
	 * Builds a role report from sid, serverName, roleId, roleName and level, with union, power and
	 * server start time fixed; a missing key or a non-integer level means nothing is reported.
	 */
	private void submitExtendData(int type, String msg) {
		try {
			JSONObject jsonObj = new JSONObject(msg);
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setServerID(jsonObj.getString("sid")).setServerName(jsonObj.getString("serverName"))
					.setRoleId(jsonObj.getString("roleId")).setRoleName(jsonObj.getString("roleName"))
					.setUnion("无").setRoleLevel(jsonObj.getInt("level")).setPower("0").setServerStartTime(0L)
					.setReportType(type);
			CavemanGameSdk.getInstance().cavemanReportRoleData(mainBaseActivity, roleInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 离开游戏
	private void handleReq_apiLeaveGame() {
		// Leaving the game opens the SDK user center rather than closing anything.
		CavemanGameSdk.getInstance().cavemanOpenUserCenter(mainBaseActivity);
	}

}
