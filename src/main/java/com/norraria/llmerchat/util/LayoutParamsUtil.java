/*
 * Places a view inside a RelativeLayout using sizes measured on a 720-wide design, scaled to the
 * current screen width.
 */
package com.norraria.llmerchat.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.norraria.llmerchat.activity.NorrariaActivity;

/**
 * 按 720 像素宽的设计稿缩放到屏幕宽度
 */
public class LayoutParamsUtil {

	private static final float DESIGN_WIDTH = 720f;

	public static void setRelativeLayoutParams(View view, int width, int height, int left,
			int top) {
		// With screenWidth 1080 the scale is 1.5, so width 200 becomes 300; each scaled value is
		// truncated to an int.
		float scale = NorrariaActivity.screenWidth / DESIGN_WIDTH;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * scale), (int) (height * scale));
		params.leftMargin = (int) (left * scale);
		params.topMargin = (int) (top * scale);
		view.setLayoutParams(params);
	}
}
