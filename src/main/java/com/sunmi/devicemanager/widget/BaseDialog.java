/*
 * Builds a centered, fixed-width dialog from one layout with an optional title, a stack of caller
 * views and up to two text buttons. Builder collects settings, and build copies them into a Params
 * object passed to the constructor. The constructor applies window style first, then inflates the
 * layout and shows or hides each part based on those settings. Buttons only report clicks through
 * DialogResultListener; the dialog does not dismiss itself on a click, so listeners must do that.
 */
package com.sunmi.devicemanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.databinding.DialogBaseBinding;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends Dialog {

    /**
     * Set in the constructor before initStyle and initView read it; must not be null, since
     * initStyle reads it without a check.
     */
    private Params params = null;

    private static final class Params {
        private List<View> views;
        private String title;
        private int mAnimation = -1;
        private String negativeText;
        private String positiveText;
        private DialogResultListener negativeListener;
        private DialogResultListener positiveListener;
        private boolean isOutSideCancel;
    }

    /**
     * Outside-touch cancel defaults to true and animation to -1, which initStyle treats as no
     * window animation.
     */
    public static final class Builder {
        private int mAnimation = -1;
        private String title;
        private String negativeText;
        private String positiveText;
        private DialogResultListener negativeListener;
        private DialogResultListener positiveListener;
        private boolean isOutSideCancel = true;
        private List<View> views;

        public Builder() {
            views = new ArrayList<>();
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Null views are ignored; the rest are stacked in the order added.
         */
        public Builder addContentView(View view) {
            if (view != null) {
                views.add(view);
            }
            return this;
        }

        public Builder clearContentView() {
            views.clear();
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isOutSideCancel) {
            this.isOutSideCancel = isOutSideCancel;
            return this;
        }

        public Builder setAnimation(int mAnimation) {
            this.mAnimation = mAnimation;
            return this;
        }

        public Builder setPositiveButton(String positiveHint, DialogResultListener positiveListener) {
            this.positiveListener = positiveListener;
            this.positiveText = positiveHint;
            return this;
        }

        public Builder setNegativeButton(String negativeHint, DialogResultListener negativeListener) {
            this.negativeListener = negativeListener;
            this.negativeText = negativeHint;
            return this;
        }

        /**
         * The views list is handed over as is, not copied, so the built dialog and this Builder
         * share it. Each call creates a new dialog.
         */
        public BaseDialog build(Context context) {
            Params params = new Params();
            params.title = title;
            params.mAnimation = mAnimation;
            params.negativeListener = negativeListener;
            params.negativeText = negativeText;
            params.positiveListener = positiveListener;
            params.positiveText = positiveText;
            params.isOutSideCancel = isOutSideCancel;
            params.views = views;
            return new BaseDialog(context, params);
        }
    }

    /**
     * initStyle runs before initView because requestWindowFeature must be called before
     * setContentView.
     */
    public BaseDialog(@NonNull Context context, Params params) {
        super(context);
        this.params = params;
        initStyle();
        initView();
    }

    public BaseDialog(@NonNull Context context, int themeResId, Params params) {
        super(context, themeResId);
        this.params = params;
        initStyle();
        initView();
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, Params params) {
        super(context, cancelable, cancelListener);
        this.params = params;
        initStyle();
        initView();

    }

    private void initView() {
        DialogBaseBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_base,
                null, false);

        // With null params the layout is inflated but never set as content.
        if (params == null) {
            return;
        }

        if (!TextUtils.isEmpty(params.title)) {
            mBinding.dialogHintTitle.setVisibility(View.VISIBLE);
            mBinding.dialogHintTitle.setText(params.title);
        } else {
            mBinding.dialogHintTitle.setVisibility(View.GONE);
        }

        // The content area and the spacer under it are shown together, only when at least one view
        // was added. A View can have just one parent, so adding a view already attached elsewhere
        // throws IllegalStateException.
        if (params.views != null && params.views.size() > 0) {
            mBinding.llDialogContent.setVisibility(View.VISIBLE);
            mBinding.vHSpace.setVisibility(View.VISIBLE);
            if (mBinding.llDialogContent.getChildCount() > 0) {
                mBinding.llDialogContent.removeAllViews();
            }
            for (View view : params.views) {
                mBinding.llDialogContent.addView(view);
            }
        } else {
            mBinding.llDialogContent.setVisibility(View.GONE);
            mBinding.vHSpace.setVisibility(View.GONE);
        }

        // The button bar and its divider hide when both texts are empty; otherwise each button
        // shows only if its own text is non-empty, with the text trimmed.
        if (TextUtils.isEmpty(params.positiveText) && TextUtils.isEmpty(params.negativeText)) {
            mBinding.dialogHintEventLl.setVisibility(View.GONE);
            mBinding.dialogHintEventLine.setVisibility(View.GONE);
        } else {
            mBinding.dialogHintEventLl.setVisibility(View.VISIBLE);
            mBinding.dialogHintEventLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(params.negativeText)) {
                mBinding.dialogHintNegativeTv.setVisibility(View.VISIBLE);
                mBinding.dialogHintNegativeTv.setText(params.negativeText.trim());
            } else {
                mBinding.dialogHintNegativeTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(params.positiveText)) {
                mBinding.dialogHintPositiveTv.setVisibility(View.VISIBLE);
                mBinding.dialogHintPositiveTv.setText(params.positiveText.trim());
            } else {
                mBinding.dialogHintPositiveTv.setVisibility(View.GONE);
            }

            // The divider between the buttons appears only when both buttons are visible.
            if (TextUtils.isEmpty(params.negativeText) || TextUtils.isEmpty(params.positiveText)) {
                mBinding.dialogHintLineVv.setVisibility(View.GONE);
            } else {
                mBinding.dialogHintLineVv.setVisibility(View.VISIBLE);
            }
        }

        // A null listener makes the click a no-op; the dialog is passed in so the listener can
        // dismiss it.
        mBinding.dialogHintNegativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.negativeListener != null) {
                    params.negativeListener.onClick(BaseDialog.this);
                }
            }
        });

        mBinding.dialogHintPositiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.positiveListener != null) {
                    params.positiveListener.onClick(BaseDialog.this);
                }
            }
        });
        setContentView(mBinding.getRoot());
    }

    private void initStyle() {
        // Drops the default title bar and makes the window background transparent, so only the
        // layout's own background shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(params.isOutSideCancel);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width comes from the dialog_width dimension, while height wraps the content.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Only positive style resource ids are applied, so the default -1 keeps the system
        // animation.
        if (params.mAnimation > 0) {
            window.setWindowAnimations(params.mAnimation);
        }
        window.setAttributes(lp);
    }

    public interface DialogResultListener {
        void onClick(Dialog dialog);
    }
}
