/*
 * Wires the fragment_my_device view tree into the abstract binding and keeps it in step with its
 * five included bindings. A static table maps the root's five includes and the RecyclerView to
 * fixed slots in the array that mapBindings fills, and the constructor hands those slots to the
 * parent. A long bit mask records which parts changed: onFieldChange sets one bit per included
 * binding and invalidateAll sets a separate whole-binding bit. executeBindings clears the mask and
 * then runs each child's pending bindings.
 */
package com.sunmi.devicemanager.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.sunmi.devicemanager.R;

public class FragmentMyDeviceBindingImpl extends FragmentMyDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 is the root, 1 to 5 are the includes in the order listed below, and 6 is
        // rv_device.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // Index 0 names the view that holds these includes; the three arrays are parallel, so
        // in_error sits in slot 3 and in_empty in slot 4.
        sIncludes.setIncludes(0, 
            new String[] {"in_top_title", "in_top_hint", "in_error", "in_empty", "in_loading"},
            new int[] {1, 2, 3, 4, 5},
            new int[] {R.layout.in_top_title,
                R.layout.in_top_hint,
                R.layout.in_error,
                R.layout.in_empty,
                R.layout.in_loading});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_device, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentMyDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns an array of 7 holding views and, for
        // included layouts, their bindings, at the slots set up above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentMyDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed local fields, one per included binding; the casts must match
        // the static table, for example slot 4 is in_empty and goes to the inEmpty parameter.
        super(bindingComponent, root, 5
            , (com.sunmi.devicemanager.databinding.InEmptyBinding) bindings[4]
            , (com.sunmi.devicemanager.databinding.InErrorBinding) bindings[3]
            , (com.sunmi.devicemanager.databinding.InLoadingBinding) bindings[5]
            , (com.sunmi.devicemanager.databinding.InTopHintBinding) bindings[2]
            , (com.sunmi.devicemanager.databinding.InTopTitleBinding) bindings[1]
            , (RecyclerView) bindings[6]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the tag and then setting the root tag ties the root view to this binding;
        // invalidateAll then marks everything dirty so the first pass binds all parts.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the all-ones starting value with just bit
                // 0x20; the children are invalidated separately below.
                mDirtyFlags = 0x20L;
        }
        inTopTitle.invalidateAll();
        inTopHint.invalidateAll();
        inError.invalidateAll();
        inEmpty.invalidateAll();
        inLoading.invalidateAll();
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own mask first, then each child in turn; the first dirty one returns true at
        // once.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inTopTitle.hasPendingBindings()) {
            return true;
        }
        if (inTopHint.hasPendingBindings()) {
            return true;
        }
        if (inError.hasPendingBindings()) {
            return true;
        }
        if (inEmpty.hasPendingBindings()) {
            return true;
        }
        if (inLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The same owner is passed down to each included binding so all five observe under one
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        inTopTitle.setLifecycleOwner(lifecycleOwner);
        inTopHint.setLifecycleOwner(lifecycleOwner);
        inError.setLifecycleOwner(lifecycleOwner);
        inEmpty.setLifecycleOwner(lifecycleOwner);
        inLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the child binding whose change fired; ids outside 0 to 4 fall through
        // to false. The cases follow the bit order of the flag mapping at the bottom, not the
        // constructor's parameter order.
        switch (localFieldId) {
            case 0 :
                return onChangeInTopHint((com.sunmi.devicemanager.databinding.InTopHintBinding) object, fieldId);
            case 1 :
                return onChangeInEmpty((com.sunmi.devicemanager.databinding.InEmptyBinding) object, fieldId);
            case 2 :
                return onChangeInTopTitle((com.sunmi.devicemanager.databinding.InTopTitleBinding) object, fieldId);
            case 3 :
                return onChangeInLoading((com.sunmi.devicemanager.databinding.InLoadingBinding) object, fieldId);
            case 4 :
                return onChangeInError((com.sunmi.devicemanager.databinding.InErrorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInTopHint(com.sunmi.devicemanager.databinding.InTopHintBinding InTopHint, int fieldId) {
        // Only field id 0 sets the bit and any other id returns false; for example, inTopHint
        // firing with id 0 turns a mask of 0 into 0x1, so hasPendingBindings then returns true.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInEmpty(com.sunmi.devicemanager.databinding.InEmptyBinding InEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInTopTitle(com.sunmi.devicemanager.databinding.InTopTitleBinding InTopTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInLoading(com.sunmi.devicemanager.databinding.InLoadingBinding InLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInError(com.sunmi.devicemanager.databinding.InErrorBinding InError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the mask under the lock lets changes that arrive during this pass
        // set bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs each child's pending bindings in a fixed order: title, hint, error, empty, loading.
        executeBindingsOn(inTopTitle);
        executeBindingsOn(inTopHint);
        executeBindingsOn(inError);
        executeBindingsOn(inEmpty);
        executeBindingsOn(inLoading);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inTopHint
        flag 1 (0x2L): inEmpty
        flag 2 (0x4L): inTopTitle
        flag 3 (0x8L): inLoading
        flag 4 (0x10L): inError
        flag 5 (0x20L): null
    flag mapping end*/
}
