/*
 * A Dialog with the given theme that shows the load_dialog layout; the constructor flag decides
 * whether the back key can cancel it.
 */
package com.zalrorix.portals_package3399.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.zalrorix.portals_package3399.R;

/**
 * 信息圈的加载对话框(load_dialog：进度圈与"正在加载"文字)。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme, boolean cancelable) {
		super(context, theme);
		setContentView(R.layout.load_dialog);
		setCancelable(cancelable);
	}
}
