/*
 * Fills ItemDeviceBinding from an inflated item_device row. mapBindings walks the row once into a
 * 15-slot array indexed by sViewsWithIds, and the private constructor routes each slot to the
 * matching superclass field. After that the binding only keeps a single dirty bit: it is set at
 * construction and by invalidateAll, checked by hasPendingBindings, and cleared by executeBindings
 * without any view being touched. setVariable and onFieldChange are no-ops that return fixed
 * values. The flag is only accessed under the instance lock.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.devicemanager.R;

/**
 * No includes, variables or observed fields, so running the bindings only clears the dirty flag.
 */
public class ItemDeviceBindingImpl extends ItemDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no includes, so sIncludes stays null.
        sIncludes = null;
        // Slot 0 is the root LinearLayout and the ids take slots 1 to 14 in layout order, which
        // gives the 15 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        // Slots follow the views' order in the layout, starting at 1 because the root takes 0. The
        // highest slot here, 14, fixes the array size of 15.
        sViewsWithIds.put(R.id.aciv_device_type, 1);
        sViewsWithIds.put(R.id.aciv_device_con, 2);
        sViewsWithIds.put(R.id.tv_device_nike_name, 3);
        sViewsWithIds.put(R.id.tv_device_status, 4);
        sViewsWithIds.put(R.id.tv_device_ip, 5);
        sViewsWithIds.put(R.id.v_v_line_ip_sn, 6);
        sViewsWithIds.put(R.id.tv_device_sn, 7);
        sViewsWithIds.put(R.id.tv_device_add, 8);
        sViewsWithIds.put(R.id.btn_device_setting, 9);
        sViewsWithIds.put(R.id.btn_device_test, 10);
        sViewsWithIds.put(R.id.btn_device_delete, 11);
        sViewsWithIds.put(R.id.btn_device_rest, 12);
        sViewsWithIds.put(R.id.btn_device_feed_page, 13);
        sViewsWithIds.put(R.id.v_h_line, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ItemDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Every slot from 0 to 14 is needed; adding a view id here also means raising this count
        // and extending the super call below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * The super call reads slots in field-name order: bindings[2] (aciv_device_con) goes first as
     * acivDeviceCon, bindings[1] second, and bindings[14] and [6] last as vHLine and vVLineIpSn.
     * Editing the slot map means rechecking every index there.
     */
    private ItemDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing is observed. The slots are read in the superclass
        // parameter order, not in slot order.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[1]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (View) bindings[14]
            , (View) bindings[6]
            );
        // The root is both slot 0 and the root argument, so mboundView0 and root are the same
        // LinearLayout.
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tag is only needed for mapping, so it is cleared once the view is bound.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the only flag bit and queues a rebind, so hasPendingBindings reports true until
     * executeBindings runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // With no observed fields, every change is reported as ignored.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * There are no expressions to evaluate, so executeBindings only consumes the flag. Views keep
     * whatever the adapter last set on them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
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
