// Stand-in for the data binding runtime's androidx.databinding.ObservableBoolean.
package androidx.databinding;

/**
 * Unlike the runtime class, this is not Parcelable or Serializable.
 */
public class ObservableBoolean extends BaseObservableField {
    private boolean value;

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public ObservableBoolean() {
    }

    public ObservableBoolean(Observable... dependencies) {
        super(dependencies);
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
