/*
 * Builds and shows a loading dialog with the given text; it stays until the caller dismisses the
 * returned dialog.
 */
package com.norraria.llmerchat.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norraria.llmerchat.R;

/**
 * 提示框
 */
public class DialogUtil {

	/**
	 * 不自动关闭的加载提示框
	 *
	 * @param type 提示类型，1 为加载中（应用只用这一种）
	 * @param cancelable 能否用返回键取消
	 */
	public static Dialog showToastDialogNoClose(Context context, String text, int type,
			boolean cancelable) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.layout_loading_toast);
		((TextView) dialog.findViewById(R.id.show_text)).setText(text);
		dialog.setCancelable(cancelable);
		// Touches outside never close it, whatever cancelable says; cancelable only governs the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
