/*
 * Factory helpers for popup menus and hint popup windows. Menus are created against a themed
 * context wrapper and filled from a menu resource. Hint windows inflate a text layout, measure it
 * within caller limits and wrap it in a PopupWindow sized to the measured content. The returned
 * objects are not shown; callers display them.
 */
package com.sunmi.devicemanager.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.sunmi.devicemanager.R;
import com.sunmi.devicemanager.databinding.PopuHintBinding;

public class PopupUtils {

    /**
     * 向PopupMenu中添加Menu项
     */
    private static PopupMenu addMenu(PopupMenu popupMenu, @MenuRes int menuRes) {
        // Adds the resource's items to whatever the menu already holds.
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        return popupMenu;
    }

    /**
     * 创建popupMenu
     */
    public static PopupMenu createPopupMenu(Context context, View anchor, @MenuRes int menuRes,
                                            PopupMenu.OnMenuItemClickListener onMenuItemClickListener,
                                            PopupMenu.OnDismissListener onDismissListener) {
        return addMenu(createPopupMenu(context, anchor, onMenuItemClickListener, onDismissListener), menuRes);
    }

    private static PopupMenu createPopupMenu(Context context, View anchor,
                                             PopupMenu.OnMenuItemClickListener onMenuItemClickListener,
                                             PopupMenu.OnDismissListener onDismissListener) {
        // Wrapping the context in the SunmiPopupMenu style themes the menu without changing the
        // caller's context theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.SunmiPopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, anchor);
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        popupMenu.setOnDismissListener(onDismissListener);
        return popupMenu;
    }

    /**
     * 创建popupWidow
     */
    public static PopupWindow createPopupWidow(Context context, String hint, int maxWidth, int maxHeight) {
        PopuHintBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.popu_hint, null,
                false);
        mBinding.tvMsg.setText(hint);

        // AT_MOST lets the root take its natural size up to maxWidth by maxHeight, and that
        // measured size then fixes the window size. Example: content wanting 500 px wide with
        // maxWidth 300 is measured at no more than 300 px wide.
        mBinding.getRoot().measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View
                .MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));

        PopupWindow popupWindow = createPopupWidow(context, mBinding.getRoot(), mBinding.getRoot().getMeasuredWidth()
                , mBinding.getRoot().getMeasuredHeight());
        // Lets the window react to touches outside its bounds; the background needed for that is
        // set in the overload below.
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    public static PopupWindow createPopupWidow(Context context, @StringRes int hint, int maxWidth, int maxHeight) {
        return createPopupWidow(context, context.getString(hint), maxWidth, maxHeight);
    }


    /**
     * The caller's size is used as is; a transparent background drawable is set so nothing shows
     * around the view.
     */
    public static PopupWindow createPopupWidow(Context context, View view, int width, int height) {
        PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        return popupWindow;
    }


}
