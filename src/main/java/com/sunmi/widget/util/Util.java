/*
 * Passes dp-to-pixel conversion straight through to DpUtils.dip2px.
 */
package com.sunmi.widget.util;

import android.content.Context;

/**
 * 控件库的通用工具
 */
public class Util {

    /**
     * dp 转 px，四舍五入到整像素
     */
    public static int dp2px(Context context, float dpValue) {
        return DpUtils.dip2px(context, dpValue);
    }
}
