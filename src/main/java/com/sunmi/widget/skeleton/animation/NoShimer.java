/*
 * A static skeleton with no animation: it inflates the chosen item layout unchanged, either once
 * for a single view or mItemCount times through its adapter. The Builder holds the settings and is
 * shared by reference with each adapter, so a load() after creation changes what newly created
 * rows inflate.
 */
package com.sunmi.widget.skeleton.animation;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.widget.R;

public class NoShimer implements ISkeleton {

    private Builder builder;

    private NoShimer(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        /**
         * Number of placeholder rows; 10 unless count() sets it, and 0 gives an empty list.
         */
        private int mItemCount = 10;
        private int mItemResID = R.layout.layout_default_item_skeleton;
        private int mShimmerAngle = 0;

        /**
         * Private, so the layout is set only through NoShimer.load, which Skeleton.Builder.create
         * calls.
         */
        private Builder load(@LayoutRes int layoutRes) {
            mItemResID = layoutRes;
            return this;
        }

        public Builder count(int count) {
            mItemCount = count;
            return this;
        }


        public NoShimer create() {
            return new NoShimer(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mItemCount=" + mItemCount +
                    ", mItemResID=" + mItemResID +
                    ", mShimmerAngle=" + mShimmerAngle +
                    '}';
        }
    }


    @Override
    public View onViewSkeletonLayout(Context context, ViewGroup parentView) {
        // attachToRoot is false, so parentView only supplies layout params and the caller adds the
        // view.
        return LayoutInflater.from(context).inflate(builder.mItemResID, parentView, false);
    }

    @Override
    public RecyclerView.Adapter getSkeletonAdapter() {
        // Each call builds a new adapter over the same Builder.
        return new DefaultSkeletonAdapter(builder);
    }

    /**
     * Both animation hooks are empty, so show and hide only change what is displayed.
     */
    @Override
    public void startAnimation() {

    }

    @Override
    public void stopAnimation() {

    }

    @Override
    public void load(@LayoutRes int skeletonLayoutResID) {
        builder.load(skeletonLayoutResID);
    }

    //默认的adapter
    private static class DefaultSkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Builder builder;

        public DefaultSkeletonAdapter(Builder builder) {
            this.builder = builder;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new RecyclerView.ViewHolder(inflater.inflate(builder.mItemResID, parent, false)) {
            };
        }

        @Override
        public int getItemCount() {
            return builder.mItemCount;
        }

        /**
         * Rows carry no data, so binding leaves the inflated layout as it is.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        }
    }
}
