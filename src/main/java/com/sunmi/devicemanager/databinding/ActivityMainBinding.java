/*
 * Gives typed access to the three buttons of activity_main. Every inflate overload ends in
 * DataBindingUtil.inflate with the layout id, which builds the concrete binding. The overloads
 * without a component pass the default one. bind attaches a binding to a view that is already
 * inflated.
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
import android.widget.Button;

import com.sunmi.devicemanager.R;

/**
 * Binding for activity_main: the buttons that start and stop the device service and open the NSD
 * discovery screen. The settings button calls onIntoSetting from the layout and has no field.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Set in the constructor and final, so the reference stays valid for the binding's life.
   */
  @NonNull
  public final Button btnNsdDiscovery;

  @NonNull
  public final Button btnStartService;

  @NonNull
  public final Button btnStopService;

  /**
   * _localFieldCount goes through to ViewDataBinding, which sizes its observed-field storage from
   * it.
   */
  protected ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button btnNsdDiscovery, Button btnStartService, Button btnStopService) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNsdDiscovery = btnNsdDiscovery;
    this.btnStartService = btnStartService;
    this.btnStopService = btnStopService;
  }

  /**
   * With attachToRoot true the view is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.activity_main mapping to this binding type.
    return (ActivityMainBinding)DataBindingUtil.<ActivityMainBinding>inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
  }

  /**
   * Delegates to the two-argument form, which inflates without a parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (ActivityMainBinding)DataBindingUtil.<ActivityMainBinding>inflate(inflater, R.layout.activity_main, null, false, bindingComponent);
  }

  /**
   * Uses the default component, as the one-argument inflate does.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMainBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_main layout.
    return (ActivityMainBinding)bind(bindingComponent, view, R.layout.activity_main);
  }
}
