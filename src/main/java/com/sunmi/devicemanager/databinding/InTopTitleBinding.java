/*
 * Exposes the back icon and title views of the in_top_title layout as typed final fields, so
 * callers reach them without looking them up by id. Callers get an instance from a static inflate
 * or bind method. Every overload without a DataBindingComponent fills in
 * DataBindingUtil.getDefaultComponent() and forwards to the full form. InTopTitleBindingImpl
 * locates the views and hands them to the protected constructor, which only stores them.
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

/**
 * Binding for in_top_title: the back icon and the screen title.
 */
public abstract class InTopTitleBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of InTopTitleBindingImpl's mapped array. Because it is final, it keeps
   * pointing at the view found when the binding was made.
   */
  @NonNull
  public final ImageView ivLBack;

  @NonNull
  public final TextView tvCTitle;

  protected InTopTitleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLBack, TextView tvCTitle) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLBack = ivLBack;
    this.tvCTitle = tvCTitle;
  }

  /**
   * LayoutInflater takes its layout params from root even when attachToRoot is false, and adds the
   * view to root only when attachToRoot is true.
   */
  @NonNull
  public static InTopTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InTopTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.in_top_title mapping to this binding type.
    return (InTopTitleBinding)DataBindingUtil.<InTopTitleBinding>inflate(inflater, R.layout.in_top_title, root, attachToRoot, bindingComponent);
  }

  /**
   * Picks up whatever component was last set with DataBindingUtil.setDefaultComponent, or null if
   * none was set.
   */
  @NonNull
  public static InTopTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InTopTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (InTopTitleBinding)DataBindingUtil.<InTopTitleBinding>inflate(inflater, R.layout.in_top_title, null, false, bindingComponent);
  }

  /**
   * Wraps a view that was inflated without going through this class, so its fields can still be
   * used afterwards.
   */
  public static InTopTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InTopTitleBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated in_top_title layout.
    return (InTopTitleBinding)bind(bindingComponent, view, R.layout.in_top_title);
  }
}
