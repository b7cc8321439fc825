// Stand-in for the data binding runtime's androidx.databinding.ViewDataBinding: the base of the bindings
// written for the app's layouts. It finds the tagged views of a layout, watches the observables and LiveData
// the binding registers, and runs the binding's executeBindings() on the main thread after each change.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Root view -> its binding (the real runtime keeps it under a view tag of its own). */
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS = new WeakHashMap<>();

    /** Layouts included in a bound layout; the app's bindings have none. */
    public static class IncludedLayouts {
    }

    private final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final Object[] mRegistered;
    private final Object[] mListeners;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            // This runs even when the root is detached from its window; the runtime defers the
            // rebind until the root is attached again.
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mRegistered = new Object[localFieldCount];
        mListeners = new Object[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** LiveData fields are observed with this owner; the ones registered before are observed again. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        // No observer is added to the owner's lifecycle, so unlike the runtime nothing runs
        // pending bindings when the owner starts.
        mLifecycleOwner = lifecycleOwner;
        for (int i = 0; i < mRegistered.length; i++) {
            if (mRegistered[i] instanceof LiveData) {
                LiveData<?> liveData = (LiveData<?>) mRegistered[i];
                unregister(i);
                registerLiveData(i, liveData);
            }
        }
    }

    /** Marks every binding expression dirty and schedules a rebind. */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Brings the views up to date now with the pending changes. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Schedules executePendingBindings() on the main thread (once until it runs). */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // This always posts to the main Handler, even while the lifecycle owner is below STARTED;
        // the runtime skips scheduling then and uses a Choreographer frame callback on newer SDKs.
        MAIN.post(mRebindRunnable);
    }

    protected void setRootTag(View view) {
        synchronized (ROOT_BINDINGS) {
            ROOT_BINDINGS.put(view, this);
        }
    }

    /** Watches an observable under the given local field id; null stops watching. True when it changed. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (mRegistered[localFieldId] == observable) {
            return false;
        }
        unregister(localFieldId);
        if (observable != null) {
            // This callback refers strongly to the binding, unlike the runtime's weak listeners,
            // so a watched observable keeps the binding reachable until it is unregistered.
            Observable.OnPropertyChangedCallback callback = new FieldCallback(localFieldId);
            mRegistered[localFieldId] = observable;
            mListeners[localFieldId] = callback;
            observable.addOnPropertyChangedCallback(callback);
        }
        return true;
    }

    /** Watches a LiveData (with the lifecycle owner, once there is one); null stops watching. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        if (mRegistered[localFieldId] == observable) {
            return false;
        }
        unregister(localFieldId);
        if (observable != null) {
            registerLiveData(localFieldId, observable);
        }
        return true;
    }

    private void registerLiveData(final int localFieldId, final LiveData<?> liveData) {
        mRegistered[localFieldId] = liveData;
        if (mLifecycleOwner == null) {
            return;
        }
        Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
                handleFieldChange(localFieldId, liveData, 0);
            }
        };
        mListeners[localFieldId] = observer;
        @SuppressWarnings("unchecked")
        LiveData<Object> data = (LiveData<Object>) liveData;
        data.observe(mLifecycleOwner, observer);
    }

    @SuppressWarnings("unchecked")
    private void unregister(int localFieldId) {
        Object registered = mRegistered[localFieldId];
        Object listener = mListeners[localFieldId];
        if (registered instanceof Observable && listener != null) {
            ((Observable) registered).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) listener);
        } else if (registered instanceof LiveData && listener != null) {
            ((LiveData<Object>) registered).removeObserver((Observer<Object>) listener);
        }
        mRegistered[localFieldId] = null;
        mListeners[localFieldId] = null;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        // A change delivered while a LiveData is first being observed is handled here too; the
        // runtime ignores it during registration.
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    private class FieldCallback extends Observable.OnPropertyChangedCallback {
        private final int localFieldId;

        FieldCallback(int localFieldId) {
            this.localFieldId = localFieldId;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (mRegistered[localFieldId] == sender) {
                handleFieldChange(localFieldId, sender, propertyId);
            }
        }
    }

    /**
     * Finds the views of a bound layout: the root tagged "layout/<name>_N", views tagged "binding_N" and
     * views whose id viewsWithIds maps to a slot. Returns them by slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes argument is ignored: unlike the runtime, no nested binding is made for an
        // included layout.
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            index = parseTagInt(tag, tag.lastIndexOf('_') + 1);
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = parseTagInt(tag, BINDING_TAG_PREFIX.length());
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseTagInt(String tag, int start) {
        try {
            return Integer.parseInt(tag.substring(start));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
