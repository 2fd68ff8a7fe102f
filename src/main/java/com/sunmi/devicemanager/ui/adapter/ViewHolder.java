/*
 * Keeps one row's data binding alongside the row view, created once when the holder is made and
 * reused on every rebind.
 */
package com.sunmi.devicemanager.ui.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行的 ViewHolder：行布局在创建时绑定一次，getBinding() 返回这一行的 binding
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final ViewDataBinding mBinding;

    public ViewHolder(View itemView) {
        super(itemView);
        // DataBindingUtil.bind looks up the binding class for itemView, so itemView must be the
        // root of a data-binding layout. Callers cast the result to that layout's binding type.
        mBinding = DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return mBinding;
    }
}
