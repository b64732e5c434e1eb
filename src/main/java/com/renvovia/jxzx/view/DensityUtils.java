/*
 * Converts dp to whole pixels by the screen density, adding 0.5 before truncating, so positive
 * values round to nearest.
 */
package com.renvovia.jxzx.view;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtils {

	public static int dp2px(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
