/*
 * Builds each dialog of the widget library through its Builder on a Robolectric activity, shows
 * it, and works it through its view ids: PasswordDialog, InputDialog and HintImageDialog. Clicks
 * and text edits go straight to the found views. Every callback appends a tag to heard, so the
 * order of that list shows which callbacks fired and in what sequence. Each test then checks
 * whether the dialog dismissed itself.
 */
package com.sunmi.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sunmi.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void w1PasswordDialog() {
        PasswordDialog dialog = new PasswordDialog.Builder().setTitle("支付密码").setInputCount(4)
                .setSecret(true).setHaveVerifyCode(true)
                .setRefreshCallback(() -> heard.add("refresh"))
                .setInputCallback(heard::add)
                .build(activity);
        dialog.show();
        assertEquals("支付密码", text(dialog, R.id.tv_title));
        // setHaveVerifyCode(true) makes the rl_code row visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_code).getVisibility());

        EditText input = dialog.findViewById(R.id.pdt_input);
        // Two digits out of the four set by setInputCount do not complete the input, so the input
        // callback must not fire yet.
        input.getText().append("12");
        // The refresh icon clears what was typed and calls the refresh callback.
        dialog.findViewById(R.id.iv_refresh).performClick();
        assertEquals("", input.getText().toString());
        // After the clear, four digits fill the count, and the input callback gets 5678 without
        // the earlier 12.
        input.getText().append("5678");
        assertEquals(Arrays.asList("refresh", "5678"), heard);

        // The close icon must dismiss the dialog.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void w2InputDialog() {
        InputDialog dialog = new InputDialog.Builder().setTitle("设备昵称").setHint("请输入")
                .setMaxLength(4).setHasMiddleBtn(true)
                .setCallBack(new InputDialog.DialogOnClickCallback() {
                    @Override
                    public void left(String input) {
                        heard.add("left " + input);
                    }

                    @Override
                    public void middle(String input) {
                        heard.add("middle " + input);
                    }

                    @Override
                    public void right(String input) {
                        heard.add("right " + input);
                    }
                })
                .build(activity);
        dialog.show();
        EditText input = dialog.findViewById(R.id.et_input);
        View field = dialog.findViewById(R.id.rl_input);
        assertEquals("设备昵称", text(dialog, R.id.tv_title));
        assertEquals("请输入", input.getHint().toString());
        // The field starts masked by PasswordTransformationMethod.
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);

        // setMaxLength(4) caps the text: six characters are set and four are kept.
        input.setText("abcdef");
        assertEquals("abcd", input.getText().toString());
        // The delete icon shows once the field holds text.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_delete).getVisibility());
        // The eye icon unmasks the text and sets the input class to plain text.
        dialog.findViewById(R.id.iv_eye).performClick();
        assertFalse(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType() & InputType.TYPE_MASK_CLASS);

        // inputError and setInputEnable(false) each swap the background of rl_input, which is
        // checked against the expected drawable resource.
        dialog.inputError();
        assertSame(background(R.drawable.bg_input_error), field.getBackground().getConstantState());
        dialog.setInputEnable(false);
        assertFalse(input.isEnabled());
        assertSame(background(R.drawable.bg_input_unenable), field.getBackground().getConstantState());

        // Neither middle nor right dismisses the dialog, and both pass the current text, abcd.
        dialog.findViewById(R.id.tv_middle).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(dialog.isShowing());
        // After delete empties the field, the left button passes an empty string and dismisses the
        // dialog.
        dialog.findViewById(R.id.iv_delete).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList("middle abcd", "right abcd", "left "), heard);
        assertFalse(dialog.isShowing());
    }

    /**
     * Drawables loaded from the same resource share one constant state, which makes assertSame a
     * check on the resource rather than on the drawable instance.
     */
    private Object background(int id) {
        return activity.getResources().getDrawable(id).getConstantState();
    }

    @Test
    public void w3HintImageDialog() {
        // img_loading only needs to give the image view some drawable.
        HintImageDialog dialog = new HintImageDialog.Builder().setRes(R.mipmap.img_loading)
                .setContent(" 已保存 ")
                .setNegativeButton("查看", d -> heard.add("negative"))
                .setPositiveButton("好的", d -> {
                    heard.add("positive");
                    d.dismiss();
                })
                .build(activity);
        dialog.show();
        assertNotNull(dialog.getImageView().getDrawable());
        // The content text is trimmed, so the spaces set around it are gone.
        assertEquals("已保存", dialog.getTextView().getText().toString());

        // The negative listener does not dismiss, so the dialog stays open. The positive listener
        // dismisses it itself, so the later dismissal comes from that callback.
        dialog.findViewById(R.id.dialog_hint_negative_tv).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("好的", text(dialog, R.id.dialog_hint_positive_tv));
        dialog.findViewById(R.id.dialog_hint_positive_tv).performClick();
        assertEquals(Arrays.asList("negative", "positive"), heard);
        assertFalse(dialog.isShowing());
    }
}
