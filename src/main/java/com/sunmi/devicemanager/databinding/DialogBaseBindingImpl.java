/*
 * Builds the dialog_base binding by mapping id-tagged views of the inflated tree into fixed slots
 * and passing them to the superclass. There are no includes and no observed fields, so the dirty
 * flag only records whether a full invalidation is pending. executeBindings clears that flag and
 * sets nothing on the views.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sunmi.devicemanager.R;

public class DialogBaseBindingImpl extends DialogBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to one slot of the bindings array; for example dialog_hint_title goes to
        // slot 1, which the constructor passes as dialogHintTitle. Slot 0 is kept for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_hint_title, 1);
        sViewsWithIds.put(R.id.dialog_hint_top_line, 2);
        sViewsWithIds.put(R.id.ll_dialog_content, 3);
        sViewsWithIds.put(R.id.v_h_space, 4);
        sViewsWithIds.put(R.id.dialog_hint_event_line, 5);
        sViewsWithIds.put(R.id.dialog_hint_event_ll, 6);
        sViewsWithIds.put(R.id.dialog_hint_negative_tv, 7);
        sViewsWithIds.put(R.id.dialog_hint_line_vv, 8);
        sViewsWithIds.put(R.id.dialog_hint_positive_tv, 9);
    }
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;
    private long mDirtyFlags = -1L;
    public DialogBaseBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogBaseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so dialogHintEventLine
        // is slot 5 and llDialogContent is slot 3.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // The root's tag is cleared first, and the root is then tagged with this binding, so bind
        // on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no field is observed.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no local field is observed, so every change reports
        // false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are cleared under the lock; no view update follows.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and keeps nothing.
        return true;
    }
}
