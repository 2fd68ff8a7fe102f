/*
 * Converts dp to pixels with the display density.
 */
package com.sunmi.widget.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DpUtils {

    /**
     * dp 转 px，四舍五入到整像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
