/*
 * Reacts to version strings. A remote version equal to the recorded "version" sends
 * ResVersionFinish and changes nothing. A different one is recorded and sends ResVersionUpdate. An
 * in-game version is always recorded under "ingameVersion" and sends ResLoad_inGame.
 */
package com.sh.utils;

import com.sh.data.APPConfig;
import com.sh.msg.MessageID;
import com.sh.msg.MessageManager;

public class VersionTool {

	public static VersionTool ins = new VersionTool();

	public void handleRemoteVersion(String v) {
		// equals is called on v, so v must not be null.
		if (v.equals(APPConfig.ins.getString("version"))) {
			MessageManager.ins.sendMsg(MessageID.ResVersionFinish, v);
			return;
		}
		record("version", v);
		MessageManager.ins.sendMsg(MessageID.ResVersionUpdate, v);
	}

	public void handleInGameVerion(String v) {
		record("ingameVersion", v);
		MessageManager.ins.sendMsg(MessageID.ResLoad_inGame, v);
	}

	// Writes the current config with key = value to the game dir's config, then reloads it.
	private void record(String key, String value) {
		// The value is set in memory first, so the JSON written next already holds it.
		APPConfig.ins.setString(key, value);
		FileTool.writeFile(APPConfig.ins.getAPP_gameDir() + "/config", APPConfig.ins.getJSON2Str());
		APPConfig.ins.reload();
	}
}
