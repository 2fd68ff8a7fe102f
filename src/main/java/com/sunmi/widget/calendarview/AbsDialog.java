/*
 * Base dialog that holds public text views, a value callback and a parameter holder for calendar
 * dialogs; nothing in this class assigns the text views or the parameter holder. initWindow
 * removes decor padding and makes the window centred, wrap-content in height and 90% of the screen
 * width, capped at 480 dp.
 */
package com.sunmi.widget.calendarview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Calendar;

public class AbsDialog extends Dialog {
    public TextView id_textview;
    public TextView dialog_negative_tv;
    public TextView dialog_positive_tv;
    public OnGetValue onGetValue;
    public AbsParams absParams = null;
    public Context mContext;

    public AbsDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public AbsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public TextView getTextView() {
        return id_textview;
    }

    public TextView getDialog_negative_tv() {
        return dialog_negative_tv;
    }

    public TextView getDialog_positive_tv() {
        return dialog_positive_tv;
    }

    public void setOnGetValue(OnGetValue onGetValue) {
        this.onGetValue = onGetValue;
    }

    /**
     * Declares no methods, so here it serves only as a type for the callback fields.
     */
    public interface OnGetValue {
    }

    /**
     * 配置窗口
     */
    public void initWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 1080 px screen gives 972 px; at density 2 the cap is 960 px, so the width
        // becomes 960.
        attributes.width = (int) (getScreenWidth(getContext()) * 0.9);
        if (attributes.width > dp2px(getContext(), 480.0f))
            attributes.width = dp2px(getContext(), 480.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    /**
     * Returns the default display's width in pixels.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 480 dp at density 1.5 gives 720.5,
     * which becomes 720.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Plain holder of dialog options; mAnimation defaults to -1 and value to 0, and nothing in
     * this class reads them.
     */
    public final static class AbsParams {
        public OnGetValue onGetValue;
        public int mAnimation = -1;
        public boolean dayViewGone;
        public boolean monthViewGone;
        public boolean yearViewGone;
        public String title;
        public String negativeText;
        public String positiveText;
        public Calendar calendar;
        public int value = 0;
        public boolean canceledOnTouchOutside;
        public boolean cancelable;
    }
}
