// Stand-in for the Egret native runtime (no renderer): keeps the url and the interfaces, records what goes to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

	public static class Config {
		public boolean showFPS;
		public int fpsLogTime;
		public boolean disableNativeRender;
		public boolean clearCache;
		public long loadingTimeout;
		public boolean immersiveMode;
		public boolean useCutout;
		public String preloadPath;
	}

	private static final String TAG = "EgretNativeAndroid";

	public final Config config = new Config();
	// What the launcher sent to the game, as "name:value".
	public final List<String> sentToGame = new ArrayList<String>();

	private final Context context;
	private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
	private String url;
	private FrameLayout rootFrameLayout;

	public EgretNativeAndroid(Context context) {
		this.context = context;
	}

	// No GL check in the stand-in.
	public boolean checkGlEsVersion() {
		return true;
	}

	public boolean initialize(String url) {
		this.url = url;
		if (url == null || url.isEmpty()) {
			return false;
		}
		rootFrameLayout = new FrameLayout(context);
		return true;
	}

	public String getUrl() {
		return url;
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
		interfaces.put(name, callback);
	}

	// Plays the game's part: calls the interface registered under name; false when there is none.
	public boolean callFromGame(String name, String message) {
		INativePlayer.INativeInterface callback = interfaces.get(name);
		if (callback == null) {
			return false;
		}
		callback.callback(message);
		return true;
	}

	public void callExternalInterface(String name, String value) {
		Log.i(TAG, "to game " + name + ": " + value);
		sentToGame.add(name + ":" + value);
	}

	public FrameLayout getRootFrameLayout() {
		return rootFrameLayout;
	}

	public void exitGame() {
		Log.i(TAG, "game exited");
	}
}
