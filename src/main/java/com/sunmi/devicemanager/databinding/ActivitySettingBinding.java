/*
 * Gives typed access to the three tab TextViews of activity_setting, and offers the static ways to
 * get a binding for that layout. Each inflate or bind overload that lacks a DataBindingComponent
 * fills in DataBindingUtil's default and delegates to the full overload. The full overload passes
 * R.layout.activity_setting to DataBindingUtil, which builds the concrete subclass. That subclass
 * finds and casts the views and hands them to the protected constructor. inflate builds a new view
 * tree, while bind wraps a tree that already exists.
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
 * Binding for activity_setting: the printer, label printer and remote device tabs. The fragment
 * container fl_content is reached by its id and has no field.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvLabelPrint;

  /**
   * The fields are in name order, which differs from the order of the views in the layout. The
   * subclass reorders its slots to match.
   */
  @NonNull
  public final TextView tvPrint;

  @NonNull
  public final TextView tvRemoteDevice;

  /**
   * The views arrive already cast, in the order label print, print, remote device.
   * _localFieldCount tells the base class how many observed objects to track.
   */
  protected ActivitySettingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvLabelPrint, TextView tvPrint, TextView tvRemoteDevice) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLabelPrint = tvLabelPrint;
    this.tvPrint = tvPrint;
    this.tvRemoteDevice = tvRemoteDevice;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component, which stays null unless the app has set one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.activity_setting mapping to this binding type.
    return (ActivitySettingBinding)DataBindingUtil.<ActivitySettingBinding>inflate(inflater, R.layout.activity_setting, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes the same default component, then goes to the parentless form below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (ActivitySettingBinding)DataBindingUtil.<ActivitySettingBinding>inflate(inflater, R.layout.activity_setting, null, false, bindingComponent);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    // Wraps a view tree that already exists instead of inflating a new one, again with the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySettingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_setting layout.
    return (ActivitySettingBinding)bind(bindingComponent, view, R.layout.activity_setting);
  }
}
