/*
 * Exposes typed handles to the fragment_my_device layout: five nested bindings for its included
 * sections and the device RecyclerView. Callers get an instance from the static inflate overloads,
 * which build a new view tree, or from the bind overloads, which wrap an existing root view. Each
 * shorter overload fills in the default binding component and passes the call to a fuller one. The
 * constructor is reached only from a subclass, which supplies views it has already located.
 */
package com.sunmi.devicemanager.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.devicemanager.R;

public abstract class FragmentMyDeviceBinding extends ViewDataBinding {
  @NonNull
  public final InEmptyBinding inEmpty;

  @NonNull
  public final InErrorBinding inError;

  @NonNull
  public final InLoadingBinding inLoading;

  @NonNull
  public final InTopHintBinding inTopHint;

  @NonNull
  public final InTopTitleBinding inTopTitle;

  @NonNull
  public final RecyclerView rvDevice;

  /**
   * Each included binding is registered with setContainedBinding right after it is stored, so its
   * rebind requests go through this binding; rvDevice is a plain view and is not registered.
   */
  protected FragmentMyDeviceBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, InEmptyBinding inEmpty, InErrorBinding inError, InLoadingBinding inLoading,
      InTopHintBinding inTopHint, InTopTitleBinding inTopTitle, RecyclerView rvDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inEmpty = inEmpty;
    setContainedBinding(this.inEmpty);
    this.inError = inError;
    setContainedBinding(this.inError);
    this.inLoading = inLoading;
    setContainedBinding(this.inLoading);
    this.inTopHint = inTopHint;
    setContainedBinding(this.inTopHint);
    this.inTopTitle = inTopTitle;
    setContainedBinding(this.inTopTitle);
    this.rvDevice = rvDevice;
  }

  @NonNull
  public static FragmentMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null; when attachToRoot is true the inflated tree is added to root.
   */
  @NonNull
  public static FragmentMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (FragmentMyDeviceBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_my_device, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentMyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static FragmentMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentMyDeviceBinding)DataBindingUtil.<FragmentMyDeviceBinding>inflate(inflater, R.layout.fragment_my_device, null, false, bindingComponent);
  }

  public static FragmentMyDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of a fragment_my_device tree; the layout id passed here picks the
   * matching binding class.
   */
  public static FragmentMyDeviceBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentMyDeviceBinding)bind(bindingComponent, view, R.layout.fragment_my_device);
  }
}
