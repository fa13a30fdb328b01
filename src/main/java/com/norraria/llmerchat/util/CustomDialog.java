/*
 * Dialog with a fixed layout and theme; with cancelOnBackClick set, the back key cancels it even
 * after setCancelable(false), and otherwise Dialog's own back handling applies.
 */
package com.norraria.llmerchat.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义布局的对话框；setCancelOnBackClick(true) 时返回键关闭，即使不可取消
 */
public class CustomDialog extends Dialog {

	private boolean cancelOnBackClick;

	public CustomDialog(Context context, int layout, int theme) {
		super(context, theme);
		setContentView(layout);
	}

	public void setCancelOnBackClick(boolean cancelOnBackClick) {
		this.cancelOnBackClick = cancelOnBackClick;
	}

	@Override
	public void onBackPressed() {
		if (cancelOnBackClick) {
			cancel();
		} else {
			super.onBackPressed();
		}
	}
}
