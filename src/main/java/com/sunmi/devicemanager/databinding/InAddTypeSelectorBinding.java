/*
 * Gives typed access to the four views of the in_add_type_selector layout: two image views, a text
 * view and the outer LinearLayout, held in a field named root. Instances come from the static
 * inflate overloads, which build a new tree, or from the bind overloads, which wrap an existing
 * root view. Each shorter overload supplies the default binding component and passes the call to a
 * fuller one.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.devicemanager.R;

public abstract class InAddTypeSelectorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView acivSelect;

  @NonNull
  public final AppCompatImageView acivType;

  /**
   * In the implementing class this is slot 0 of the mapped views, the layout's outermost view.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvType;

  /**
   * Only stores the four views; this layout has no included bindings, so nothing is registered as
   * contained.
   */
  protected InAddTypeSelectorBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView acivSelect, AppCompatImageView acivType,
      LinearLayout root, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acivSelect = acivSelect;
    this.acivType = acivType;
    this.root = root;
    this.tvType = tvType;
  }

  @NonNull
  public static InAddTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InAddTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (InAddTypeSelectorBinding)DataBindingUtil.inflate(inflater, R.layout.in_add_type_selector, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InAddTypeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching; the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static InAddTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (InAddTypeSelectorBinding)DataBindingUtil.<InAddTypeSelectorBinding>inflate(inflater, R.layout.in_add_type_selector, null, false, bindingComponent);
  }

  public static InAddTypeSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an in_add_type_selector tree, matched by the layout id passed here.
   */
  public static InAddTypeSelectorBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (InAddTypeSelectorBinding)bind(bindingComponent, view, R.layout.in_add_type_selector);
  }
}
