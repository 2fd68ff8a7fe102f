/*
 * Fluent setup for skeleton screens: bind picks a RecyclerView or plain-View screen, the optional
 * calls set the placeholder layout, the ISkeleton and the real adapter, and create() wires the
 * ISkeleton into that screen. Callers then drive it through getSkeletonScreen().show() and hide().
 */
package com.sunmi.widget.skeleton;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sunmi.widget.R;
import com.sunmi.widget.skeleton.animation.ISkeleton;
import com.sunmi.widget.skeleton.animation.Shimer;

public class Skeleton {
    private SkeletonScreen skeletonScreen;

    private Skeleton(Builder builder) {
        skeletonScreen = builder.skeletonScreen;
    }

    public SkeletonScreen getSkeletonScreen() {
        return skeletonScreen;
    }

    public static class Builder {
        /**
         * Always passed to the ISkeleton in create(), so the default layout applies even when
         * load() is never called.
         */
        private int skeletonLayoutResID = R.layout.layout_default_item_skeleton;
      private   ISkeleton skeletonAni;
        private SkeletonScreen skeletonScreen;

        public Builder bind(RecyclerView recyclerView) {
            skeletonScreen = new RecyclerViewSkeletonScreen(recyclerView);
            return this;
        }

        /**
         * isFrozen is unboxed, so passing null throws.
         */
        public Builder bind(RecyclerView recyclerView, Boolean isFrozen) {
            skeletonScreen = new RecyclerViewSkeletonScreen(recyclerView, isFrozen);
            return this;
        }

        public Builder bind(View view) {
            skeletonScreen = new ViewSkeletonScreen(view);
            return this;
        }

        public Builder load(@LayoutRes int id) {
            skeletonLayoutResID = id;
            return this;
        }

        public Builder skeleton(ISkeleton ss) {
            skeletonAni = ss;
            return this;
        }

        /**
         * Needs bind() first, because skeletonScreen is null until then; on a RecyclerView screen
         * the real adapter is shown immediately.
         */
        public Builder adapter(RecyclerView.Adapter adapter) {
            skeletonScreen.actualAdapter(adapter);
            return this;
        }

        /**
         * Falls back to a default Shimer when no ISkeleton was given; bind() must come first.
         */
        public Skeleton create() {
            if (skeletonAni == null) {
                skeletonAni = new Shimer.Builder().create();
            }
            skeletonAni.load(skeletonLayoutResID);
            skeletonScreen.setSkeleton(skeletonAni);
            return new Skeleton(this);
        }
    }
}
