/*
 * Binds four text views of the viewed-ad details layout to four LiveData<String> values of
 * ViewedAdDetailsViewModel, and uses mDirtyFlags as a shared bitmask of what changed. Setting the
 * model or invalidating sets a bit that covers all four views. A change in one observed LiveData
 * arrives through onFieldChange and sets only that slot's bit. executeBindings takes and clears
 * the flags under the lock, then re-reads, re-registers and updates only the sources whose masks
 * match. Toolbar, guidelines and labelTotal are mapped but never written.
 */
package com.norteno.bannersapp.ui.history.details;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.norteno.bannersapp.R;
import com.norteno.bannersapp.widgets.CenteredToolbar;
import com.norteno.bannersapp.widgets.LabelTextView;

public class FragmentHistoryViewedAdDetailsBindingImpl extends FragmentHistoryViewedAdDetailsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are found by id and placed in binding slots 5 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 0 root view, kept only so its tag can be cleared.
     */
    private final CoordinatorLayout coordinator;
    // Bits 0-3 mark the observed LiveData fields, bit 4 the view model.
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.guideline1, 6);
        sViewsWithIds.put(R.id.guideline2, 7);
        sViewsWithIds.put(R.id.labelTotal, 8);
    }

    public FragmentHistoryViewedAdDetailsBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        // mapBindings fills nine slots: 0 is the root, 1 to 4 are the bound views, and 5 to 8 are
        // the ids listed in sViewsWithIds.
        this(component, root, mapBindings(component, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentHistoryViewedAdDetailsBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        // The 4 is the number of observed LiveData slots and matches the cases in onFieldChange.
        super(component, root, 4, (Guideline) bindings[6], (Guideline) bindings[7], (LabelTextView) bindings[3], (LabelTextView) bindings[2], (LabelTextView) bindings[1], (AppCompatTextView) bindings[8], (CenteredToolbar) bindings[5], (AppCompatTextView) bindings[4]);
        // The bound views were located through their layout tags, and those tags are cleared once
        // the views are mapped.
        this.labelFirst.setTag(null);
        this.labelSecond.setTag(null);
        this.labelThird.setTag(null);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.amountText.setTag(null);
        // Marks the root as belonging to this binding, and invalidateAll then queues the first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is bit 5, outside the observer and view model bits but inside every mask in executeBindings(),
            // so the next pass refreshes all four views. It replaces any existing flags rather
            // than adding to them.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still owed, and executeBindings is the only place that
            // zeroes the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setViewModel(ViewedAdDetailsViewModel viewModel) {
        // The field is written before the bit is set, so the pass that the bit triggers reads the
        // new model.
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 16 is part of all four masks in executeBindings, so a new model re-reads and
            // re-registers every LiveData.
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Each localFieldId matches the slot index used in executeBindings() and sets the dirty bit 1 << id.
        switch (localFieldId) {
            case 0:
                return onChangeLabelThird((LiveData) variable, fieldId);
            case 1:
                return onChangeLabelFirst((LiveData) variable, fieldId);
            case 2:
                return onChangeAmountText((LiveData) variable, fieldId);
            case 3:
                return onChangeLabelSecond((LiveData) variable, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLabelThird(LiveData<String> liveData, int fieldId) {
        // Only fieldId 0 is handled here and in the three sibling methods; any other id leaves the
        // flags untouched and reports no change.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeLabelFirst(LiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeAmountText(LiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeLabelSecond(LiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Starts as null because the branch below assigns it only when the LiveData exists.
        String labelSecondValue = null;
        String labelThirdValue;
        String labelFirstValue;
        String amountValue;
        long dirtyFlags;
        // Taking and zeroing the flags in one locked step means a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewedAdDetailsViewModel viewModel = this.viewModel;
        // 63 covers bits 0 to 5, so any pending change enters this block.
        if ((dirtyFlags & 63) != 0) {
            LiveData<String> liveData;
            // Example: a change in the amount LiveData sets only the value 4. Since 4 & 49 is 0,
            // this source is skipped, while 4 & 52 is nonzero, so only amountText is re-read and
            // later set.
            if ((dirtyFlags & 49) != 0) {
                liveData = viewModel != null ? viewModel.getQuantityText() : null;
                // Moves the slot-0 observer onto the current LiveData, or drops it when the model
                // is null or returns null.
                updateLiveDataRegistration(0, liveData);
                labelThirdValue = liveData != null ? liveData.getValue() : null;
            } else {
                labelThirdValue = null;
            }
            if ((dirtyFlags & 50) != 0) {
                liveData = viewModel != null ? viewModel.getDateRange() : null;
                updateLiveDataRegistration(1, liveData);
                labelFirstValue = liveData != null ? liveData.getValue() : null;
            } else {
                labelFirstValue = null;
            }
            if ((dirtyFlags & 52) != 0) {
                liveData = viewModel != null ? viewModel.getAmountText() : null;
                updateLiveDataRegistration(2, liveData);
                amountValue = liveData != null ? liveData.getValue() : null;
            } else {
                amountValue = null;
            }
            if ((dirtyFlags & 56) != 0) {
                liveData = viewModel != null ? viewModel.getTransactionDate() : null;
                updateLiveDataRegistration(3, liveData);
                if (liveData != null) {
                    labelSecondValue = liveData.getValue();
                }
            }
        } else {
            labelSecondValue = null;
            amountValue = null;
            labelFirstValue = null;
            labelThirdValue = null;
        }
        // The writes use the same masks as the reads, so a value left null because its source was
        // skipped is never applied, while a null model does clear all four texts.
        if ((dirtyFlags & 50) != 0) {
            this.labelFirst.setText(labelFirstValue);
        }
        if ((dirtyFlags & 56) != 0) {
            this.labelSecond.setText(labelSecondValue);
        }
        if ((dirtyFlags & 49) != 0) {
            this.labelThird.setText(labelThirdValue);
        }
        if ((dirtyFlags & 52) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, amountValue);
        }
    }
}
