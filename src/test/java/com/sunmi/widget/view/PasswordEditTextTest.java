/*
 * PasswordEditText caps its text at the count set by setInputCount and calls the input callback
 * with the whole text each time every cell is filled. Digits are typed one at a time, no call
 * comes before the fourth, and the fifth is dropped. After a clear, a six-digit append keeps only
 * 9876.
 */
package com.sunmi.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordEditTextTest {
    @Test
    public void reportsTheWholeInputOnlyWhenEveryCellIsFilled() {
        Application app = RuntimeEnvironment.getApplication();
        PasswordEditText input = new PasswordEditText(app, null);
        List<String> heard = new ArrayList<>();
        input.setInputCount(4);
        input.setInputCallback(heard::add);

        for (String digit : new String[]{"1", "2", "3"}) {
            input.getText().append(digit);
        }
        assertEquals(0, heard.size());
        input.getText().append("4");
        input.getText().append("5");
        assertEquals("1234", input.getText().toString());
        input.setText("");
        input.getText().append("987654");
        assertEquals(Arrays.asList("1234", "9876"), heard);
    }
}
