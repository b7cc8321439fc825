// Stand-in for the data binding runtime's androidx.databinding.ObservableField<T>.
package androidx.databinding;

public class ObservableField<T> extends BaseObservableField {
    private T value;

    public ObservableField(T value) {
        this.value = value;
    }

    public ObservableField() {
    }

    public ObservableField(Observable... dependencies) {
        super(dependencies);
    }

    public T get() {
        return value;
    }

    /** Stores the value and notifies the callbacks when it differs from the current one. */
    public void set(T value) {
        // Equal but distinct values are skipped too; the runtime compares only references.
        if (value != this.value && (value == null || !value.equals(this.value))) {
            this.value = value;
            notifyChange();
        }
    }
}
