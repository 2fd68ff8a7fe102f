/*
 * Gives typed access to the image view and the hint text view of the in_empty layout. Callers get
 * an instance from the static inflate overloads, which build a new tree, or from the bind
 * overloads, which wrap an existing root view. Shorter overloads fill in the default binding
 * component and pass the call on. FragmentMyDeviceBinding holds one of these as a contained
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.devicemanager.R;

public abstract class InEmptyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final TextView tvHint;

  /**
   * Only stores the two views; the root view itself is kept by ViewDataBinding through the super
   * call.
   */
  protected InEmptyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivEmpty, TextView tvHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEmpty = ivEmpty;
    this.tvHint = tvHint;
  }

  @NonNull
  public static InEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null, in which case nothing is attached; when attachToRoot is true the inflated
   * tree is added to root.
   */
  @NonNull
  public static InEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (InEmptyBinding)DataBindingUtil.inflate(inflater, R.layout.in_empty, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (InEmptyBinding)DataBindingUtil.<InEmptyBinding>inflate(inflater, R.layout.in_empty, null, false, bindingComponent);
  }

  public static InEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an in_empty tree, matched by the layout id passed here.
   */
  public static InEmptyBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (InEmptyBinding)bind(bindingComponent, view, R.layout.in_empty);
  }
}
