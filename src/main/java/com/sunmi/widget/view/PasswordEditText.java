/*
 * A digit-box input field. setInputCount() caps the text length with a LengthFilter and sets how
 * many boxes there are; onDraw() paints one box per allowed character with the typed text or dots
 * inside. onTextChanged() hands the whole string to the callback once the last box is filled.
 */
package com.sunmi.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 分格的密码/验证码输入框：每格一位，secret 时显示圆点；所有格子填满时把整串输入交给 InputCallback
 */
public class PasswordEditText extends EditText {

    private int inputCount = 6;
    private boolean secret;
    private InputCallback inputCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called here so the default limit of six characters is in force even if setInputCount()
        // is never called.
        setInputCount(inputCount);
    }

    /**
     * 格子数，也是最多可输入的位数
     */
    public void setInputCount(int count) {
        inputCount = count;
        // Replaces every filter set before, including any from XML attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        invalidate();
    }

    /**
     * @param secret true 显示圆点，false 显示数字
     */
    public void setSecret(boolean secret) {
        this.secret = secret;
        invalidate();
    }

    public void setInputCallback(InputCallback callback) {
        inputCallback = callback;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调到这里，那时 inputCallback 还是 null
        if (inputCallback != null && lengthAfter > 0 && text.length() == inputCount) {
            inputCallback.onInputFinish(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画 EditText 自身的文字和光标，只画格子和内容
        float cell = (float) getWidth() / inputCount;
        float height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getCurrentHintTextColor());
        for (int i = 0; i < inputCount; i++) {
            // Each box is inset 4 px from its cell's sides and 2 px from the top and bottom, so
            // the 2 px strokes of neighbouring boxes do not touch.
            canvas.drawRect(i * cell + 4, 2, (i + 1) * cell - 4, height - 2, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        CharSequence text = getText();
        // Centres the glyphs vertically: with ascent -30 and descent 8, the baseline sits 11 px
        // below the middle.
        float baseline = height / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < text.length() && i < inputCount; i++) {
            float x = (i + 0.5f) * cell;
            if (secret) {
                canvas.drawCircle(x, height / 2, height / 8, paint);
            } else {
                canvas.drawText(text, i, i + 1, x, baseline, paint);
            }
        }
    }

    /**
     * 所有格子填满时回调
     */
    public interface InputCallback {
        void onInputFinish(String input);
    }
}
