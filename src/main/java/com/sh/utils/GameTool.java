/*
 * Writes log lines under the GameTool tag and prints the preload, game and log paths that
 * APPConfig reports.
 */
package com.sh.utils;

import com.sh.data.APPConfig;

public class GameTool {

	public static final String TAG = "GameTool";

	public static GameTool ins = new GameTool();

	// Level 0 logs at debug, any other level at info.
	public void Log(String msg, int level) {
		if (level == 0) {
			android.util.Log.d(TAG, msg);
		} else {
			android.util.Log.i(TAG, msg);
		}
	}

	public void printNativePath() {
		// Level 1, so these paths go out at info level.
		Log("preloadPath: " + APPConfig.ins.getAPP_preloadPath(), 1);
		Log("gameDir: " + APPConfig.ins.getAPP_gameDir(), 1);
		Log("logPath: " + APPConfig.ins.getAPP_logPath(), 1);
	}
}
