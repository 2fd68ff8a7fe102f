/*
 * Implements the add-to-my-device dialog binding by mapping the inflated view tree into ten
 * included child bindings. It forwards invalidation, pending checks, the lifecycle owner and
 * execution to each child. Its state is mDirtyFlags, a bit set guarded by synchronized(this): bits
 * 0x1 through 0x200 mark a change in one child, and 0x400 marks a full invalidation. Child changes
 * arrive in onFieldChange, which sets that slot's bit. executeBindings takes and clears the flags,
 * then runs every child's pending bindings in a fixed order.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class DialogAddToMyDeviceBindingImpl extends DialogAddToMyDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: slot 0 is the root and slots 1 to 10 are the includes, matched by position
        // in the arrays below; for example the fourth entry, in_input, lands in slot 4 and becomes
        // inNickname.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"in_item_one_line", "in_item_one_line", "in_item_one_line", "in_input", "in_item_one_line", "in_item_one_line", "in_item_one_line", "in_item_one_line", "in_item_one_line", "in_item_one_line"},
            new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
            new int[] {com.sunmi.devicemanager.R.layout.in_item_one_line, com.sunmi.devicemanager.R.layout.in_item_one_line,
                com.sunmi.devicemanager.R.layout.in_item_one_line, com.sunmi.devicemanager.R.layout.in_input,
                com.sunmi.devicemanager.R.layout.in_item_one_line, com.sunmi.devicemanager.R.layout.in_item_one_line,
                com.sunmi.devicemanager.R.layout.in_item_one_line, com.sunmi.devicemanager.R.layout.in_item_one_line,
                com.sunmi.devicemanager.R.layout.in_item_one_line, com.sunmi.devicemanager.R.layout.in_item_one_line});
        // No plain views with ids are mapped; every slot past the root comes from an include.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts with all bits set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value with 0x400.
     */
    private long mDirtyFlags = -1L;
    public DialogAddToMyDeviceBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root using 11 slots and the include table, and produces the array
        // that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogAddToMyDeviceBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: inIp is slot 2, inName
        // slot 1, inSn slot 3. The 10 sets how many observable local fields the base class tracks.
        super(bindingComponent, root, 10
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[2]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[7]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[1]
            , (com.sunmi.devicemanager.databinding.InInputBinding) bindings[4]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[9]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[10]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[5]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[6]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[8]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag and then tags the root with this binding, so a later bind on the
        // same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so the rows are bound without the
        // caller asking.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x400 is 1 shifted left by 10, above the ten per-child
                // bits, and it replaces any bits already set.
                mDirtyFlags = 0x400L;
        }
        // Children are invalidated after the lock is released, so their own invalidation does not
        // run while this binding's monitor is held.
        inName.invalidateAll();
        inIp.invalidateAll();
        inSn.invalidateAll();
        inNickname.invalidateAll();
        inPrinterPager.invalidateAll();
        inPrinterSpeed.invalidateAll();
        inLongConnect.invalidateAll();
        inPrinterType.invalidateAll();
        inPrinterMode.invalidateAll();
        inPrinterOffset.invalidateAll();
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own flags first, then each child in turn, and returns on the first
        // one with work; it returns false only when all eleven are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inName.hasPendingBindings()) {
            return true;
        }
        if (inIp.hasPendingBindings()) {
            return true;
        }
        if (inSn.hasPendingBindings()) {
            return true;
        }
        if (inNickname.hasPendingBindings()) {
            return true;
        }
        if (inPrinterPager.hasPendingBindings()) {
            return true;
        }
        if (inPrinterSpeed.hasPendingBindings()) {
            return true;
        }
        if (inLongConnect.hasPendingBindings()) {
            return true;
        }
        if (inPrinterType.hasPendingBindings()) {
            return true;
        }
        if (inPrinterMode.hasPendingBindings()) {
            return true;
        }
        if (inPrinterOffset.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each child gets the same owner, so observations inside the included rows follow this
        // binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        inName.setLifecycleOwner(lifecycleOwner);
        inIp.setLifecycleOwner(lifecycleOwner);
        inSn.setLifecycleOwner(lifecycleOwner);
        inNickname.setLifecycleOwner(lifecycleOwner);
        inPrinterPager.setLifecycleOwner(lifecycleOwner);
        inPrinterSpeed.setLifecycleOwner(lifecycleOwner);
        inLongConnect.setLifecycleOwner(lifecycleOwner);
        inPrinterType.setLifecycleOwner(lifecycleOwner);
        inPrinterMode.setLifecycleOwner(lifecycleOwner);
        inPrinterOffset.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the base class slot numbering, not the bindings array: 0 is inIp, 1
        // inPrinterMode, 2 inNickname, up to 9 for inPrinterOffset. Any other id is ignored and
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeInIp((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 1 :
                return onChangeInPrinterMode((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 2 :
                return onChangeInNickname((com.sunmi.devicemanager.databinding.InInputBinding) object, fieldId);
            case 3 :
                return onChangeInName((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 4 :
                return onChangeInPrinterType((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 5 :
                return onChangeInPrinterPager((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 6 :
                return onChangeInPrinterSpeed((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 7 :
                return onChangeInSn((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 8 :
                return onChangeInLongConnect((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 9 :
                return onChangeInPrinterOffset((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInIp(InItemOneLineBinding InIp, int fieldId) {
        // Only fieldId 0 counts. It sets bit 1 shifted left by the slot number, here 0x1, and
        // returning true lets the base class request a rebind; any other fieldId returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPrinterMode(InItemOneLineBinding InPrinterMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInNickname(InInputBinding InNickname, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInName(InItemOneLineBinding InName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPrinterType(InItemOneLineBinding InPrinterType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPrinterPager(InItemOneLineBinding InPrinterPager, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Slot 5 maps to 0x20, which is 1 shifted left by 5; every handler follows
                    // this pattern with its own bit.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPrinterSpeed(InItemOneLineBinding InPrinterSpeed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInSn(InItemOneLineBinding InSn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInLongConnect(InItemOneLineBinding InLongConnect, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPrinterOffset(InItemOneLineBinding InPrinterOffset, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during execution sets fresh bits
        // and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs every child's pending bindings whichever bits were set, in the same order
        // invalidateAll uses.
        executeBindingsOn(inName);
        executeBindingsOn(inIp);
        executeBindingsOn(inSn);
        executeBindingsOn(inNickname);
        executeBindingsOn(inPrinterPager);
        executeBindingsOn(inPrinterSpeed);
        executeBindingsOn(inLongConnect);
        executeBindingsOn(inPrinterType);
        executeBindingsOn(inPrinterMode);
        executeBindingsOn(inPrinterOffset);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and keeps nothing; no field of this class holds a variable.
        return true;
    }
}
