/*
 * Stand-in for the data binding runtime's android.databinding.DataBindingComponent, which is not
 * served at the version the generated binding classes need. The project's layouts use no binding
 * adapters, so the component has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
