// Stand-in for the data binding runtime (android.databinding, not served): the component interface.
package android.databinding;

public interface DataBindingComponent {
}
