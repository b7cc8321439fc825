// Stand-in for the data binding runtime's androidx.databinding.ObservableInt.
package androidx.databinding;

/**
 * Unlike the runtime class, this is not Parcelable or Serializable.
 */
public class ObservableInt extends BaseObservableField {
    private int value;

    public ObservableInt(int value) {
        this.value = value;
    }

    public ObservableInt() {
    }

    public ObservableInt(Observable... dependencies) {
        super(dependencies);
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
