/*
 * Shows placeholder rows in a RecyclerView by swapping its adapter: show() installs the skeleton
 * adapter and can freeze the list, and hide() puts the real adapter back. The skeleton adapter is
 * fetched once in setSkeleton and the same instance is reused on every show, while actualAdapter
 * installs the real adapter at once.
 */
package com.sunmi.widget.skeleton;

import android.support.v7.widget.RecyclerView;

import com.sunmi.widget.skeleton.animation.ISkeleton;

class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final RecyclerView mRecyclerView;
    /**
     * True when built through the one-argument constructor; when set, show() freezes the list so
     * it stops laying out and scrolling.
     */
    private final boolean mRecyclerViewFrozen;
    private RecyclerView.Adapter mActualAdapter;
    private ISkeleton iSkeleton;
    private RecyclerView.Adapter mSkeletonAdapter;

    public RecyclerViewSkeletonScreen(RecyclerView recyclerView) {
        this(recyclerView, true);
    }

    public RecyclerViewSkeletonScreen(RecyclerView recyclerView, boolean recyclerViewFrozen) {
        mRecyclerView = recyclerView;
        mRecyclerViewFrozen = recyclerViewFrozen;
    }

    @Override
    public SkeletonScreen show() {
        if (mSkeletonAdapter != null) {
            iSkeleton.startAnimation();
            mRecyclerView.setAdapter(mSkeletonAdapter);
        }
        // Freezing is skipped while the RecyclerView is in the middle of a layout pass.
        if (!mRecyclerView.isComputingLayout() && mRecyclerViewFrozen) {
            mRecyclerView.setLayoutFrozen(true);
        }
        return this;
    }

    @Override
    public SkeletonScreen hide() {
        // setSkeleton must have run before this when a real adapter is set, since iSkeleton is
        // used unchecked.
        if (mActualAdapter != null) {
            iSkeleton.stopAnimation();
            mRecyclerView.setAdapter(mActualAdapter);
        }
        return this;
    }

    @Override
    public void actualAdapter(RecyclerView.Adapter adapter) {
        this.mActualAdapter = adapter;
        mRecyclerView.setAdapter(mActualAdapter);
    }

    @Override
    public void setSkeleton(ISkeleton iSkeleton) {
        this.iSkeleton = iSkeleton;
        mSkeletonAdapter = this.iSkeleton.getSkeletonAdapter();
    }
}
