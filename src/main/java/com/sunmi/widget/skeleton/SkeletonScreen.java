/*
 * Contract shared by the RecyclerView and View skeleton screens; show and hide return the screen
 * for chaining.
 */
package com.sunmi.widget.skeleton;

import android.support.v7.widget.RecyclerView;

import com.sunmi.widget.skeleton.animation.ISkeleton;

public interface SkeletonScreen {
    /**
     * 显示骨架屏
     */
    SkeletonScreen show();

    /**
     * 隐藏骨架屏
     */
    SkeletonScreen hide();

    void actualAdapter(RecyclerView.Adapter adapter);

    void setSkeleton(ISkeleton skeleton);
}
