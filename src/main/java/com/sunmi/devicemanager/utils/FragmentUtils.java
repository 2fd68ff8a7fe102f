/*
 * Wraps the support FragmentManager's add, replace and pop-back-stack calls. Each add or replace
 * builds one transaction, optionally hides the fragment or records it on the back stack, and
 * commits it; pop later undoes the most recent recorded transaction. The tag both names the
 * fragment for findFragmentByTag and labels the back-stack entry.
 */
package com.sunmi.devicemanager.utils;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 的添加、替换和回退
 */
public class FragmentUtils {

    /**
     * 把 fragment 以 tag 加入容器；isHide 为 true 时加入后隐藏，isAddStack 为 true 时加入回退栈
     */
    public static void add(FragmentManager fm, Fragment fragment, @IdRes int containerId,
                           String tag, boolean isHide, boolean isAddStack) {
        // Fragments already in the container stay, so several can share it and be switched with
        // show and hide.
        FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, tag);
        if (isHide) {
            // Hiding in the same transaction means the fragment is added without ever appearing.
            ft.hide(fragment);
        }
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        // commit is asynchronous and throws IllegalStateException if the host has already saved
        // its state.
        ft.commit();
    }

    /**
     * 替换容器中的 fragment，不加 tag，不进回退栈
     */
    public static void replace(FragmentManager fm, Fragment fragment, @IdRes int containerId) {
        // A null tag and no back-stack entry mean the replaced fragment cannot be restored by pop.
        replace(fm, fragment, containerId, null, false);
    }

    /**
     * 以 tag 替换容器中的 fragment；isAddStack 为 true 时加入回退栈，pop 可回到被替换的 fragment
     */
    public static void replace(FragmentManager fm, Fragment fragment, @IdRes int containerId,
                               String tag, boolean isAddStack) {
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    /**
     * 回退栈顶的一次事务
     */
    public static void pop(FragmentManager fm) {
        // Asynchronous like commit; it reverses only transactions added with isAddStack and does
        // nothing when the back stack is empty.
        fm.popBackStack();
    }
}
