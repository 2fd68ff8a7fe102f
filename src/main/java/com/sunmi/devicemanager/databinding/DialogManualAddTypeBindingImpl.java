/*
 * Binds a dialog whose root LinearLayout contains two includes of the same in_add_type_selector
 * layout, each driven by its own child binding. The constructor maps the view tree into three
 * slots, hands the two child bindings to the base class, clears the root's mapping tag and forces
 * a first pass. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * forward to both children, inSerial before inNet. onFieldChange records which child reported a
 * change as a bit in mDirtyFlags, which the methods touch only while holding this object's lock.
 */
package com.sunmi.devicemanager.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.sunmi.devicemanager.R;

public class DialogManualAddTypeBindingImpl extends DialogManualAddTypeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root view, and slots 1 and 2 are the two includes placed under it.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"in_add_type_selector", "in_add_type_selector"},
            new int[] {1, 2},
            new int[] {R.layout.in_add_type_selector, R.layout.in_add_type_selector});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogManualAddTypeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a three-element array by slot number before the
        // private constructor reads it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogManualAddTypeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves bits 0x1 and 0x2 for the children; slots 2 and 1 go to the
        // base in its own parameter order.
        super(bindingComponent, root, 2
            , (com.sunmi.devicemanager.databinding.InAddTypeSelectorBinding) bindings[2]
            , (com.sunmi.devicemanager.databinding.InAddTypeSelectorBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is 1 << 2, the bit above both child bits; it replaces whatever was set,
                // including the all-ones starting value.
                mDirtyFlags = 0x4L;
        }
        inSerial.invalidateAll();
        inNet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inSerial.hasPendingBindings()) {
            return true;
        }
        if (inNet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        inSerial.setLifecycleOwner(lifecycleOwner);
        inNet.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInSerial((com.sunmi.devicemanager.databinding.InAddTypeSelectorBinding) object, fieldId);
            case 1 :
                return onChangeInNet((com.sunmi.devicemanager.databinding.InAddTypeSelectorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInSerial(com.sunmi.devicemanager.databinding.InAddTypeSelectorBinding InSerial, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only fieldId 0 sets the first child's bit 0x1; returning true asks for a
                    // rebind, while other field ids change nothing.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInNet(com.sunmi.devicemanager.databinding.InAddTypeSelectorBinding InNet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked block means a change reported while the
            // children run sets fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(inSerial);
        executeBindingsOn(inNet);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
