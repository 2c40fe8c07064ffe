// Stand-in for the Egret native runtime (no renderer): the callback type of the external interfaces.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

	interface INativeInterface {
		void callback(String message);
	}
}
