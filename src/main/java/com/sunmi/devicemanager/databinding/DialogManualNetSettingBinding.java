/*
 * Declares the public type for the manual network settings dialog: five child bindings (three
 * InInputBinding and two InItemOneLineBinding) plus static factories that inflate or bind the
 * dialog_manual_net_setting layout. The constructor stores each child and registers it as
 * contained, so the child's rebind requests go through this binding. A subclass supplies the
 * children from a mapped view tree.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DialogManualNetSettingBinding extends ViewDataBinding {
    @NonNull
    public final InInputBinding inIp;
    @NonNull
    public final InItemOneLineBinding inLongConnect;
    @NonNull
    public final InInputBinding inNickname;
    @NonNull
    public final InInputBinding inPort;
    @NonNull
    public final InItemOneLineBinding inPrinterPager;
    protected DialogManualNetSettingBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , InInputBinding inIp
        , InItemOneLineBinding inLongConnect
        , InInputBinding inNickname
        , InInputBinding inPort
        , InItemOneLineBinding inPrinterPager
    ) {
        // localFieldCount sizes the base class's table of observed local fields.
        super(bindingComponent, root, localFieldCount);
        this.inIp = inIp;
        // Each child is linked right after assignment, before any binding pass can run.
        setContainedBinding(this.inIp);
        this.inLongConnect = inLongConnect;
        setContainedBinding(this.inLongConnect);
        this.inNickname = inNickname;
        setContainedBinding(this.inNickname);
        this.inPort = inPort;
        setContainedBinding(this.inPort);
        this.inPrinterPager = inPrinterPager;
        setContainedBinding(this.inPrinterPager);
    }
    @NonNull
    public static DialogManualNetSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogManualNetSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds because this layout resolves to this binding type; with attachToRoot true
        // the root is added to the given parent.
        return (DialogManualNetSettingBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.sunmi.devicemanager.R.layout.dialog_manual_net_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogManualNetSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogManualNetSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent and attachToRoot false, so the caller must attach the returned root itself.
        return (DialogManualNetSettingBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.sunmi.devicemanager.R.layout.dialog_manual_net_setting, null, false, bindingComponent);
    }
    public static DialogManualNetSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogManualNetSettingBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Binds a view already inflated from dialog_manual_net_setting instead of inflating a new
        // one.
        return (DialogManualNetSettingBinding)bind(bindingComponent, view, com.sunmi.devicemanager.R.layout.dialog_manual_net_setting);
    }}
