/*
 * Gives typed access to the in_item_one_line row, with its name, hint icon, chosen text and arrow,
 * and switch. It also offers the static entry points for that layout. Overloads without a
 * DataBindingComponent take DataBindingUtil's default and delegate to the full inflate or bind.
 * That call passes R.layout.in_item_one_line to DataBindingUtil, and the concrete subclass hands
 * the cast views to the protected constructor. inflate makes a new row, while bind wraps a row
 * that already exists. All five view fields are set in the constructor and never change
 * afterwards.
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
import com.sunmi.widget.button.SwitchButton;

/**
 * Binding for in_item_one_line: a row with a name, a chosen value and its arrow, or a switch, and
 * an optional hint icon.
 */
public abstract class InItemOneLineBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivChosen;

  @NonNull
  public final ImageView ivHints;

  /**
   * The SwitchButton is a com.sunmi.widget type, so the layout must declare that same class for
   * the subclass's cast to work.
   */
  @NonNull
  public final SwitchButton swBtn;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvChosen;

  /**
   * The views must come in name order: ivChosen, ivHints, swBtn, tvArea, tvChosen. The subclass
   * reorders its layout-order slots to fit.
   */
  protected InItemOneLineBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivChosen, ImageView ivHints, SwitchButton swBtn, TextView tvArea, TextView tvChosen) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    // Each final field is assigned once, so it refers to the same view for as long as the binding
    // lives.
    this.ivChosen = ivChosen;
    this.ivHints = ivHints;
    this.swBtn = swBtn;
    this.tvArea = tvArea;
    this.tvChosen = tvChosen;
  }

  @NonNull
  public static InItemOneLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Takes the default component, which is null unless the app has set one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InItemOneLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.in_item_one_line mapping to this binding type.
    return (InItemOneLineBinding)DataBindingUtil.<InItemOneLineBinding>inflate(inflater, R.layout.in_item_one_line, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InItemOneLineBinding inflate(@NonNull LayoutInflater inflater) {
    // The same default lookup, then the form with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InItemOneLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (InItemOneLineBinding)DataBindingUtil.<InItemOneLineBinding>inflate(inflater, R.layout.in_item_one_line, null, false, bindingComponent);
  }

  public static InItemOneLineBinding bind(@NonNull View view) {
    // Wraps the given row with the default component instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InItemOneLineBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated in_item_one_line layout.
    return (InItemOneLineBinding)bind(bindingComponent, view, R.layout.in_item_one_line);
  }
}
