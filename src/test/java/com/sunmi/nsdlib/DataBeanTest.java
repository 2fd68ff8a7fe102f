package com.sunmi.nsdlib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBeanTest {
    @Test
    public void plainRoundTrip() {
        DataBean out = new DataBean((byte) 5, (byte) 1, false, "u1", "hi".getBytes());
        DataBean in = new DataBean(out.result);
        assertEquals(0, in.state);
        assertEquals("u1", in.id);
    }
}
