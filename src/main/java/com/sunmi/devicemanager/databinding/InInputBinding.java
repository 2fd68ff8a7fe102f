/*
 * Gives typed access to the in_input row: tvName, editText and tvHints. It also offers the static
 * inflate and bind entry points for that layout. Overloads without a DataBindingComponent take
 * DataBindingUtil's default and delegate to the full overload, which passes R.layout.in_input to
 * DataBindingUtil. The concrete subclass then finds and casts the views and passes them to the
 * protected constructor. inflate creates a new row, while bind wraps a row already in the
 * hierarchy.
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
import android.widget.EditText;
import android.widget.TextView;

import com.sunmi.devicemanager.R;

/**
 * Binding for in_input: a named input row with an optional hint link.
 */
public abstract class InInputBinding extends ViewDataBinding {
  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView tvHints;

  @NonNull
  public final TextView tvName;

  /**
   * The views must come in the order edit text, hints, name. That is name order, not the
   * top-to-bottom order of the layout.
   */
  protected InInputBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EditText editText, TextView tvHints, TextView tvName) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    // Final fields are set once here, so each keeps pointing at the same view for the life of the
    // binding.
    this.editText = editText;
    this.tvHints = tvHints;
    this.tvName = tvName;
  }

  @NonNull
  public static InInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Takes the default component, which is null unless the app set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.in_input mapping to this binding type.
    return (InInputBinding)DataBindingUtil.<InInputBinding>inflate(inflater, R.layout.in_input, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InInputBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component again, then the form with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (InInputBinding)DataBindingUtil.<InInputBinding>inflate(inflater, R.layout.in_input, null, false, bindingComponent);
  }

  public static InInputBinding bind(@NonNull View view) {
    // Uses the default component and wraps the given view without inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InInputBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated in_input layout.
    return (InInputBinding)bind(bindingComponent, view, R.layout.in_input);
  }
}
