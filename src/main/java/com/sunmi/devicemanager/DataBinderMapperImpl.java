/*
 * Maps layout resource ids and view tags to binding classes for twenty layouts. A static
 * SparseIntArray turns each R.layout id into a small local constant. getDataBinder switches on
 * that constant, checks the root view's tag against the one expected string and builds the
 * matching binding. getLayoutId goes the other way, from tag string to R.layout id, through a
 * lazily loaded HashMap, and convertBrIdToString turns binding ids back into names. The layout
 * table, the tag table and the switch must list the same layouts with the same tags, or the
 * lookups disagree.
 */
package com.sunmi.devicemanager;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.sunmi.devicemanager.databinding.ActivityMainBindingImpl;
import com.sunmi.devicemanager.databinding.ActivityNsdBindingImpl;
import com.sunmi.devicemanager.databinding.ActivitySettingBindingImpl;
import com.sunmi.devicemanager.databinding.DialogAddToMyDeviceBindingImpl;
import com.sunmi.devicemanager.databinding.DialogBaseBindingImpl;
import com.sunmi.devicemanager.databinding.DialogManualAddTypeBindingImpl;
import com.sunmi.devicemanager.databinding.DialogManualNetSettingBindingImpl;
import com.sunmi.devicemanager.databinding.DialogManualSerialSettingBindingImpl;
import com.sunmi.devicemanager.databinding.FragmentMyDeviceBindingImpl;
import com.sunmi.devicemanager.databinding.InAddTypeSelectorBindingImpl;
import com.sunmi.devicemanager.databinding.InEmptyBindingImpl;
import com.sunmi.devicemanager.databinding.InErrorBindingImpl;
import com.sunmi.devicemanager.databinding.InInputBindingImpl;
import com.sunmi.devicemanager.databinding.InItemOneLineBindingImpl;
import com.sunmi.devicemanager.databinding.InLoadingBindingImpl;
import com.sunmi.devicemanager.databinding.InTopHintBindingImpl;
import com.sunmi.devicemanager.databinding.InTopTitleBindingImpl;
import com.sunmi.devicemanager.databinding.ItemDeviceBindingImpl;
import com.sunmi.devicemanager.databinding.ItemDeviceTestBindingImpl;
import com.sunmi.devicemanager.databinding.PopuHintBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for an unknown key, and
   * getDataBinder reads 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYNSD = 2;

  private static final int LAYOUT_ACTIVITYSETTING = 3;

  private static final int LAYOUT_DIALOGADDTOMYDEVICE = 4;

  private static final int LAYOUT_DIALOGBASE = 5;

  private static final int LAYOUT_DIALOGMANUALADDTYPE = 6;

  private static final int LAYOUT_DIALOGMANUALNETSETTING = 7;

  private static final int LAYOUT_DIALOGMANUALSERIALSETTING = 8;

  private static final int LAYOUT_FRAGMENTMYDEVICE = 9;

  private static final int LAYOUT_INADDTYPESELECTOR = 10;

  private static final int LAYOUT_INEMPTY = 11;

  private static final int LAYOUT_INERROR = 12;

  private static final int LAYOUT_ININPUT = 13;

  private static final int LAYOUT_INITEMONELINE = 14;

  private static final int LAYOUT_INLOADING = 15;

  private static final int LAYOUT_INTOPHINT = 16;

  private static final int LAYOUT_INTOPTITLE = 17;

  private static final int LAYOUT_ITEMDEVICE = 18;

  private static final int LAYOUT_ITEMDEVICETEST = 19;

  private static final int LAYOUT_POPUHINT = 20;

  /**
   * Sized for the twenty entries put below, so filling it does not grow its arrays. Keys are
   * R.layout ids and values are the local constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Example: R.layout.activity_main maps to 1, so getDataBinder reaches the LAYOUT_ACTIVITYMAIN
    // case. Adding a layout needs a new constant, an entry here, a case in the switch and a tag in
    // InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.activity_nsd, LAYOUT_ACTIVITYNSD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.dialog_add_to_my_device, LAYOUT_DIALOGADDTOMYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.dialog_base, LAYOUT_DIALOGBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.dialog_manual_add_type, LAYOUT_DIALOGMANUALADDTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.dialog_manual_net_setting, LAYOUT_DIALOGMANUALNETSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.dialog_manual_serial_setting, LAYOUT_DIALOGMANUALSERIALSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.fragment_my_device, LAYOUT_FRAGMENTMYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_add_type_selector, LAYOUT_INADDTYPESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_empty, LAYOUT_INEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_error, LAYOUT_INERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_input, LAYOUT_ININPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_item_one_line, LAYOUT_INITEMONELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_loading, LAYOUT_INLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_top_hint, LAYOUT_INTOPHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.in_top_title, LAYOUT_INTOPTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.item_device, LAYOUT_ITEMDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.item_device_test, LAYOUT_ITEMDEVICETEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sunmi.devicemanager.R.layout.popu_hint, LAYOUT_POPUHINT);
  }

  /**
   * Builds the binding for a single-root view. Example: for R.layout.item_device the lookup yields
   * 18, the view's tag must equal "layout/item_device_0", and an ItemDeviceBindingImpl is
   * returned. With any other tag, an IllegalArgumentException names the layout and the tag
   * received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Ids missing from the table give 0 and go straight to the null return, without reading the
    // view at all.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be checked, so it fails with a
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals, so a tag of another type or a different string is
      // rejected. The layout id alone is never enough to build a binding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNSD: {
          if ("layout/activity_nsd_0".equals(tag)) {
            return new ActivityNsdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nsd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDTOMYDEVICE: {
          if ("layout/dialog_add_to_my_device_0".equals(tag)) {
            return new DialogAddToMyDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_to_my_device is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBASE: {
          if ("layout/dialog_base_0".equals(tag)) {
            return new DialogBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_base is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMANUALADDTYPE: {
          if ("layout/dialog_manual_add_type_0".equals(tag)) {
            return new DialogManualAddTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_manual_add_type is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMANUALNETSETTING: {
          if ("layout/dialog_manual_net_setting_0".equals(tag)) {
            return new DialogManualNetSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_manual_net_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMANUALSERIALSETTING: {
          if ("layout/dialog_manual_serial_setting_0".equals(tag)) {
            return new DialogManualSerialSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_manual_serial_setting is invalid. Received: " + tag);
        }
        // The same pattern holds for every case: the binding is built only when the root carries
        // exactly its own tag string, and otherwise the exception includes the tag actually found.
        case  LAYOUT_FRAGMENTMYDEVICE: {
          if ("layout/fragment_my_device_0".equals(tag)) {
            return new FragmentMyDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_device is invalid. Received: " + tag);
        }
        case  LAYOUT_INADDTYPESELECTOR: {
          if ("layout/in_add_type_selector_0".equals(tag)) {
            return new InAddTypeSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_add_type_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_INEMPTY: {
          if ("layout/in_empty_0".equals(tag)) {
            return new InEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_INERROR: {
          if ("layout/in_error_0".equals(tag)) {
            return new InErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ININPUT: {
          if ("layout/in_input_0".equals(tag)) {
            return new InInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_input is invalid. Received: " + tag);
        }
        case  LAYOUT_INITEMONELINE: {
          if ("layout/in_item_one_line_0".equals(tag)) {
            return new InItemOneLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_item_one_line is invalid. Received: " + tag);
        }
        case  LAYOUT_INLOADING: {
          if ("layout/in_loading_0".equals(tag)) {
            return new InLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_INTOPHINT: {
          if ("layout/in_top_hint_0".equals(tag)) {
            return new InTopHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_top_hint is invalid. Received: " + tag);
        }
        case  LAYOUT_INTOPTITLE: {
          if ("layout/in_top_title_0".equals(tag)) {
            return new InTopTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for in_top_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICE: {
          if ("layout/item_device_0".equals(tag)) {
            return new ItemDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICETEST: {
          if ("layout/item_device_test_0".equals(tag)) {
            return new ItemDeviceTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_test is invalid. Received: " + tag);
        }
        // This is the last entry, with constant 20, which matches the capacity of 20 given to the
        // SparseIntArray and the HashMap.
        case  LAYOUT_POPUHINT: {
          if ("layout/popu_hint_0".equals(tag)) {
            return new PopuHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popu_hint is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids not in the table; every known id either returns a binding or throws
    // above.
    return null;
  }

  /**
   * Variant for bindings that span several root views; only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so after the tag check every id, known or not, ends in the null return
      // below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to an R.layout id. Example: "layout/in_empty_0" gives
   * R.layout.in_empty, while null or an unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The nested holder class is loaded, and its map filled, only on the first access here.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so a missing key is turned into 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Example: 0 gives "_all"; any other id gives null, because SparseArray.get returns null for
   * absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base adapters mapper from the data binding library, so
   * lookups cover its ids as well as these.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  /**
   * Holder for binding id names; "_all" at 0 is the only entry, matching BR._all.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag table. A capacity of 20 rounds up to 32 buckets with a resize threshold of
   * 24, so the twenty puts never rehash.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);
    static {
      // Each key must equal the string checked in getDataBinder; a tag changed in one place and
      // not the other makes getLayoutId and getDataBinder disagree.
      sKeys.put("layout/activity_main_0", com.sunmi.devicemanager.R.layout.activity_main);
      sKeys.put("layout/activity_nsd_0", com.sunmi.devicemanager.R.layout.activity_nsd);
      sKeys.put("layout/activity_setting_0", com.sunmi.devicemanager.R.layout.activity_setting);
      sKeys.put("layout/dialog_add_to_my_device_0", com.sunmi.devicemanager.R.layout.dialog_add_to_my_device);
      sKeys.put("layout/dialog_base_0", com.sunmi.devicemanager.R.layout.dialog_base);
      sKeys.put("layout/dialog_manual_add_type_0", com.sunmi.devicemanager.R.layout.dialog_manual_add_type);
      sKeys.put("layout/dialog_manual_net_setting_0", com.sunmi.devicemanager.R.layout.dialog_manual_net_setting);
      sKeys.put("layout/dialog_manual_serial_setting_0", com.sunmi.devicemanager.R.layout.dialog_manual_serial_setting);
      sKeys.put("layout/fragment_my_device_0", com.sunmi.devicemanager.R.layout.fragment_my_device);
      sKeys.put("layout/in_add_type_selector_0", com.sunmi.devicemanager.R.layout.in_add_type_selector);
      sKeys.put("layout/in_empty_0", com.sunmi.devicemanager.R.layout.in_empty);
      sKeys.put("layout/in_error_0", com.sunmi.devicemanager.R.layout.in_error);
      sKeys.put("layout/in_input_0", com.sunmi.devicemanager.R.layout.in_input);
      sKeys.put("layout/in_item_one_line_0", com.sunmi.devicemanager.R.layout.in_item_one_line);
      sKeys.put("layout/in_loading_0", com.sunmi.devicemanager.R.layout.in_loading);
      sKeys.put("layout/in_top_hint_0", com.sunmi.devicemanager.R.layout.in_top_hint);
      sKeys.put("layout/in_top_title_0", com.sunmi.devicemanager.R.layout.in_top_title);
      sKeys.put("layout/item_device_0", com.sunmi.devicemanager.R.layout.item_device);
      sKeys.put("layout/item_device_test_0", com.sunmi.devicemanager.R.layout.item_device_test);
      sKeys.put("layout/popu_hint_0", com.sunmi.devicemanager.R.layout.popu_hint);
    }
  }
}
