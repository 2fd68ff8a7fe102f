/*
 * Links the in_item_one_line view tree to InItemOneLineBinding. The public constructor has
 * mapBindings fill a 6-slot array from the root. The private constructor reorders slots 4, 2, 5, 1
 * and 3 into the superclass's name-ordered parameters, and puts slot 0 into the root field. It
 * then tags the root and calls invalidateAll, which sets the single dirty bit and requests a
 * rebind; executeBindings clears the bit on the next pass. The dirty flag is the only mutable
 * state, and it is read and written only under the instance lock.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.devicemanager.R;
import com.sunmi.widget.button.SwitchButton;

/**
 * No includes, variables or observed fields, so running the bindings only clears the dirty flag.
 */
public class InItemOneLineBindingImpl extends InItemOneLineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no includes, so sIncludes stays null.
        sIncludes = null;
        // Slot 0 is the root LinearLayout and the ids take slots 1 to 5 in layout order, which
        // gives the 6 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_area, 1);
        sViewsWithIds.put(R.id.iv_hints, 2);
        sViewsWithIds.put(R.id.tv_chosen, 3);
        sViewsWithIds.put(R.id.iv_chosen, 4);
        sViewsWithIds.put(R.id.sw_btn, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public InItemOneLineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is one past slot 5 for sw_btn. A new id needs this count raised, or mapBindings cannot
        // store the view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * For example, iv_chosen is mapped to slot 4 and ivChosen is the first parameter, so
     * bindings[4] goes first. tv_area in slot 1 lands fourth as tvArea.
     */
    private InItemOneLineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing is observed. The slots are read in the superclass
        // parameter order, not in slot order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            , (SwitchButton) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        // This cast throws if the root of in_item_one_line is not a LinearLayout.
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tag is only needed for mapping, so it is cleared once the view is bound.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so that DataBindingUtil can return it for the same view
        // later.
        setRootTag(root);
        // Starts with one bind pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only defined flag, and it overwrites the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        // Only requests a pass; the work happens later in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so the result is true from construction until the first bind
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change is reported as ignored.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is kept, and every id is reported as set.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step keeps an invalidateAll on another thread from
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flag is only cleared; there is no view to update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
