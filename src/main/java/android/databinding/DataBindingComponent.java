package android.databinding;

/**
 * What the data binding build step generates for the app: the app's bindings use only static
 * binding adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
