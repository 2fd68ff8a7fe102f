/*
 * Animator evaluator that blends two ARGB colours channel by channel.
 */
package com.sunmi.widget.util;

import android.animation.TypeEvaluator;

/**
 * 颜色渐变：A、R、G、B 四个通道分别按 fraction 线性插值
 */
public class ColorEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int start = startValue;
        int end = endValue;
        int color = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            int from = (start >>> shift) & 0xFF;
            int to = (end >>> shift) & 0xFF;
            // The cast truncates toward zero: blending 0x00 to 0xFF at fraction 0.5 gives 127, not
            // 128.
            color |= ((int) (from + fraction * (to - from)) & 0xFF) << shift;
        }
        return color;
    }
}
