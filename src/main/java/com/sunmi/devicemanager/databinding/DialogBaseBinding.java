/*
 * Holds typed references to the views of the dialog_base layout and creates instances of it. The
 * fields cover a title text view, a content LinearLayout, several divider views and a row with two
 * text views. The constructor only stores them; none is registered as a contained binding. The
 * inflate and bind overloads resolve the layout through DataBindingUtil.inflate or
 * ViewDataBinding.bind and cast the result to this type.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunmi.devicemanager.R;

/**
 * Abstract; DialogBaseBindingImpl fills these fields from the mapped view tree and runs the
 * binding cycle.
 */
public abstract class DialogBaseBinding extends ViewDataBinding {
  @NonNull
  public final View dialogHintEventLine;

  @NonNull
  public final LinearLayout dialogHintEventLl;

  @NonNull
  public final View dialogHintLineVv;

  @NonNull
  public final TextView dialogHintNegativeTv;

  @NonNull
  public final TextView dialogHintPositiveTv;

  @NonNull
  public final TextView dialogHintTitle;

  @NonNull
  public final View dialogHintTopLine;

  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final View vHSpace;

  /**
   * Views are stored as given; the subclass passes 0 for _localFieldCount, so nothing here is
   * observed for changes.
   */
  protected DialogBaseBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, View dialogHintEventLine, LinearLayout dialogHintEventLl,
      View dialogHintLineVv, TextView dialogHintNegativeTv, TextView dialogHintPositiveTv,
      TextView dialogHintTitle, View dialogHintTopLine, LinearLayout llDialogContent, View vHSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogHintEventLine = dialogHintEventLine;
    this.dialogHintEventLl = dialogHintEventLl;
    this.dialogHintLineVv = dialogHintLineVv;
    this.dialogHintNegativeTv = dialogHintNegativeTv;
    this.dialogHintPositiveTv = dialogHintPositiveTv;
    this.dialogHintTitle = dialogHintTitle;
    this.dialogHintTopLine = dialogHintTopLine;
    this.llDialogContent = llDialogContent;
    this.vHSpace = vHSpace;
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; when attachToRoot is false, root still supplies
    // layout parameters without the view being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent _bindingComponent) {
    return (DialogBaseBinding)DataBindingUtil.<DialogBaseBinding>inflate(inflater, R.layout.dialog_base, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent _bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned view is detached.
    return (DialogBaseBinding)DataBindingUtil.<DialogBaseBinding>inflate(inflater, R.layout.dialog_base, null, false, _bindingComponent);
  }

  public static DialogBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogBaseBinding bind(@NonNull View view,
      @Nullable DataBindingComponent _bindingComponent) {
    // The view must be the root of dialog_base for the cast to this type to hold.
    return (DialogBaseBinding)bind(_bindingComponent, view, R.layout.dialog_base);
  }
}
