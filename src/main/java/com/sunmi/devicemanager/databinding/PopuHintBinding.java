/*
 * Exposes the message TextView of the popu_hint layout, so popup code can set the hint text
 * without an id lookup. The inflate overloads differ only in whether a parent and a
 * DataBindingComponent are supplied, and the shorter ones forward with defaults. The bind
 * overloads wrap an existing popu_hint root. PopuHintBindingImpl finds the view and passes it in.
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
 * Binding for popu_hint: the message shown in a hint popup.
 */
public abstract class PopuHintBinding extends ViewDataBinding {
  /**
   * Comes from slot 1 of PopuHintBindingImpl's array.
   */
  @NonNull
  public final TextView tvMsg;

  protected PopuHintBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvMsg) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMsg = tvMsg;
  }

  /**
   * With attachToRoot true the view is added to root at once; otherwise root only supplies layout
   * params.
   */
  @NonNull
  public static PopuHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PopuHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.popu_hint mapping to this binding type.
    return (PopuHintBinding)DataBindingUtil.<PopuHintBinding>inflate(inflater, R.layout.popu_hint, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PopuHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The returned root is detached, which suits content handed to a popup window that attaches it
   * itself.
   */
  @NonNull
  public static PopuHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (PopuHintBinding)DataBindingUtil.<PopuHintBinding>inflate(inflater, R.layout.popu_hint, null, false, bindingComponent);
  }

  /**
   * Uses the default component, so it behaves the same as bind(view,
   * DataBindingUtil.getDefaultComponent()).
   */
  public static PopuHintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static PopuHintBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated popu_hint layout.
    return (PopuHintBinding)bind(bindingComponent, view, R.layout.popu_hint);
  }
}
