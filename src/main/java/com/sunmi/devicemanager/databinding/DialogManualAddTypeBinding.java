/*
 * Gives typed access to the two included selector layouts of dialog_manual_add_type and creates
 * instances of it. The constructor stores inNet and inSerial and registers each as contained, so
 * the outer binding can drive them. The inflate and bind overloads resolve the layout through
 * DataBindingUtil.inflate or ViewDataBinding.bind and cast the result to this type.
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

import com.sunmi.devicemanager.R;

public abstract class DialogManualAddTypeBinding extends ViewDataBinding {
  @NonNull
  public final InAddTypeSelectorBinding inNet;

  @NonNull
  public final InAddTypeSelectorBinding inSerial;

  protected DialogManualAddTypeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, InAddTypeSelectorBinding inNet, InAddTypeSelectorBinding inSerial) {
    // Each child is registered as contained right after its assignment, so it takes part in this
    // binding's rebind cycle.
    super(_bindingComponent, _root, _localFieldCount);
    this.inNet = inNet;
    setContainedBinding(this.inNet);
    this.inSerial = inSerial;
    setContainedBinding(this.inSerial);
  }

  @NonNull
  public static DialogManualAddTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; when attachToRoot is false, root still supplies
    // layout parameters without the view being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogManualAddTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent _bindingComponent) {
    return (DialogManualAddTypeBinding)DataBindingUtil.<DialogManualAddTypeBinding>inflate(inflater, R.layout.dialog_manual_add_type, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static DialogManualAddTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogManualAddTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent _bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned view is detached.
    return (DialogManualAddTypeBinding)DataBindingUtil.<DialogManualAddTypeBinding>inflate(inflater, R.layout.dialog_manual_add_type, null, false, _bindingComponent);
  }

  public static DialogManualAddTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogManualAddTypeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent _bindingComponent) {
    // The view must be the root of dialog_manual_add_type for the cast to this type to hold.
    return (DialogManualAddTypeBinding)bind(_bindingComponent, view, R.layout.dialog_manual_add_type);
  }
}
