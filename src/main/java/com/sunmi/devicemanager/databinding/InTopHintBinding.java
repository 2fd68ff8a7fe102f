/*
 * Gives typed access to the in_top_hint header: its title, hint icon, search progress bar, and the
 * manual add and auto search buttons. It also offers the static inflate and bind entry points for
 * that layout. Overloads without a DataBindingComponent take DataBindingUtil's default and
 * delegate to the full form, which passes R.layout.in_top_hint to DataBindingUtil. The concrete
 * subclass then finds and casts the five views and passes them to the protected constructor.
 * inflate creates a new header, while bind wraps one that already exists.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sunmi.devicemanager.R;

/**
 * Binding for in_top_hint: the list title with its hint icon and search progress, and the manual
 * add and search buttons.
 */
public abstract class InTopHintBinding extends ViewDataBinding {
  /**
   * Both buttons are typed as TextView, so the layout must declare them as TextView or as a
   * subclass of it.
   */
  @NonNull
  public final TextView btnAutoSearch;

  @NonNull
  public final TextView btnManualAdd;

  @NonNull
  public final ImageView ivHints;

  /**
   * The loading indicator is a ProgressBar, whatever its lv prefix suggests.
   */
  @NonNull
  public final ProgressBar lvLoading;

  @NonNull
  public final TextView tvHTitle;

  /**
   * The parameters are in name order: btnAutoSearch, btnManualAdd, ivHints, lvLoading, tvHTitle.
   * That is the reverse of the top-level layout order for the buttons, and the subclass reorders
   * its slots to fit.
   */
  protected InTopHintBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView btnAutoSearch, TextView btnManualAdd, ImageView ivHints, ProgressBar lvLoading,
      TextView tvHTitle) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    // Each final field is assigned once here and keeps its view for as long as the binding lives.
    this.btnAutoSearch = btnAutoSearch;
    this.btnManualAdd = btnManualAdd;
    this.ivHints = ivHints;
    this.lvLoading = lvLoading;
    this.tvHTitle = tvHTitle;
  }

  @NonNull
  public static InTopHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Takes the default component, which is null unless the app set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InTopHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.in_top_hint mapping to this binding type.
    return (InTopHintBinding)DataBindingUtil.<InTopHintBinding>inflate(inflater, R.layout.in_top_hint, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InTopHintBinding inflate(@NonNull LayoutInflater inflater) {
    // The same default component, then the form with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InTopHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (InTopHintBinding)DataBindingUtil.<InTopHintBinding>inflate(inflater, R.layout.in_top_hint, null, false, bindingComponent);
  }

  public static InTopHintBinding bind(@NonNull View view) {
    // Wraps an existing in_top_hint root with the default component instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InTopHintBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated in_top_hint layout.
    return (InTopHintBinding)bind(bindingComponent, view, R.layout.in_top_hint);
  }
}
