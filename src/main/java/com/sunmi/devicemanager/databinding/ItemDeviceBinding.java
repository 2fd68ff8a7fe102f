/*
 * Gives typed access to the fourteen views of one device row in item_device, so an adapter can
 * fill and wire a row without id lookups. The fields are declared, and passed to the constructor,
 * in alphabetical order of their names, not in layout order. The static inflate overloads all end
 * in DataBindingUtil.inflate with R.layout.item_device, and the bind overloads wrap an existing
 * row root. ItemDeviceBindingImpl supplies the views, and this class only stores them.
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
import android.widget.TextView;

import com.sunmi.devicemanager.R;

/**
 * Binding for item_device: one device row with its type and connection icons, name, state, IP
 * and SN, the added mark, the row buttons and the divider under it.
 */
public abstract class ItemDeviceBinding extends ViewDataBinding {
  /**
   * Comes from slot 2, the second image in layout order, while acivDeviceType comes from slot 1,
   * because fields follow name order rather than view order.
   */
  @NonNull
  public final AppCompatImageView acivDeviceCon;

  @NonNull
  public final AppCompatImageView acivDeviceType;

  @NonNull
  public final TextView btnDeviceDelete;

  @NonNull
  public final TextView btnDeviceFeedPage;

  @NonNull
  public final TextView btnDeviceRest;

  @NonNull
  public final TextView btnDeviceSetting;

  @NonNull
  public final TextView btnDeviceTest;

  @NonNull
  public final TextView tvDeviceAdd;

  @NonNull
  public final TextView tvDeviceIp;

  @NonNull
  public final TextView tvDeviceNikeName;

  @NonNull
  public final TextView tvDeviceSn;

  @NonNull
  public final TextView tvDeviceStatus;

  /**
   * Typed as a plain View, so only generic properties such as visibility can be set through this
   * field and the one below.
   */
  @NonNull
  public final View vHLine;

  @NonNull
  public final View vVLineIpSn;

  /**
   * Callers must pass the views in exactly this alphabetical order. Two adjacent parameters of the
   * same type, such as the two image views or the TextViews, would compile just as well if
   * swapped.
   */
  protected ItemDeviceBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView acivDeviceCon, AppCompatImageView acivDeviceType, TextView btnDeviceDelete,
      TextView btnDeviceFeedPage, TextView btnDeviceRest, TextView btnDeviceSetting, TextView
      btnDeviceTest, TextView tvDeviceAdd, TextView tvDeviceIp, TextView tvDeviceNikeName, TextView
      tvDeviceSn, TextView tvDeviceStatus, View vHLine, View vVLineIpSn) {
    // The layout has no includes, so there are no contained bindings to register.
    super(_bindingComponent, _root, _localFieldCount);
    this.acivDeviceCon = acivDeviceCon;
    this.acivDeviceType = acivDeviceType;
    this.btnDeviceDelete = btnDeviceDelete;
    this.btnDeviceFeedPage = btnDeviceFeedPage;
    this.btnDeviceRest = btnDeviceRest;
    this.btnDeviceSetting = btnDeviceSetting;
    this.btnDeviceTest = btnDeviceTest;
    this.tvDeviceAdd = tvDeviceAdd;
    this.tvDeviceIp = tvDeviceIp;
    this.tvDeviceNikeName = tvDeviceNikeName;
    this.tvDeviceSn = tvDeviceSn;
    this.tvDeviceStatus = tvDeviceStatus;
    this.vHLine = vHLine;
    this.vVLineIpSn = vVLineIpSn;
  }

  /**
   * An adapter usually calls this with the parent RecyclerView and false, so the row gets the
   * parent's layout params but is left for the RecyclerView to attach.
   */
  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on R.layout.item_device mapping to this binding type.
    return (ItemDeviceBinding)DataBindingUtil.<ItemDeviceBinding>inflate(inflater, R.layout.item_device, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and attachToRoot false, so the caller must attach the returned view.
    return (ItemDeviceBinding)DataBindingUtil.<ItemDeviceBinding>inflate(inflater, R.layout.item_device, null, false, bindingComponent);
  }

  /**
   * Lets an already inflated row view, such as the itemView of a holder, be wrapped without
   * inflating it again.
   */
  public static ItemDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemDeviceBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated item_device layout.
    return (ItemDeviceBinding)bind(bindingComponent, view, R.layout.item_device);
  }
}
