/*
 * Gives typed access to the hint TextView of in_loading and offers the static ways to inflate or
 * bind that layout. Overloads without a DataBindingComponent take DataBindingUtil's default and
 * delegate to the full form, which passes R.layout.in_loading to DataBindingUtil. The concrete
 * subclass then finds tv_hint and passes it to the protected constructor. inflate produces a new
 * view tree, while bind wraps one that already exists.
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
 * Binding for in_loading: a progress indicator with a hint text.
 */
public abstract class InLoadingBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvHint;

  /**
   * The hint view arrives already cast. _localFieldCount tells the base class how many observed
   * objects to track.
   */
  protected InLoadingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvHint) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    // Assigned once, so tvHint refers to the same view for the life of the binding.
    this.tvHint = tvHint;
  }

  @NonNull
  public static InLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component, which is null unless the app set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.in_loading mapping to this binding type.
    return (InLoadingBinding)DataBindingUtil.<InLoadingBinding>inflate(inflater, R.layout.in_loading, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same default component, then the parentless form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (InLoadingBinding)DataBindingUtil.<InLoadingBinding>inflate(inflater, R.layout.in_loading, null, false, bindingComponent);
  }

  public static InLoadingBinding bind(@NonNull View view) {
    // Wraps an existing in_loading root with the default component instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InLoadingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated in_loading layout.
    return (InLoadingBinding)bind(bindingComponent, view, R.layout.in_loading);
  }
}
