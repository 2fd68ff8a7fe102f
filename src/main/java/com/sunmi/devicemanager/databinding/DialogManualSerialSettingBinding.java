/*
 * Declares the public type for the manual serial settings dialog: nine child bindings (one
 * InInputBinding and eight InItemOneLineBinding) plus a plain LinearLayout, with static factories
 * that inflate or bind the dialog_manual_serial_setting layout. The constructor stores each child
 * and registers it as contained, so its rebind requests go through this binding; the LinearLayout
 * is only stored. A subclass supplies the values from a mapped view tree.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class DialogManualSerialSettingBinding extends ViewDataBinding {
    @NonNull
    public final InItemOneLineBinding inAdvancedSet;
    @NonNull
    public final InItemOneLineBinding inBaudrate;
    @NonNull
    public final InItemOneLineBinding inDataBit;
    @NonNull
    public final InItemOneLineBinding inLongConnect;
    @NonNull
    public final InInputBinding inNickname;
    @NonNull
    public final InItemOneLineBinding inParity;
    @NonNull
    public final InItemOneLineBinding inPath;
    @NonNull
    public final InItemOneLineBinding inPrinterPager;
    @NonNull
    public final InItemOneLineBinding inStopBit;
    /**
     * A plain view reference rather than a child binding, so it is stored but never passed to
     * setContainedBinding.
     */
    @NonNull
    public final LinearLayout llAdvancedSet;
    protected DialogManualSerialSettingBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , InItemOneLineBinding inAdvancedSet
        , InItemOneLineBinding inBaudrate
        , InItemOneLineBinding inDataBit
        , InItemOneLineBinding inLongConnect
        , InInputBinding inNickname
        , InItemOneLineBinding inParity
        , InItemOneLineBinding inPath
        , InItemOneLineBinding inPrinterPager
        , InItemOneLineBinding inStopBit
        , LinearLayout llAdvancedSet
    ) {
        // localFieldCount sizes the base class's table of observed local fields.
        super(bindingComponent, root, localFieldCount);
        this.inAdvancedSet = inAdvancedSet;
        // Each child is linked as soon as it is assigned, in parameter order, so its rebind
        // requests route through this binding before any pass.
        setContainedBinding(this.inAdvancedSet);
        this.inBaudrate = inBaudrate;
        setContainedBinding(this.inBaudrate);
        this.inDataBit = inDataBit;
        setContainedBinding(this.inDataBit);
        this.inLongConnect = inLongConnect;
        setContainedBinding(this.inLongConnect);
        this.inNickname = inNickname;
        setContainedBinding(this.inNickname);
        this.inParity = inParity;
        setContainedBinding(this.inParity);
        this.inPath = inPath;
        setContainedBinding(this.inPath);
        this.inPrinterPager = inPrinterPager;
        setContainedBinding(this.inPrinterPager);
        this.inStopBit = inStopBit;
        setContainedBinding(this.inStopBit);
        this.llAdvancedSet = llAdvancedSet;
    }
    @NonNull
    public static DialogManualSerialSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogManualSerialSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds because this layout resolves to this binding type; with attachToRoot true
        // the root is added to the given parent.
        return (DialogManualSerialSettingBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.sunmi.devicemanager.R.layout.dialog_manual_serial_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogManualSerialSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogManualSerialSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes no parent and attachToRoot false, so the caller attaches the returned root.
        return (DialogManualSerialSettingBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.sunmi.devicemanager.R.layout.dialog_manual_serial_setting, null, false, bindingComponent);
    }
    public static DialogManualSerialSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogManualSerialSettingBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from dialog_manual_serial_setting instead of creating a
        // new one.
        return (DialogManualSerialSettingBinding)bind(bindingComponent, view, com.sunmi.devicemanager.R.layout.dialog_manual_serial_setting);
    }}
