/*
 * Covers a single View with a skeleton: setSkeleton builds the placeholder from the ISkeleton and
 * hands it to the ViewReplacer right away, so the placeholder is in place before show(), which
 * only starts the animation. hide() stops the animation and asks the ViewReplacer to restore the
 * original view.
 */
package com.sunmi.widget.skeleton;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sunmi.widget.skeleton.animation.ISkeleton;

class ViewSkeletonScreen implements SkeletonScreen {
    private static final String TAG = ViewSkeletonScreen.class.getName();
    private final ViewReplacer mViewReplacer;
    private final View mActualView;
    private ISkeleton iSkeleton;

    public ViewSkeletonScreen(View actualView) {
        mViewReplacer = new ViewReplacer(actualView);
        this.mActualView = actualView;
    }

    @Override
    public SkeletonScreen show() {
        iSkeleton.startAnimation();
        return this;
    }

    @Override
    public SkeletonScreen hide() {
        iSkeleton.stopAnimation();
        mViewReplacer.restore();
        return this;
    }

    @Override
    public void actualAdapter(RecyclerView.Adapter adapter) {
        //空的,ViewSkeletonScreen 里面不需要实现里面的,单纯加个动画
    }

    /**
     * The view must already have a parent at this point; otherwise no placeholder is built and
     * nothing is replaced.
     */
    @Override
    public void setSkeleton(ISkeleton skeleton) {
        iSkeleton = skeleton;
        View skeletonLoadingView = generateSkeletonLoadingView();
        if (skeletonLoadingView != null) {
            mViewReplacer.replace(skeletonLoadingView);
        }
    }

    private View generateSkeletonLoadingView() {
        ViewParent parent = mActualView.getParent();
        if (parent == null) {
            Log.e(TAG, "the source view have not attach to any view");
            return null;
        }
        // Assumes the parent is a ViewGroup; it is passed along so the inflated skeleton gets
        // layout params that match it.
        ViewGroup parentView = (ViewGroup) parent;


        return iSkeleton.onViewSkeletonLayout(mActualView.getContext(), parentView);
    }
}
