/*
 * Supplies skeleton content in two forms, an adapter of placeholder rows for lists and one
 * inflated view for plain views, plus animation control and the item layout.
 */
package com.sunmi.widget.skeleton.animation;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface ISkeleton {

    RecyclerView.Adapter getSkeletonAdapter();

    View onViewSkeletonLayout(Context context, ViewGroup parentView);


    void startAnimation();

    void stopAnimation();

    void load(@LayoutRes int skeletonLayoutResID);
}
