/*
 * Shows a spinner-only dialog in the ProgressSpinner style through an inner MyProgressDialog. The
 * outer dialog creates that inner dialog on the first show call and reuses it afterwards. dismiss
 * and isShowing act on the inner dialog when it exists, so one outer object can be shown
 * repeatedly.
 */
package com.melnovex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melnovex.hiddenobjectresources.R;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog progress = null;

	public MyProgressDialog(Context context) {
		super(context, R.style.ProgressSpinner);
	}

	public MyProgressDialog show(Context context, CharSequence title, CharSequence message) {

		return show(context, title, message, false);
	}

	public MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {

		return show(context, title, message, indeterminate, false, null);
	}

	public MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {

		return show(context, title, message, indeterminate, cancelable, null);
	}

	public MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Title, cancelable flag and cancel listener take effect only when the inner dialog is
		// first built; later calls just show it again.
		if (null == progress) {
			progress = new MyProgressDialog(context);
			progress.setCancelable(cancelable);
			progress.setTitle(title);
			if (null != cancelListener)
				progress.setOnCancelListener(cancelListener);
			ProgressBar	progressBar = new ProgressBar(context);
			progress.addContentView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		progress.show();
		return progress;
	}

	@Override
	public void dismiss() {
		if (null != progress)
			progress.dismiss();
		// progress is not cleared, so the next show reuses the same inner dialog.
		super.dismiss();
	}

	@Override
	public boolean isShowing() {
		return (null != progress) ? (progress.isShowing()) : super.isShowing();
	}
}
