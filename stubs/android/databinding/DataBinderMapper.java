/*
 * Stand-in for the data binding runtime's android.databinding.DataBinderMapper, which is not
 * served at the version the generated binding classes need. A mapper turns a layout's root view
 * into its binding; DataBindingUtil asks the app's mapper and the mappers it depends on.
 */
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The binding for the root view of layoutId, or null when this mapper has no such layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view,
                                                  int layoutId);

    /** The binding for a layout whose root is a merge of several views. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                                                  int layoutId);

    /** The layout id for a root tag such as "layout/item_device_0", or 0. */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** Mappers of the libraries this one was built against. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
