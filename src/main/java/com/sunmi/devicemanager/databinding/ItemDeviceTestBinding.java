/*
 * Wraps the one TextView of the item_device_test row so a list adapter can set its text directly.
 * All inflate overloads resolve to DataBindingUtil.inflate with R.layout.item_device_test, and the
 * no-component forms use the default component. ItemDeviceTestBindingImpl finds the TextView and
 * passes it to the constructor, which stores it.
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
import android.widget.TextView;

import com.sunmi.devicemanager.R;

/**
 * Binding for item_device_test: one line naming a terminal found over NSD.
 */
public abstract class ItemDeviceTestBinding extends ViewDataBinding {
  /**
   * Comes from slot 1 of the Impl's array and stays bound to that view for the binding's lifetime.
   */
  @NonNull
  public final TextView textView;

  protected ItemDeviceTestBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  /**
   * Meant for adapters that pass the parent with attachToRoot false, so the row gets its layout
   * params but is not added yet.
   */
  @NonNull
  public static ItemDeviceTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.item_device_test mapping to this binding type.
    return (ItemDeviceTestBinding)DataBindingUtil.<ItemDeviceTestBinding>inflate(inflater, R.layout.item_device_test, root, attachToRoot, bindingComponent);
  }

  /**
   * Without a parent the root's own layout params from the XML cannot be resolved against one.
   */
  @NonNull
  public static ItemDeviceTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (ItemDeviceTestBinding)DataBindingUtil.<ItemDeviceTestBinding>inflate(inflater, R.layout.item_device_test, null, false, bindingComponent);
  }

  /**
   * Wraps a row view that was created elsewhere, reusing it rather than inflating a new one.
   */
  public static ItemDeviceTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemDeviceTestBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated item_device_test layout.
    return (ItemDeviceTestBinding)bind(bindingComponent, view, R.layout.item_device_test);
  }
}
