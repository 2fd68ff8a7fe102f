/*
 * Swaps a placeholder view into the source view's slot and back. replace() always takes out
 * whichever view is showing now, so repeated calls swap one target for the next, and restore()
 * puts the source back only when a target is in place.
 */
package com.sunmi.widget.skeleton;

import android.view.View;
import android.view.ViewGroup;

/**
 * 把源 view 换成另一个 view（同一父布局、同一位置、同样的 LayoutParams），restore 时换回源 view
 */
public class ViewReplacer {
    private final View mSourceView;
    private View mTargetView;

    public ViewReplacer(View sourceView) {
        mSourceView = sourceView;
    }

    public void replace(View targetView) {
        View current = mTargetView != null ? mTargetView : mSourceView;
        swap(current, targetView);
        mTargetView = targetView;
    }

    public void restore() {
        if (mTargetView != null) {
            swap(mTargetView, mSourceView);
            mTargetView = null;
        }
    }

    private void swap(View out, View in) {
        ViewGroup parent = (ViewGroup) out.getParent();
        if (parent == null || out == in) {
            return;
        }
        int index = parent.indexOfChild(out);
        parent.removeView(out);
        // The source's LayoutParams are reused for every view put in, so each one is laid out like
        // the source.
        parent.addView(in, index, mSourceView.getLayoutParams());
    }
}
