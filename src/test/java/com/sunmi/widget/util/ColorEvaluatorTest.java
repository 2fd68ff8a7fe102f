package com.sunmi.widget.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorEvaluatorTest {
    @Test
    public void blendsEachChannelOnItsOwn() {
        ColorEvaluator evaluator = new ColorEvaluator();
        // alpha 0xFF -> 0x00 must not spill into red (as blending the whole int would)
        assertEquals(0x7F000000, (int) evaluator.evaluate(0.5f, 0xFF000000, 0x00000000));
        assertEquals(0xFFEE8D63, (int) evaluator.evaluate(0.5f, 0xFFDDBBC7, 0xFFFF6000));
    }
}
