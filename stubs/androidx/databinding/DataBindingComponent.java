// Stands in for androidx.databinding.DataBindingComponent (the data binding runtime, which no
// registry here serves): the component handed to binding classes. The app's layouts use no binding
// adapters, so it declares nothing and DataBindingUtil passes null.
package androidx.databinding;

public interface DataBindingComponent {
}
