/*
 * A centered loading dialog built from a named style and a named layout, which drives the
 * LVCircular inside that layout. show() finds the spinner once by id name, then starts it and
 * makes it visible. hide() stops and hides the spinner but keeps the reference. dismiss() stops it
 * and drops the reference, so the next show() looks it up again.
 */
package com.dradavik.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dradavik.gamesdk.tools.StringResources;

public class LoadingDialog extends Dialog {

	private LVCircular loadingView;

	public LoadingDialog(Context context) {
		super(context, StringResources.generate("caveman_progrss_dialog"));
		setContentView(StringResources.generateLayout("caveman_view_progress_dialog"));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	@Override
	public void dismiss() {
		super.dismiss();

		if (null != loadingView) {
			loadingView.stop();
			loadingView = null;
		}
	}

	@Override
	public void hide() {
		super.hide();
		if (null != loadingView) {
			loadingView.stop();
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		super.show();
		if (loadingView == null) {
			loadingView = findViewById(StringResources.generateId("caveman_progress_dialog_loading"));
		}
		loadingView.start();
		loadingView.setVisibility(View.VISIBLE);
	}
}
