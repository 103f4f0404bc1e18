// Stands in for androidx.databinding's runtime (databinding-runtime, not served): DataBindingComponent.
package androidx.databinding;

/**
 * The component that generated bindings take for binding adapters held in instances. This app
 * has none: every binding is created with a null component.
 */
public interface DataBindingComponent {
}
