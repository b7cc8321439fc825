// Stand-in for the data binding runtime's androidx.databinding.DataBindingComponent: the component that
// would supply binding adapter instances; the app's bindings only pass it along (it is null in practice).
package androidx.databinding;

public interface DataBindingComponent {
}
