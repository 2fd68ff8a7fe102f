/*
 * Gives typed access to the list view of activity_nsd. The inflate overloads all end in
 * DataBindingUtil.inflate with the layout id and fill in the default component when none is given.
 * bind wraps a view that was already inflated.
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
import android.widget.ListView;

import com.sunmi.devicemanager.R;

/**
 * Binding for activity_nsd: the list of terminals found over NSD.
 */
public abstract class ActivityNsdBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and final, so callers can keep the reference.
   */
  @NonNull
  public final ListView lvList;

  /**
   * The field count goes through to ViewDataBinding, which sizes its observed-field storage from
   * it.
   */
  protected ActivityNsdBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ListView lvList) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    this.lvList = lvList;
  }

  /**
   * With attachToRoot true the view is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityNsdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNsdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.activity_nsd mapping to this binding type.
    return (ActivityNsdBinding)DataBindingUtil.<ActivityNsdBinding>inflate(inflater, R.layout.activity_nsd, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityNsdBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNsdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (ActivityNsdBinding)DataBindingUtil.<ActivityNsdBinding>inflate(inflater, R.layout.activity_nsd, null, false, bindingComponent);
  }

  /**
   * Uses the default component, as the one-argument inflate does.
   */
  public static ActivityNsdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNsdBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_nsd layout.
    return (ActivityNsdBinding)bind(bindingComponent, view, R.layout.activity_nsd);
  }
}
