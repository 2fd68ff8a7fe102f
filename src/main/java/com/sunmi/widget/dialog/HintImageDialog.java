/*
 * Builds a centered dialog with no title bar that shows an image, a line of text and up to two
 * buttons, all configured through Builder. Builder collects the settings, and build copies them
 * into a new HintParams that it hands to the constructor. Every constructor runs initStyle before
 * initView, because the window feature request must come before setContentView. initStyle sizes
 * and animates the window, and initView inflates the layout, fills it from the params and wires
 * both buttons to their listeners. The buttons never dismiss the dialog themselves, so a listener
 * must call dismiss on the dialog it receives.
 */
package com.sunmi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.util.Util;

/**
 * 提示弹框带图片自定义dialog
 * <pre>
 *     HintImageDialog dialog2 = new HintImageDialog.Builder().setContent("对话框提示")
 *                 .setAnimation(R.style.DialogAnimation)
 *                 .setRes(R.mipmap.img_loading)
 *                 .setNegativeButton("cancel2", new HintImageDialog.DialogResultListener() {
 *                     @Override
 *                     public void onClick(Dialog dialog) {
 *                     }
 *                 })
 *                 .setPositiveButton("cancel22", new HintImageDialog.DialogResultListener() {
 *                     @Override
 *                     public void onClick(Dialog dialog) {
 *                        dialog.dismiss();
 *                     }
 *                 })
 *                 .build(MainActivity.this);
 *         dialog2.show();
 * </pre>
 */
public class HintImageDialog extends Dialog {

    /**
     * 展示图片的ImageView
     */
    private ImageView imageView;

    /**
     * 内容文字TextView
     */
    private TextView dialog_hint_content_tv;

    /**
     * 对话框按钮点击回调
     */
    public interface DialogResultListener {
        /**
         * 点击回调
         *
         * @param dialog dialog
         */
        void onClick(Dialog dialog);
    }

    /**
     * Dialog Params
     */
    public static final class HintParams {

        /**
         * 图片资源
         */
        public int res;

        /**
         * 文字内容
         */
        public String content;

        /**
         * r入场动画
         */
        public int mAnimation = R.style.DialogAnimation;

        /**
         * 左侧按钮点击回调
         */
        private DialogResultListener negativeListener;

        /**
         * 左侧按钮文字
         */
        private String negativeText;

        /**
         * 右侧按钮点击回调
         */
        private DialogResultListener positiveListener;

        /**
         * 右侧按钮文字
         */
        private String positiveText;
    }

    /**
     * Read during construction: initStyle takes the animation from it, and initView takes the
     * content and button texts. The button handlers read the listener fields from it again each
     * time a button is clicked.
     */
    private HintImageDialog.HintParams params = null;

    /**
     * params is stored before initStyle runs, because initStyle reads params.mAnimation.
     * themeResId is passed straight on to Dialog.
     */
    public HintImageDialog(@NonNull Context context, int themeResId, HintParams params) {
        super(context, themeResId);
        this.params = params;
        initStyle();
        initView();
    }

    public HintImageDialog(@NonNull Context context, HintParams params) {
        super(context);
        this.params = params;
        initStyle();
        initView();
    }

    /**
     * cancelable and cancelListener go to Dialog and control cancelling with the back key. A tap
     * outside the window never cancels, because initStyle turns that off.
     */
    public HintImageDialog(@NonNull Context context, boolean cancelable,
                           @Nullable DialogInterface.OnCancelListener cancelListener,
                           HintParams params) {
        super(context, cancelable, cancelListener);
        this.params = params;
        initStyle();
        initView();
    }

    /**
     * 获得图片控件
     *
     * @return ImageView
     */
    public ImageView getImageView() {
        // Returned so callers can change the image after build, for example by swapping the
        // resource or starting a drawable animation.
        return imageView;
    }

    /**
     * 获得文字控件
     *
     * @return TextView
     */
    public TextView getTextView() {
        return dialog_hint_content_tv;
    }


    /**
     * 初始化view
     */
    private void initView() {
        // Inflated with no parent, so the root's layout size attributes are not applied here; the
        // window size set in initStyle decides the width instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hint_image, null);
        imageView = view.findViewById(R.id.dialog_hint_iv);
        dialog_hint_content_tv = view.findViewById(R.id.dialog_hint_content_tv);
        View dialog_hint_event_line = view.findViewById(R.id.dialog_hint_event_line);
        LinearLayout dialog_hint_event_ll = view.findViewById(R.id.dialog_hint_event_ll);
        TextView dialog_hint_negative_tv = view.findViewById(R.id.dialog_hint_negative_tv);
        final TextView dialog_hint_positive_tv = view.findViewById(R.id.dialog_hint_positive_tv);
        View dialog_hint_line_vv = view.findViewById(R.id.dialog_hint_line_vv);
        // With no params, the views are looked up but the method returns before filling them or
        // calling setContentView.
        if (params == null) {
            return;
        }
        // A res of 0 leaves whatever image the layout already defines.
        if (params.res != 0) {
            imageView.setImageResource(params.res);
        }
        // Content is trimmed before display. Null or empty content keeps the layout's default
        // text. Whitespace-only content counts as non-empty and becomes an empty string after
        // trimming.
        if (!TextUtils.isEmpty(params.content)) {
            dialog_hint_content_tv.setText(params.content.trim());
        }


        // The button row and its top line appear only if at least one button text is non-empty.
        // Each button is then shown only for its own text, and the divider between them only when
        // both exist. Example: positiveText "OK" with negativeText null shows the row with only
        // the positive button and no divider.
        if (TextUtils.isEmpty(params.positiveText) && TextUtils.isEmpty(params.negativeText)) {
            dialog_hint_event_ll.setVisibility(View.GONE);
            dialog_hint_event_line.setVisibility(View.GONE);
        } else {
            dialog_hint_event_ll.setVisibility(View.VISIBLE);
            dialog_hint_event_line.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(params.negativeText)) {
                dialog_hint_negative_tv.setVisibility(View.VISIBLE);
                dialog_hint_negative_tv.setText(params.negativeText.trim());
            } else {
                dialog_hint_negative_tv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(params.positiveText)) {
                dialog_hint_positive_tv.setVisibility(View.VISIBLE);
                dialog_hint_positive_tv.setText(params.positiveText.trim());
            } else {
                dialog_hint_positive_tv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(params.negativeText) && !TextUtils.isEmpty(params.positiveText)) {
                dialog_hint_line_vv.setVisibility(View.VISIBLE);
            }
            else {
                dialog_hint_line_vv.setVisibility(View.GONE);
            }
        }

