package com.sh.data;

import android.app.Activity;

public class APPVersion {

	public static APPVersion ins = new APPVersion();

	public void init(Activity act) {
		APPConfig.ins.init(act);
	}

	// The in-game version recorded in the config ("" when there is none).
	public String getIngameVersion() {
		if (APPConfig.ins.configJSON == null) {
			return "";
		}
		return APPConfig.ins.configJSON.optString("ingameVersion", "");
	}
}
