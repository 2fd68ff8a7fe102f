/*
 * Concrete binding for the manual serial settings dialog: a NestedScrollView root holds a
 * LinearLayout with five included rows, and a second LinearLayout, llAdvancedSet, holds four more.
 * The constructor maps twelve slots, passes nine child bindings and llAdvancedSet to the abstract
 * parent, clears the mapping tags and forces a first pass. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings all fan out to the nine children in one fixed order.
 * onFieldChange sets one of nine dirty bits, 0x1 to 0x100, under this object's lock.
 */
package com.sunmi.devicemanager.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.sunmi.devicemanager.R;

public class DialogManualSerialSettingBindingImpl extends DialogManualSerialSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve slots: 0 is the root scroll view, 1 the inner LinearLayout, 2 llAdvancedSet, and
        // 3 to 11 the included rows.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Includes placed under view 2: slots 8 to 11, four in_item_one_line rows.
        sIncludes.setIncludes(2, 
            new String[] {"in_item_one_line", "in_item_one_line", "in_item_one_line", "in_item_one_line"},
            new int[] {8, 9, 10, 11},
            new int[] {R.layout.in_item_one_line, R.layout.in_item_one_line, R.layout.in_item_one_line, R.layout.in_item_one_line});
        // Includes placed under view 1: slot 3 is the in_input row, and slots 4 to 7 are
        // in_item_one_line rows.
        sIncludes.setIncludes(1, 
            new String[] {"in_input", "in_item_one_line", "in_item_one_line", "in_item_one_line", "in_item_one_line"},
            new int[] {3, 4, 5, 6, 7},
            new int[] {R.layout.in_input, R.layout.in_item_one_line, R.layout.in_item_one_line, R.layout.in_item_one_line, R.layout.in_item_one_line});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.support.v4.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public DialogManualSerialSettingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the twelve slots before the private constructor
        // reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DialogManualSerialSettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's parameter order: inAdvancedSet 7, inBaudrate 4, inDataBit 9,
        // inLongConnect 6, inNickname 3, inParity 11, inPath 8, inPrinterPager 5, inStopBit 10 and
        // llAdvancedSet 2. So nickname, baudrate, printer pager, long connect and advanced set are
        // included under view 1, and path, data bit, stop bit and parity under llAdvancedSet.
        super(bindingComponent, root, 9
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[7]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[4]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[9]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[6]
            , (com.sunmi.devicemanager.databinding.InInputBinding) bindings[3]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[11]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[8]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[5]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            );
        // llAdvancedSet is assigned by the parent constructor, so its mapping tag can be cleared
        // here along with those of the two private views.
        this.llAdvancedSet.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Marks root as belonging to this binding so a later bind on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is 1 << 9, one bit above the nine row bits 0x1 to 0x100; assigning it
                // drops earlier row bits and the all-ones starting value.
                mDirtyFlags = 0x200L;
        }
        // Each child is also fully invalidated so the next pass refreshes every row, not just this
        // binding.
        inNickname.invalidateAll();
        inBaudrate.invalidateAll();
        inPrinterPager.invalidateAll();
        inLongConnect.invalidateAll();
        inAdvancedSet.invalidateAll();
        inPath.invalidateAll();
        inDataBit.invalidateAll();
        inStopBit.invalidateAll();
        inParity.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are asked only when this binding's own flags are clear, in the same fixed order
        // used elsewhere, stopping at the first with pending work.
        if (inNickname.hasPendingBindings()) {
            return true;
        }
        if (inBaudrate.hasPendingBindings()) {
            return true;
        }
        if (inPrinterPager.hasPendingBindings()) {
            return true;
        }
        if (inLongConnect.hasPendingBindings()) {
            return true;
        }
        if (inAdvancedSet.hasPendingBindings()) {
            return true;
        }
        if (inPath.hasPendingBindings()) {
            return true;
        }
        if (inDataBit.hasPendingBindings()) {
            return true;
        }
        if (inStopBit.hasPendingBindings()) {
            return true;
        }
        if (inParity.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Every child gets the same owner so values it observes follow this dialog's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        inNickname.setLifecycleOwner(lifecycleOwner);
        inBaudrate.setLifecycleOwner(lifecycleOwner);
        inPrinterPager.setLifecycleOwner(lifecycleOwner);
        inLongConnect.setLifecycleOwner(lifecycleOwner);
        inAdvancedSet.setLifecycleOwner(lifecycleOwner);
        inPath.setLifecycleOwner(lifecycleOwner);
        inDataBit.setLifecycleOwner(lifecycleOwner);
        inStopBit.setLifecycleOwner(lifecycleOwner);
        inParity.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Both arguments are ignored; the result is true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids map to rows as 0 baudrate, 1 data bit, 2 parity, 3 path, 4 nickname, 5
        // advanced set, 6 printer pager, 7 long connect, 8 stop bit. Each row's bit is 1 << id, so
        // stop bit uses 0x100. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeInBaudrate((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 1 :
                return onChangeInDataBit((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 2 :
                return onChangeInParity((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 3 :
                return onChangeInPath((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 4 :
                return onChangeInNickname((com.sunmi.devicemanager.databinding.InInputBinding) object, fieldId);
            case 5 :
                return onChangeInAdvancedSet((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 6 :
                return onChangeInPrinterPager((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 7 :
                return onChangeInLongConnect((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 8 :
                return onChangeInStopBit((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInBaudrate(com.sunmi.devicemanager.databinding.InItemOneLineBinding InBaudrate, int fieldId) {
        // Only fieldId 0 counts: it ORs in 0x1 and returns true, while other field ids leave the
        // flags alone and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInDataBit(com.sunmi.devicemanager.databinding.InItemOneLineBinding InDataBit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInParity(com.sunmi.devicemanager.databinding.InItemOneLineBinding InParity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPath(com.sunmi.devicemanager.databinding.InItemOneLineBinding InPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInNickname(com.sunmi.devicemanager.databinding.InInputBinding InNickname, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInAdvancedSet(com.sunmi.devicemanager.databinding.InItemOneLineBinding InAdvancedSet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPrinterPager(com.sunmi.devicemanager.databinding.InItemOneLineBinding InPrinterPager, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInLongConnect(com.sunmi.devicemanager.databinding.InItemOneLineBinding InLongConnect, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInStopBit(com.sunmi.devicemanager.databinding.InItemOneLineBinding InStopBit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset share the lock, so bits set while the children run are kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Children run in the fixed order nickname, baudrate, printer pager, long connect,
        // advanced set, path, data bit, stop bit, parity.
        executeBindingsOn(inNickname);
        executeBindingsOn(inBaudrate);
        executeBindingsOn(inPrinterPager);
        executeBindingsOn(inLongConnect);
        executeBindingsOn(inAdvancedSet);
        executeBindingsOn(inPath);
        executeBindingsOn(inDataBit);
        executeBindingsOn(inStopBit);
        executeBindingsOn(inParity);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
