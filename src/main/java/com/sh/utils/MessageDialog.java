/*
 * Shows long Toast messages from any thread, using the context stored by init, so init must run
 * before ShowAlert.
 */
package com.sh.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MessageDialog {

	public static MessageDialog ins = new MessageDialog();

	private Context context;

	public void init(Context ctx) {
		// Keeps the application context when there is one, so the stored context is not an
		// activity's; otherwise the given context is kept.
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
	}

	// A long Toast; posted to the main thread when called from another one.
	public void ShowAlert(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			return;
		}
		// Toasts are shown from the main thread, so calls from other threads post the same work to
		// the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
