package com.calretix.BloodV2;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A plain loading dialog: one at a time, shown by showLoading and dismissed by hideLoading. */
public class CDialog {

	static Dialog dialog;

	public static void showLoading(Context ctx) {
		hideLoading();
		dialog = new Dialog(ctx);
		dialog.setContentView(new ProgressBar(ctx));
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void hideLoading() {
		if (dialog != null) dialog.dismiss();
		dialog = null;
	}
}
