/*
 * Loads the game's JSON configuration from a bundled asset and, when present, a stored copy under
 * the preload directory. The bundled copy is kept as a base and the stored copy as the working
 * config. init must run first, because it sets the static storage roots that every path is built
 * from, including the stored config location. Typed getters log parse errors and return null, 0 or
 * false, and the setters change only the working copy in memory. A stored baseVersion higher than
 * the bundled one raises a flag that the message layer reads.
 */
package com.sh.data;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sh.utils.FileTool;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class APPConfig {
	// 游戏id
	public static final String GAME_ID = "fugu";

	/**
	 * Shared instance; the path helpers call through it rather than through this.
	 */
	public static APPConfig ins = new APPConfig();
	public JSONObject configJSON;
	public JSONObject baseConfigJSON;

	/**
	 * Set only by init; until then, paths built from it start with the text null.
	 */
	public static String internalStorage;
	public static String externalStorage;

	private boolean isNeedLoadNewAPP = false;

	public void init(Activity act) {
		internalStorage =  act.getFilesDir().getAbsolutePath();
		externalStorage =  internalStorage + "/external";
		Resources resources = act.getResources();
		AssetManager assetManager = resources.getAssets();
		// Depends on internalStorage, so it must come after the assignments above.
		String pathname = getAPP_gameDir() + "/config";
		File configfile = new File(pathname);
		String baseConfigStr = FileTool.readAsset(assetManager, "game/config");
		String appConfigStr = baseConfigStr;
		if (configfile.exists()) {
			appConfigStr = FileTool.readFile(pathname);
		}
		this.isNeedLoadNewAPP = false;
		try {
			this.baseConfigJSON = new JSONObject(baseConfigStr);
			try {
				this.configJSON = new JSONObject(appConfigStr);
			} catch (JSONException e) {
				// An unreadable stored config falls back to the bundled one.
				e.printStackTrace();
				this.configJSON = new JSONObject(baseConfigStr);
			}
			// A missing baseVersion counts as 0 in the bundled config and as equal to the bundled
			// value in the stored one, so only a strictly higher stored value sets the flag:
			// bundled 3 and stored 4 give true, while stored 3 or absent gives false.
			int baseVersion = 0;
			if (baseConfigJSON.has("baseVersion")) {
				baseVersion = baseConfigJSON.getInt("baseVersion");
			}
			int setVersion = baseVersion;
			if (configJSON.has("baseVersion")) {
				setVersion = configJSON.getInt("baseVersion");
			}
			if (setVersion > baseVersion) {
				this.isNeedLoadNewAPP = true;
			}
		} catch (JSONException e) {
			// A bundled config that fails to parse ends up here, leaving both JSON fields
			// unchanged and the flag false.
			e.printStackTrace();
		}

	}

	public void reload() {
		String pathname = getAPP_gameDir() + "/config";
		File configfile = new File(pathname);
		// Without a stored file, the working config stays as it is.
		if (configfile.exists()) {
			String appConfigStr = FileTool.readFile(pathname);
			try {
				JSONObject storedConfigJSON = new JSONObject(appConfigStr);
				@SuppressWarnings("unchecked")
				Iterator<String> i = this.configJSON.keys();
				// Keys found only in the current config are copied into the freshly read one, so
				// values from the file win on conflicts, and a value set through a setter survives
				// only if the file lacks that key.
				while (i.hasNext()) {
					String key = i.next();
					if (!storedConfigJSON.has(key)) {
						storedConfigJSON.put(key, this.configJSON.get(key));
					}
				}
				this.configJSON = storedConfigJSON;
				int baseVersion = 0;
				if (baseConfigJSON.has("baseVersion")) {
					baseVersion = baseConfigJSON.getInt("baseVersion");
				}
				int setVersion = baseVersion;
				if (configJSON.has("baseVersion")) {
					setVersion = configJSON.getInt("baseVersion");
				}
				// The flag is only raised here, never cleared.
				if (setVersion > baseVersion) {
					this.isNeedLoadNewAPP = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getAPP_preloadPath() {
		return internalStorage + "/" + GAME_ID + "/preloadPath/";
	}

	public String getAPP_logPath() {
		return externalStorage + "/" + GAME_ID + "/logs/";
	}

	public String getAPP_gameUrl() {
		return "https://tool.egret-labs.org/Weiduan/game/index.html";
	}

	public String getAPP_gameDir() {
		return APPConfig.ins.getAPP_preloadPath() + APPConfig.ins.getFileDirByUrl(APPConfig.ins.getAPP_gameUrl());
	}

	public String getFileDirByUrl(String fileUrl) {
		String dir = fileUrl.substring(0, fileUrl.lastIndexOf('/') + 1);
		return dir.replaceFirst("://", "/").replace(":", "#0A");
	}

	/**
	 * A missing key or a wrong type is logged and gives null; getInt and getBoolean give 0 and
	 * false the same way.
	 */
	public String getString(String key) {
		String res = null;
		try {
			res = this.configJSON.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public int getInt(String key) {
		int res = 0;
		try {
			res = this.configJSON.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean getBoolean(String key) {
		boolean res = false;
		try {
			res = this.configJSON.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public void setString(String key, String value) {
		try {
			this.configJSON.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setInt(String key, int value) {
		try {
			this.configJSON.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setBoolean(String key, boolean value) {
		try {
			this.configJSON.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getJSON2Str() {
		return this.configJSON.toString();
	}

	/**
	 * Reads only the bundled config, ignoring any stored override.
	 */
	public int getIntByBase(String key) {
		int res = 0;
		try {
			res = this.baseConfigJSON.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public String getStringByBase(String key) {
		String res = null;
		try {
			res = this.baseConfigJSON.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean getBooleanByBase(String key) {
		boolean res = false;
		try {
			res = this.baseConfigJSON.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean getIsNeedLoadNewAPP() {
		return isNeedLoadNewAPP;
	}
}
