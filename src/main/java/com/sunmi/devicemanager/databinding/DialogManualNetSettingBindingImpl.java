/*
 * Concrete binding for the manual network settings dialog: it maps a root LinearLayout and five
 * included rows into six slots and passes the rows to the abstract parent. It keeps one dirty bit
 * per row plus one for a full rebind. Every lifecycle call here fans out to the five children in
 * the same order: nickname, ip, port, printer pager, long connect. onFieldChange routes a row's
 * change to that row's bit, and executeBindings clears the bits under the lock before running each
 * child's pending bindings.
 */
package com.sunmi.devicemanager.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.sunmi.devicemanager.R;

public class DialogManualNetSettingBindingImpl extends DialogManualNetSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; slots 1 to 5 are the includes under it, three in_input rows followed
        // by two in_item_one_line rows.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"in_input", "in_input", "in_input", "in_item_one_line", "in_item_one_line"},
            new int[] {1, 2, 3, 4, 5},
            new int[] {R.layout.in_input, R.layout.in_input, R.layout.in_input, R.layout.in_item_one_line, R.layout.in_item_one_line});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogManualNetSettingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are filled by walking root once before the private constructor runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogManualNetSettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the parent's parameter order: inIp gets slot 2, inLongConnect 5, inNickname
        // 1, inPort 3 and inPrinterPager 4. So the three input rows are nickname, ip and port, and
        // the two one-line rows are printer pager and long connect.
        super(bindingComponent, root, 5
            , (com.sunmi.devicemanager.databinding.InInputBinding) bindings[2]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[5]
            , (com.sunmi.devicemanager.databinding.InInputBinding) bindings[1]
            , (com.sunmi.devicemanager.databinding.InInputBinding) bindings[3]
            , (com.sunmi.devicemanager.databinding.InItemOneLineBinding) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used to locate this view during mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is 1 << 5, one bit above the row bits 0x1 to 0x10; assigning it drops any
                // earlier row bits and the all-ones starting value.
                mDirtyFlags = 0x20L;
        }
        inNickname.invalidateAll();
        inIp.invalidateAll();
        inPort.invalidateAll();
        inPrinterPager.invalidateAll();
        inLongConnect.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first, and children are asked only when none are set, stopping
            // at the first with pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inNickname.hasPendingBindings()) {
            return true;
        }
        if (inIp.hasPendingBindings()) {
            return true;
        }
        if (inPort.hasPendingBindings()) {
            return true;
        }
        if (inPrinterPager.hasPendingBindings()) {
            return true;
        }
        if (inLongConnect.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Children get the same owner so values they observe follow this dialog's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        inNickname.setLifecycleOwner(lifecycleOwner);
        inIp.setLifecycleOwner(lifecycleOwner);
        inPort.setLifecycleOwner(lifecycleOwner);
        inPrinterPager.setLifecycleOwner(lifecycleOwner);
        inLongConnect.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and returns true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 to 4 are ip, nickname, port, printer pager and long connect, with bits 0x1,
        // 0x2, 0x4, 0x8 and 0x10; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeInIp((com.sunmi.devicemanager.databinding.InInputBinding) object, fieldId);
            case 1 :
                return onChangeInNickname((com.sunmi.devicemanager.databinding.InInputBinding) object, fieldId);
            case 2 :
                return onChangeInPort((com.sunmi.devicemanager.databinding.InInputBinding) object, fieldId);
            case 3 :
                return onChangeInPrinterPager((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
            case 4 :
                return onChangeInLongConnect((com.sunmi.devicemanager.databinding.InItemOneLineBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInIp(com.sunmi.devicemanager.databinding.InInputBinding InIp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only fieldId 0 marks a change; for example, fieldId 0 ORs in 0x1 and returns
                    // true, while any other fieldId returns false.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInNickname(com.sunmi.devicemanager.databinding.InInputBinding InNickname, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPort(com.sunmi.devicemanager.databinding.InInputBinding InPort, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInPrinterPager(com.sunmi.devicemanager.databinding.InItemOneLineBinding InPrinterPager, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInLongConnect(com.sunmi.devicemanager.databinding.InItemOneLineBinding InLongConnect, int fieldId) {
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
        synchronized(this) {
            // Snapshot and reset share one locked block, so bits set while the children run
            // survive to the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(inNickname);
        executeBindingsOn(inIp);
        executeBindingsOn(inPort);
        executeBindingsOn(inPrinterPager);
        executeBindingsOn(inLongConnect);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
