/*
 * ToastUtils gets the application through init before showShort. The main looper is then idled so
 * the toast is posted, and its text is read back from Robolectric's record of toasts.
 */
package com.sunmi.widget.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    @Test
    public void w6ShowShortShowsTheText() {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.showShort("打印成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
    }
}