        // Neither handler dismisses the dialog, and a null listener turns the click into a no-op.
        // The listener receives this dialog so it can dismiss or update it.
        dialog_hint_negative_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(HintImageDialog.this);
                }
            }
        });

        dialog_hint_positive_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(HintImageDialog.this);
                }
            }
        });
        setContentView(view);
    }


    /**
     * 设置样式
     */
    private void initStyle() {
        // Must run before setContentView in initView, which is why every constructor calls
        // initStyle first; Android rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent so only the inflated layout's own background
        // is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Decor padding is cleared so the width set below is the content's width, not the content
        // plus the default insets.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is 90% of the display width, truncated to int and capped at
        // Util.dp2px(getContext(), 480f). Example: a display 1080 px wide gives 972; if the cap
        // evaluates to 720 px, the width becomes 720.
        lp.width = (int) (getScreenWidth(getContext()) * 0.9);// 设置宽度
        if(lp.width>Util.dp2px(getContext(),480f)) {
            lp.width=Util.dp2px(getContext(),480f);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (lp.height > Util.dp2px(getContext(), 408f)) {
            lp.height = Util.dp2px(getContext(), 408f);
        }
        // Uses the builder's animation style, which is R.style.DialogAnimation unless setAnimation
        // changed it.
        window.setWindowAnimations(params.mAnimation);
        window.setAttributes(lp);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth is deprecated, hence the suppression; it returns the display width in
        // pixels.
        @SuppressWarnings("deprecation") int screenWidth = wm.getDefaultDisplay().getWidth();
        return screenWidth;
    }

    /**
     * Builder
     */
    public static final class Builder {

        /**
         * 图片资源
         */
        private int res;

        /**
         * 文字内容
         */
        private String content;

        /**
         * 入场动画
         */
        private int mAnimation = R.style.DialogAnimation;

        /**
         * 左侧按钮点击回调
         */
        private DialogResultListener negativeListener;

        /**
         * 左侧按钮文字
         */
        private String negativeText;

        /**
         * 右侧按钮点击回调
         */
        private DialogResultListener positiveListener;

        /**
         * 右侧按钮文字
         */
        private String positiveText;


        /**
         * 设置图片资源
         *
         * @param res 图片资源
         * @return Builder
         */
        public Builder setRes(int res) {
            // initView treats 0 as "no image" and keeps the layout's default.
            this.res = res;
            return this;
        }

        /**
         * 设置文字内容
         *
         * @param content 文字内容
         * @return Builder
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置入场动画
         *
         * @return Builder
         */
        public Builder setAnimation(int animation) {
            // The value is passed to Window.setWindowAnimations in initStyle.
            this.mAnimation = animation;
            return this;
        }

        /**
         * 设置右侧按钮
         *
         * @param text     按钮文字
         * @param listener 按钮回调listener
         * @return Builder
         */
        public Builder setPositiveButton(String text, DialogResultListener listener) {
            // A null or empty text hides this button whatever the listener is. Text with a null
            // listener shows a button that does nothing when clicked.
            this.positiveListener = listener;
            this.positiveText = text;
            return this;
        }

        /**
         * 设置左侧按钮
         *
         * @param text     按钮文字
         * @param listener 按钮回调listener
         * @return Builder
         */
        public Builder setNegativeButton(String text, DialogResultListener listener) {
            // Same rules as setPositiveButton: the text decides whether the button is visible, and
            // the listener decides only what a click does.
            this.negativeListener = listener;
            this.negativeText = text;
            return this;
        }


        /**
         * 构建弹框
         *
         * @param context 上下文
         * @return 弹框
         */
        public HintImageDialog build(@NonNull Context context) {
            // A fresh HintParams is filled on every call, so one Builder can build several dialogs
            // that never share a params object, and later setter calls leave dialogs already built
            // unchanged. HintParams keeps its listener and button-text fields private, so outside
            // code can set them only through this method.
            HintParams params = new HintParams();
            params.res = this.res;
            params.mAnimation = this.mAnimation;
            params.negativeListener = this.negativeListener;
            params.negativeText = this.negativeText;
            params.positiveListener = this.positiveListener;
            params.positiveText = this.positiveText;
            params.content = this.content;
            return new HintImageDialog(context, params);
        }

    }

}
