/*
 * Holds fixed color ints built with Color.rgb for reuse; HighLight and Failed share one value.
 */
package com.norraria.llmerchat.constant;

import android.graphics.Color;

public class ColorConstant {

	public static final int HighLight = Color.rgb(255, 121, 0);
	public static final int Normal = Color.rgb(153, 153, 153);
	public static final int Failed = Color.rgb(255, 121, 0);
	public static final int Complete = Color.rgb(170, 170, 170);
}
