/*
 * Gives typed access to the six views of the in_error layout: an image, a count hint, three
 * failure texts for USB, Wi-Fi and Bluetooth, and a TextView named btnAutoSearch. Instances come
 * from the inflate overloads, which build a new tree, or from the bind overloads, which wrap an
 * existing root view. Shorter overloads supply the default binding component and pass the call on.
 * FragmentMyDeviceBinding holds one as a contained binding.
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

public abstract class InErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAutoSearch;

  @NonNull
  public final ImageView ivFail;

  @NonNull
  public final TextView tvCountHint;

  @NonNull
  public final TextView tvFailBluetooth;

  @NonNull
  public final TextView tvFailUsb;

  @NonNull
  public final TextView tvFailWifi;

  /**
   * Parameters follow the field order, which is alphabetical, not the slot order that the
   * implementing class uses.
   */
  protected InErrorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView btnAutoSearch, ImageView ivFail, TextView tvCountHint, TextView tvFailBluetooth,
      TextView tvFailUsb, TextView tvFailWifi) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAutoSearch = btnAutoSearch;
    this.ivFail = ivFail;
    this.tvCountHint = tvCountHint;
    this.tvFailBluetooth = tvFailBluetooth;
    this.tvFailUsb = tvFailUsb;
    this.tvFailWifi = tvFailWifi;
  }

  @NonNull
  public static InErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (InErrorBinding)DataBindingUtil.inflate(inflater, R.layout.in_error, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and without attaching; the caller must add the root view itself.
   */
  @NonNull
  public static InErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (InErrorBinding)DataBindingUtil.<InErrorBinding>inflate(inflater, R.layout.in_error, null, false, bindingComponent);
  }

  public static InErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an in_error tree, matched by the layout id passed here.
   */
  public static InErrorBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (InErrorBinding)bind(bindingComponent, view, R.layout.in_error);
  }
}
