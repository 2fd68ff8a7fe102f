/*
 * Builds a dialog with a title, a close icon, a PasswordEditText and an optional verification code
 * image with a refresh icon, all configured through Builder. Builder fills one Params object, and
 * build passes it to a constructor whose init applies it once. init forwards the input count, the
 * masking flag and the input callback directly to PasswordEditText. The close icon dismisses the
 * dialog. The refresh icon calls the RefreshCallback and clears the typed text, and a new image
 * can then be supplied through setVerifyCodeImage.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.view.PasswordEditText;

/**
 *  password
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView mTitleTextView;

    /**
     * 关闭按钮
     */
    private ImageView mCloseImageView, mRefreshImageView, mVerifyCodeImageView;

    private PasswordEditText mPasswordEditText;

    /**
     * 验证码区域
     */
    private RelativeLayout mVerifyCodeLayout;

    /**
     * Optional; without it the refresh icon does nothing.
     */
    private RefreshCallback mCallback;

    /**
     * 内容对象
     */
    public Params params;


    /**
     *
     * @param context
     * @param params
     */
    public PasswordDialog(@NonNull Context context, Params params) {
        // Uses R.style.defaultDialogStyle as the theme.
        super(context, R.style.defaultDialogStyle);
        this.params = params;
        init();
    }

    /**
     *
     * @param context
     * @param themeResId
     * @param params
     */
    public PasswordDialog(@NonNull Context context, int themeResId, Params params) {
        super(context, themeResId);
        this.params = params;
        init();
    }

    /**
     * init
     */
    private void init() {
        // The content is set first so the findViewById calls below can resolve.
        setContentView(R.layout.dialog_password);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mTitleTextView = findViewById(R.id.tv_title);
        mCloseImageView = findViewById(R.id.iv_close);
        mRefreshImageView = findViewById(R.id.iv_refresh);
        mVerifyCodeImageView = findViewById(R.id.iv_code);
        mVerifyCodeLayout = findViewById(R.id.rl_code);
        mPasswordEditText = findViewById(R.id.pdt_input);

        // Posted so it runs after the field has been laid out, since the measured width is 0
        // before that. The code area then gets exactly the field's width.
        mPasswordEditText.post(new Runnable() {
            @Override
            public void run() {
                mVerifyCodeLayout.getLayoutParams().width =
                        mPasswordEditText.getMeasuredWidth();
                mVerifyCodeLayout.requestLayout();
            }
        });

        // The width sync above is queued even without params, but no click listeners are attached
        // in that case.
        if (params == null) {
            return;
        }
        // The code area stays hidden unless hasVerifyCode is true, and it is false by default.
        setHaveVerifyCode(params.hasVerifyCode);
        setSecret(params.secret);
        if (!TextUtils.isEmpty(params.title)) {
            setTitle(params.title);
        }
        if (params.inputCallback != null) {
            setInputCallback(params.inputCallback);
        }
        if (params.refreshCallback != null) {
            setRefreshCallback(params.refreshCallback);
        }
        // A count of 0 or less leaves PasswordEditText's own count in place.
        if (params.inputCount > 0) {
            setInputCount(params.inputCount);
        }
        // A resId of 0 keeps the theme's window animation.
        if (params.resId != 0) {
            setWindowAnimations(params.resId);
        }
        mCloseImageView.setOnClickListener(this);
        mRefreshImageView.setOnClickListener(this);
    }

    /**
     * set callback
     * @param callback
     */
    public void setRefreshCallback(RefreshCallback callback) {
        this.mCallback = callback;
    }

    /**
     *  set input callback
     * @param callback callback
     */
    public void setInputCallback(PasswordEditText.InputCallback callback) {
        mPasswordEditText.setInputCallback(callback);
    }

    /**
     * set drawable
     * @param drawable code drawable
     */
    public void setVerifyCodeImage(Drawable drawable) {
        mVerifyCodeImageView.setImageDrawable(drawable);
    }

    /**
     * set bitmap
     * @param bitmap code bitmap
     */
    public void setVerifyCodeImage(Bitmap bitmap) {
        mVerifyCodeImageView.setImageBitmap(bitmap);
    }

    /**
     * set src
     * @param id src res id
     */
    public void setVerifyCodeImage(int id) {
        mVerifyCodeImageView.setImageResource(id);
    }

    /**
     * Exposes the view so callers can load the code image themselves.
     */
    public ImageView getVerifyCodeImageView() {
        return mVerifyCodeImageView;
    }
    /**
     * set title
     * @param title
     */
    private void setTitle(String title) {
        // A private String overload of Dialog.setTitle(CharSequence) that fills tv_title; only
        // init calls it.
        mTitleTextView.setText(title);
    }

    /**
     * set input count
     * @param count
     */
    private void setInputCount(int count) {
        mPasswordEditText.setInputCount(count);
    }

    /**
     * set secret
     * @param secret true:hide;false:view
     */
    private void setSecret(boolean secret) {
        mPasswordEditText.setSecret(secret);
    }

    /**
     * set have verifyCode
     * @param have visibility
     */
    private void setHaveVerifyCode(boolean have) {
        mVerifyCodeLayout.setVisibility(have ? View.VISIBLE : View.GONE);
    }

    /**
     * set animations
     * @param id anim res id
     */
    private void setWindowAnimations(int id) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(id);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.iv_refresh) {
            // The field is cleared only when a callback exists, and only after onRefresh returns,
            // so a callback that reads the field still sees the old input.
            if (mCallback != null) {
                mCallback.onRefresh();
                mPasswordEditText.setText("");
            }
        }
    }

    /**
     *  构造类
     */
    public static class Builder {
        /**
         * Every build call reuses this one Params instance; init reads it once, so setter calls
         * made after build affect only later builds.
         */
        private Params params = new Params();

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setHaveVerifyCode(boolean have) {
            params.hasVerifyCode = have;
            return this;
        }

        public Builder setWindowAnimations(int id) {
            params.resId = id;
            return this;
        }

        public Builder setSecret(boolean secret) {
            params.secret = secret;
            return this;
        }

        public Builder setInputCount(int count) {
            params.inputCount = count;
            return this;
        }

        public Builder setInputCallback(PasswordEditText.InputCallback callback) {
            params.inputCallback = callback;
            return this;
        }

        public Builder setRefreshCallback(RefreshCallback callback) {
            params.refreshCallback = callback;
            return this;
        }

        public PasswordDialog build(@NonNull Context context) {
            return new PasswordDialog(context, params);
        }

        public PasswordDialog build(@NonNull Context context, int themeResId) {
            return new PasswordDialog(context, themeResId, params);
        }
    }

    /**
     * 内容类
     */
    public static class Params {
        public String title;
        /**
         * secret is false by default, so PasswordEditText shows the input. hasVerifyCode is false
         * by default, which hides the code area.
         */
        public boolean secret = false;
        public boolean hasVerifyCode = false;
        public PasswordEditText.InputCallback inputCallback;
        public RefreshCallback refreshCallback;
        /**
         * 0 in either field means unset: resId 0 applies no animation override, and inputCount 0
         * keeps the default input count.
         */
        public int resId, inputCount;
    }

    /**
     *  refresh image button for verifyCodeImageView
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
