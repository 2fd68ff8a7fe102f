/*
 * Gives typed access to the ten included sub-layouts of the add-to-my-device dialog layout and
 * creates instances of it. Every static inflate and bind method ends in DataBindingUtil.inflate or
 * ViewDataBinding.bind with R.layout.dialog_add_to_my_device, and casts the result to this type.
 * The constructor stores each included binding and registers it as contained, so the outer binding
 * can drive the inner ones. Nine fields use the one-line item binding; inNickname uses the input
 * binding.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.devicemanager.R;

/**
 * Abstract, so callers work only with the fields and factory methods;
 * DialogAddToMyDeviceBindingImpl supplies invalidation, change tracking and execution.
 */
public abstract class DialogAddToMyDeviceBinding extends ViewDataBinding {
  @NonNull
  public final InItemOneLineBinding inIp;

  @NonNull
  public final InItemOneLineBinding inLongConnect;

  @NonNull
  public final InItemOneLineBinding inName;

  @NonNull
  public final InInputBinding inNickname;

  @NonNull
  public final InItemOneLineBinding inPrinterMode;

  @NonNull
  public final InItemOneLineBinding inPrinterOffset;

  @NonNull
  public final InItemOneLineBinding inPrinterPager;

  @NonNull
  public final InItemOneLineBinding inPrinterSpeed;

  @NonNull
  public final InItemOneLineBinding inPrinterType;

  @NonNull
  public final InItemOneLineBinding inSn;

  /**
   * _localFieldCount is the number of observable slots the base class tracks; the subclass passes
   * 10, one for each included binding.
   */
  protected DialogAddToMyDeviceBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, InItemOneLineBinding inIp, InItemOneLineBinding inLongConnect,
      InItemOneLineBinding inName, InInputBinding inNickname, InItemOneLineBinding inPrinterMode,
      InItemOneLineBinding inPrinterOffset, InItemOneLineBinding inPrinterPager,
      InItemOneLineBinding inPrinterSpeed, InItemOneLineBinding inPrinterType,
      InItemOneLineBinding inSn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inIp = inIp;
    // Each setContainedBinding call comes right after its assignment, so that child is tied to
    // this binding as its container and is refreshed through this binding's rebind cycle.
    setContainedBinding(this.inIp);
    this.inLongConnect = inLongConnect;
    setContainedBinding(this.inLongConnect);
    this.inName = inName;
    setContainedBinding(this.inName);
    this.inNickname = inNickname;
    setContainedBinding(this.inNickname);
    this.inPrinterMode = inPrinterMode;
    setContainedBinding(this.inPrinterMode);
    this.inPrinterOffset = inPrinterOffset;
    setContainedBinding(this.inPrinterOffset);
    this.inPrinterPager = inPrinterPager;
    setContainedBinding(this.inPrinterPager);
    this.inPrinterSpeed = inPrinterSpeed;
    setContainedBinding(this.inPrinterSpeed);
    this.inPrinterType = inPrinterType;
    setContainedBinding(this.inPrinterType);
    this.inSn = inSn;
    setContainedBinding(this.inSn);
  }

  @NonNull
  public static DialogAddToMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent; when attachToRoot is false, root still
    // supplies layout parameters without the view being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAddToMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent _bindingComponent) {
    return (DialogAddToMyDeviceBinding)DataBindingUtil.<DialogAddToMyDeviceBinding>inflate(inflater, R.layout.dialog_add_to_my_device, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static DialogAddToMyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAddToMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent _bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached and
    // gets no layout parameters from a parent.
    return (DialogAddToMyDeviceBinding)DataBindingUtil.<DialogAddToMyDeviceBinding>inflate(inflater, R.layout.dialog_add_to_my_device, null, false, _bindingComponent);
  }

  public static DialogAddToMyDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogAddToMyDeviceBinding bind(@NonNull View view,
      @Nullable DataBindingComponent _bindingComponent) {
    // The view must be the root of dialog_add_to_my_device for the cast to this type to hold.
    return (DialogAddToMyDeviceBinding)bind(_bindingComponent, view, R.layout.dialog_add_to_my_device);
  }
}
