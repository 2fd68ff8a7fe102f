/*
 * Builds a dialog with a title, a single-line text or password field and two or three buttons, all
 * configured through Builder. Builder fills one Params object, and build passes it to a
 * constructor whose init sets the layout, looks up the views and applies the params once. The
 * delete icon, the buttons and, in password mode, the eye icon all route to onClick. A TextWatcher
 * switches the field's background, delete icon and letter spacing as text appears or disappears.
 * Button callbacks receive the current text, but only the left button dismisses the dialog;
 * callers decide when the middle and right buttons close it, for example after calling inputError.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;

/**
 * 带输入框弹框
 * <pre>
 *     InputDialog dialog = new InputDialog.Builder()
 *              .setTitle("title")
 *              .setEditType(false)
 *              .setMaxLength(6)
 *              .setHint("hint")
 *              .setLeftText("LEFT")
 *              .setMiddleText("MIDDLE")
 *              .setRightText("RIGHT")
 *              .setHasMiddleBtn(true)
 *              .setCallBack(new InputDialog.DialogOnClickCallback() {
 *                     @Override
 *                     public void left(String s) {
 *                         dialog.dismiss();
 *                     }
 *
 *                     @Override
 *                     public void middle(String s) {
 *                         Toast.makeText(MainActivity.this,s,Toast.LENGTH_SHORT).show();
 *                     }
 *
 *                     @Override
 *                     public void right(String s) {
 *                         dialog.dismiss();
 *                     }
 *                 })
 *              .setWindowAnimations(R.style.DialogAnimation)
 *              .build(MainActivity.this);
 *         dialog.show();
 *         dialog.inputError();
 * </pre>
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * Context
     */
    private Context mContext;

    /**
     * 标题文字控件
     */
    private TextView mTitleTextView;

    /**
     * 清空image控件
     */
    private ImageView mDeleteImageView;

    /**
     * 隐藏/显示密码imageView
     */
    private ImageView mEyeImageView;

    /**
     * 输入框控件
     */
    private EditText mEditText;

    /**
     * 左侧按钮textview
     */
    private TextView mCancelTextView;

    /**
     * 中间按钮textview
     */
    private TextView mMiddleTextView;

    /**
     * 右侧按钮textview
     */
    private TextView mSureTextView;

    /**
     * inputlayout
     */
    private LinearLayout mInputLayout;

    /**
     * 分割线
     */
    private View mLineView;

    /**
     * image分割线
     */
    private View mImageLineView;

    /**
     * 是否隐藏输入内容||是否在编辑状态
     */
    private boolean isHide = true, isEdit = false;

    /**
     * 是否设置中间按钮
     */
    private boolean hasMiddleBtn = false;

    /**
     * 输入内容最大长度
     */
    private int maxlength = 16;

    /**
     * 回调实例
     */
    private DialogOnClickCallback mCallback;

    /**
     * 输入内容类
     */
    public static class Params {

        public String title;

        public String hint;

        public String leftText;

        public String middleText;

        public String rightText;

        /**
         * 按钮回调
         */
        public DialogOnClickCallback callback;

        /**
         * A resId of 0 skips setWindowAnimations and leaves the theme's animation. A maxLength of
         * 0 or less keeps the default of 16 characters.
         */
        public int resId, maxLength;

        /**
         * Defaults are no middle button and input enabled. isEdit is false by default, which makes
         * the field a masked password field with an eye toggle.
         */
        public boolean hasMiddleBtn = false, enable = true, isEdit = false;

    }

    /**
     * 输入内容对象
     */
    private Params params;

    /**
     *
     * @param context context
     * @param themeResId theme
     * @param params params
     */
    public InputDialog(@NonNull Context context, int themeResId, Params params) {
        super(context, themeResId);
        mContext = context;
        this.params = params;
        init();
    }

    /**
     *
     * @param context
     * @param params
     */
    public InputDialog(@NonNull Context context, Params params) {
        // Uses R.style.defaultDialogStyle as the theme.
        super(context, R.style.defaultDialogStyle);
        mContext = context;
        this.params = params;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The content is set first so every findViewById below can resolve. The window background
        // is then made transparent so only the layout's own background shows.
        setContentView(R.layout.dialog_input);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        mTitleTextView = findViewById(R.id.tv_title);
        mDeleteImageView = findViewById(R.id.iv_delete);
        mEyeImageView = findViewById(R.id.iv_eye);
        mEditText = findViewById(R.id.et_input);
        mCancelTextView = findViewById(R.id.tv_cancel);
        mMiddleTextView = findViewById(R.id.tv_middle);
        mSureTextView = findViewById(R.id.tv_sure);
        mInputLayout = findViewById(R.id.rl_input);
        mLineView = findViewById(R.id.divide_line);
        mImageLineView = findViewById(R.id.line);
        // With no params, the views exist but no click listeners, length filter or text watcher
        // are attached.
        if (params == null) {
            return;
        }
        // This only stores the flag. The middle button and its divider are shown or hidden further
        // down.
        setHasMiddleBtn(params.hasMiddleBtn);
        setInputEnable(params.enable);
        if (params.callback != null) {
            setCallback(params.callback);
        }
        if (!TextUtils.isEmpty(params.hint)) {
            setHiht(params.hint);
        }
        // Resolves to the String overload below, which writes into tv_title rather than setting
        // the window title as Dialog.setTitle does.
        if (!TextUtils.isEmpty(params.title)) {
            setTitle(params.title);
        }
        if (!TextUtils.isEmpty(params.leftText)) {
            setLeftText(params.leftText);
        }
        if (!TextUtils.isEmpty(params.middleText)) {
            setMiddleText(params.middleText);
        }
        if (!TextUtils.isEmpty(params.rightText)) {
            setRightText(params.rightText);
        }
        if (params.resId != 0) {
            setWindowAnimations(params.resId);
        }
        // isEdit true means a plain text field with no eye icon, and false means password mode.
        // The TextWatcher reads this field on every change.
        isEdit = params.isEdit;
        // keep the default length when no max length was set
        if (params.maxLength > 0) {
            maxlength = params.maxLength;
        }
        mDeleteImageView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);
        mMiddleTextView.setOnClickListener(this);
        mSureTextView.setOnClickListener(this);
        // In password mode the eye icon is shown and wired up, and the initial input type and icon
        // follow isHide. isHide starts true, so input begins masked with the eye_gray icon.
        if (!isEdit) {
            mEyeImageView.setVisibility(View.VISIBLE);
            mEyeImageView.setOnClickListener(this);
            mEditText.setInputType(isHide ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEyeImageView.setImageDrawable(
                    mContext.getResources().getDrawable(isHide ? R.drawable.eye_gray : R.drawable.eye_yellow));
        } else {
            mEyeImageView.setVisibility(View.GONE);
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The divider mLineView belongs to the middle button, so both appear or disappear
        // together.
        mMiddleTextView.setVisibility(hasMiddleBtn ? View.VISIBLE : View.GONE);
        mLineView.setVisibility(hasMiddleBtn ? View.VISIBLE : View.GONE);

        // Replaces any filters from the layout with a single LengthFilter, which cuts typed or
        // pasted text at maxlength. Example: with setMaxLength(6), pasting 8 characters into an
        // empty field keeps the first 6.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text sets the focused background and shows the delete icon. This
                // also replaces the error background from inputError and the disabled background
                // from setInputEnable.
                if (s.length() > 0) {
                    mInputLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_input_focused));
                    mDeleteImageView.setVisibility(View.VISIBLE);
                    if (!InputDialog.this.isEdit) {
                        // In password mode the characters are spaced 0.2 em apart and the image
                        // divider is shown. Plain text mode keeps normal spacing.
                        mEditText.setLetterSpacing(0.2f);
                        mImageLineView.setVisibility(View.VISIBLE);
                    } else {
                        mEditText.setLetterSpacing(0f);
                    }
                } else {
                    // Emptying the field, including through the delete icon, restores the
                    // unfocused background and hides the delete icon. In password mode it also
                    // hides the image divider.
                    mInputLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_input_unfocused));
                    mEditText.setLetterSpacing(0f);
                    mDeleteImageView.setVisibility(View.GONE);
                    if (!InputDialog.this.isEdit) {
                        mImageLineView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete) {
            // Clearing the text fires the TextWatcher, which resets the background and hides the
            // delete icon.
            mEditText.setText("");
        } else if (view.getId() == R.id.iv_eye) {
            // Toggles between the masked and visible password input types and swaps the icon:
            // eye_gray while masked, eye_yellow while visible.
            isHide = !isHide;
            mEditText.setInputType(isHide ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEyeImageView.setImageDrawable(
                    mContext.getResources().getDrawable(isHide ? R.drawable.eye_gray : R.drawable.eye_yellow));
            // Changing the input type can move the cursor, so it is placed back at the end of the
            // text.
            mEditText.setSelection(mEditText.length());
        } else if (view.getId() == R.id.tv_cancel) {
            // The left button always dismisses, after the optional callback has seen the text.
            if (mCallback != null) {
                mCallback.left(mEditText.getText().toString());
            }
            dismiss();
        } else if (view.getId() == R.id.tv_sure) {
            // The right and middle buttons do not dismiss; the callback must call dismiss when it
            // is done.
            if (mCallback != null) {
                mCallback.right(mEditText.getText().toString());
            }
        } else if (view.getId() == R.id.tv_middle) {
            if (mCallback != null) {
                mCallback.middle(mEditText.getText().toString());
            }
        }
    }

    /**
     * set input error background
     */
    public void inputError() {
        // Lasts only until the text next changes, when the watcher puts back the focused or
        // unfocused background.
        mInputLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_input_error));
    }

    /**
     * set input enable
     *
     * @param enable boolean
     */
    public void setInputEnable(boolean enable) {
        // Disabling hides the eye icon, the delete icon and the image divider and uses the
        // disabled background. Enabling restores the unfocused background and the eye icon, but
        // not the delete icon, which the watcher brings back on the next text change.
        mEditText.setEnabled(enable);
        mInputLayout.setBackground(mContext.getResources()
                .getDrawable(enable ? R.drawable.bg_input_unfocused : R.drawable.bg_input_unenable));
        mEyeImageView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            mDeleteImageView.setVisibility(View.GONE);
            mImageLineView.setVisibility(View.GONE);
        }
    }

    /**
     * set title
     *
     * @param title title text
     */
    public void setTitle(String title) {
        // Overloads Dialog.setTitle(CharSequence) for String arguments and writes into tv_title. A
        // CharSequence that is not a String still goes to Dialog's version.
        mTitleTextView.setText(title);
    }

    /**
     * set hasMiddleBtn
     *
     * @param hasMiddleBtn
     */
    private void setHasMiddleBtn(boolean hasMiddleBtn) {
        // Takes effect only because init calls it before the visibility lines run.
        this.hasMiddleBtn = hasMiddleBtn;
    }

    /**
     * set hint
     *
     * @param hint hint
     */
    public void setHiht(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * set left text
     *
     * @param text left text
     */
    public void setLeftText(String text) {
        mCancelTextView.setText(text);
    }

    /**
     * set middle text
     *
     * @param text middle text
     */
    public void setMiddleText(String text) {
        mMiddleTextView.setText(text);
    }

    /**
     * set right text
     *
     * @param text right text
     */
    public void setRightText(String text) {
        mSureTextView.setText(text);
    }

    /**
     * set left button enable
     *
     * @param enable boolean
     */
    public void setLeftBtnEnable(boolean enable) {
        mCancelTextView.setEnabled(enable);
        // A disabled button gets text_black_60 and ignores clicks; enabling sets text_black again,
        // overwriting any color from setLeftBtnColor. The middle and right variants work the same
        // way.
        mCancelTextView.setTextColor(getContext().getResources().getColor(enable ? R.color.text_black : R.color.text_black_60));
    }

    /**
     * set middle button enable
     *
     * @param enable boolean
     */
    public void setMiddleBtnEnable(boolean enable) {
        mMiddleTextView.setEnabled(enable);
        mMiddleTextView.setTextColor(getContext().getResources().getColor(enable ? R.color.text_black : R.color.text_black_60));
    }

    /**
     * set right button enable
     *
     * @param enable boolean
     */
    public void setRightBtnEnable(boolean enable) {
        mSureTextView.setEnabled(enable);
        mSureTextView.setTextColor(getContext().getResources().getColor(enable ? R.color.text_black : R.color.text_black_60));
    }

    /**
     * set left button text color
     *
     * @param color color
     */
    public void setLeftBtnColor(int color) {
        mCancelTextView.setTextColor(color);
    }

    /**
     * set middle button text color
     *
     * @param color color
     */
    public void setMiddleBtnColor(int color) {
        mMiddleTextView.setTextColor(color);
    }

    /**
     * set right button text color
     *
     * @param color color
     */
    public void setRightBtnColor(int color) {
        mSureTextView.setTextColor(color);
    }

    /**
     * set callback for button
     *
     * @param callback callback
     */
    public void setCallback(DialogOnClickCallback callback) {
        // Replaces any callback given to the builder. With null, clicks only perform the built-in
        // action, which is dismissal for the left button.
        this.mCallback = callback;
    }

    /**
     * set windows animations
     *
     * @param resId anim res id
     */
    private void setWindowAnimations(int resId) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(resId);
        }
    }

    /**
     * 构造类
     */
    public static class Builder {

        /**
         * Every build call reuses this one Params instance, so dialogs built from the same Builder
         * receive the same object. Because init reads it only once, setter calls made after build
         * affect only later builds.
         */
        private Params params = new Params();

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            params.hint = hint;
            return this;
        }

        public Builder setLeftText(String leftText) {
            params.leftText = leftText;
            return this;
        }

        public Builder setMiddleText(String middleText) {
            params.middleText = middleText;
            return this;
        }

        public Builder setRightText(String rightText) {
            params.rightText = rightText;
            return this;
        }

        public Builder setHasMiddleBtn(boolean hasMiddleBtn) {
            params.hasMiddleBtn = hasMiddleBtn;
            return this;
        }

        public Builder setCallBack(DialogOnClickCallback callback) {
            params.callback = callback;
            return this;
        }

        public Builder setWindowAnimations(int resId) {
            params.resId = resId;
            return this;
        }

        public Builder setInputEnable(boolean enable) {
            params.enable = enable;
            return this;
        }

        public Builder setEditType(boolean isEdit) {
            params.isEdit = isEdit;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            params.maxLength = maxLength;
            return this;
        }

        public InputDialog build(@NonNull Context context) {
            return new InputDialog(context, params);
        }

        public InputDialog build(@NonNull Context context, int themeResId) {
            return new InputDialog(context, themeResId, params);
        }

    }

    /**
     * dialog result callback
     */
    public interface DialogOnClickCallback {

        /**
         * Each method receives the field's text as a String at the moment of the click, which may
         * be empty.
         */
        void left(String input);

        void middle(String input);

        void right(String input);
    }

}
