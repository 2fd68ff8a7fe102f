/*
 * A shimmering skeleton built on ShimmerLayout: each placeholder is the item layout wrapped in an
 * inflated layout_shimmer whose color, angle and duration come from the Builder. For lists,
 * ShimerSkeletonAdapter makes mItemCount wrapped rows and starts each shimmer on bind. For a
 * single view, onViewSkeletonLayout builds one wrapper, keeps it in shimmerLayout for
 * startAnimation and stopAnimation, and also ties its shimmer to window attach and detach. The
 * Builder is shared by reference, so settings are read when rows are bound, not when the adapter
 * is made.
 */
package com.sunmi.widget.skeleton.animation;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.widget.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class Shimer implements ISkeleton {

    private Builder builder;
    /**
     * Set only by onViewSkeletonLayout and replaced on each call; until then startAnimation and
     * stopAnimation do nothing, as on the list path, where each row's shimmer is started in
     * onBindViewHolder.
     */
    private ShimmerLayout shimmerLayout;

    private Shimer(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private int mItemCount = 10;
        private int mItemResID = R.layout.layout_default_item_skeleton;
        /**
         * A color resource id, turned into a color with ContextCompat.getColor where it is used.
         */
        private @ColorRes
        int mShimmerColor = R.color.shimmer_color;
        private int mShimmerDuration = 1000;
        private int mShimmerAngle = 30;
        /**
         * Zero by default; only a value above zero is passed to setMaskWidth, otherwise the mask
         * width is left unset.
         */
        private float maskWidth;

        private Builder load(@LayoutRes int layoutRes) {
            mItemResID = layoutRes;
            return this;
        }

        public Builder count(int count) {
            mItemCount = count;
            return this;
        }

        public Builder duration(int duration) {
            mShimmerDuration = duration;
            return this;
        }

        public Builder color(@ColorRes int color) {
            mShimmerColor = color;
            return this;
        }

        /**
         * The 0 to 30 range is a lint annotation and is not checked at run time.
         */
        public Builder angle(@IntRange(from = 0, to = 30) int angle) {
            mShimmerAngle = angle;
            return this;
        }

        public Builder maskWidth(@FloatRange(from = 0, to = 1) float maskWidth) {
            this.maskWidth = maskWidth;
            return this;
        }

        public Shimer create() {
            return new Shimer(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mItemCount=" + mItemCount +
                    ", mItemResID=" + mItemResID +
                    ", mShimmerColor=" + mShimmerColor +
                    ", mShimmerDuration=" + mShimmerDuration +
                    ", mShimmerAngle=" + mShimmerAngle +
                    '}';
        }
    }

    @NonNull
    @Override
    public ShimerSkeletonAdapter getSkeletonAdapter() {
        return new ShimerSkeletonAdapter(builder);
    }


    @Override
    public View onViewSkeletonLayout(Context context, ViewGroup parentView) {
        shimmerLayout = (ShimmerLayout) LayoutInflater.from(context).inflate(R.layout.layout_shimmer, parentView, false);
        shimmerLayout.setShimmerColor(ContextCompat.getColor(context, builder.mShimmerColor));
        shimmerLayout.setShimmerAngle(builder.mShimmerAngle);
        shimmerLayout.setShimmerAnimationDuration(builder.mShimmerDuration);
        // Inflated against the wrapper without attaching, so the item gets params from it; those
        // params are then copied onto the wrapper so it sizes like the item.
        View targetView = LayoutInflater.from(context).inflate(builder.mItemResID, shimmerLayout, false);
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        if (params != null)
            shimmerLayout.setLayoutParams(params);
        shimmerLayout.addView(targetView);
        // Starts the shimmer whenever the wrapper is attached to a window and stops it on detach,
        // so the animation runs only while the view is attached.
        shimmerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                ((ShimmerLayout) view).startShimmerAnimation();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                ((ShimmerLayout) view).stopShimmerAnimation();
            }
        });
        return shimmerLayout;
    }

    @Override
    public void stopAnimation() {
        if (shimmerLayout != null)
            shimmerLayout.stopShimmerAnimation();
    }

    @Override
    public void startAnimation() {
        if (shimmerLayout != null)
            shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void load(@LayoutRes int skeletonLayoutResID) {
        Log.i("test","Shimer  load "+skeletonLayoutResID);
        builder.load(skeletonLayoutResID);
    }


    static class ShimerSkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Builder builder;

        public ShimerSkeletonAdapter(Builder builder) {
            this.builder = builder;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ShimmerViewHolder(inflater, parent, builder.mItemResID);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because ShimmerViewHolder's itemView is the inflated layout_shimmer
            // root.
            ShimmerLayout shimmerLayout = (ShimmerLayout) holder.itemView;
            // All settings are reapplied on every bind, read from the shared Builder.
            shimmerLayout.setShimmerAnimationDuration(builder.mShimmerDuration);
            shimmerLayout.setShimmerAngle(builder.mShimmerAngle);
            if (builder.maskWidth > 0) {
                shimmerLayout.setMaskWidth(builder.maskWidth);
            }
            shimmerLayout.setShimmerColor(ContextCompat.getColor(shimmerLayout.getContext(), builder.mShimmerColor));
            shimmerLayout.startShimmerAnimation();
        }

        @Override
        public int getItemCount() {
            return builder.mItemCount;
        }

        private static class ShimmerViewHolder extends RecyclerView.ViewHolder {

            /**
             * Same wrapping as onViewSkeletonLayout: layout_shimmer becomes itemView and the item
             * layout is added inside it, which takes over the item's layout params when it has
             * any.
             */
            public ShimmerViewHolder(LayoutInflater inflater, ViewGroup parent, int itemLayoutId) {
                super(inflater.inflate(R.layout.layout_shimmer, parent, false));
                ViewGroup shimmerLayout = (ViewGroup) itemView;
                View targetView = inflater.inflate(itemLayoutId, shimmerLayout, false);
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                if (params != null)
                    shimmerLayout.setLayoutParams(params);
                shimmerLayout.addView(targetView);

            }
        }
    }
}
