/*
 * Declares typed view handles and a view-model slot for the viewed-ad details layout, on top of
 * ViewDataBinding. Callers get an instance from either inflate method, which hands the layout
 * resource to DataBindingUtil and casts the result. The concrete subclass fills the view fields
 * through the protected constructor and implements setViewModel so that a new model causes a
 * rebind.
 */
package com.norteno.bannersapp.ui.history.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.norteno.bannersapp.R;
import com.norteno.bannersapp.widgets.CenteredToolbar;
import com.norteno.bannersapp.widgets.LabelTextView;

public abstract class FragmentHistoryViewedAdDetailsBinding extends ViewDataBinding {
    public final AppCompatTextView amountText;
    public final Guideline guideline1;
    public final Guideline guideline2;
    public final LabelTextView labelFirst;
    public final LabelTextView labelSecond;
    public final LabelTextView labelThird;
    public final AppCompatTextView labelTotal;
    public final CenteredToolbar toolbar;
    /**
     * Only subclasses assign this, and getViewModel returns it unchanged, so it stays null until a
     * model is set.
     */
    protected ViewedAdDetailsViewModel viewModel;

    /**
     * Arguments come in a different order from the field declarations, with amountText last, so a
     * subclass must follow this parameter order.
     */
    protected FragmentHistoryViewedAdDetailsBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount, Guideline guideline1, Guideline guideline2, LabelTextView labelFirst, LabelTextView labelSecond, LabelTextView labelThird, AppCompatTextView labelTotal, CenteredToolbar toolbar, AppCompatTextView amountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
        this.labelThird = labelThird;
        this.labelTotal = labelTotal;
        this.toolbar = toolbar;
        this.amountText = amountText;
    }

    public static FragmentHistoryViewedAdDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates using the process-wide default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentHistoryViewedAdDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent component) {
        return (FragmentHistoryViewedAdDetailsBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_history_viewed_ad_details, root, attachToRoot, component);
    }

    /**
     * Implementations store the model and schedule a rebind so the views read from it.
     */
    public abstract void setViewModel(ViewedAdDetailsViewModel viewModel);

    public ViewedAdDetailsViewModel getViewModel() {
        return viewModel;
    }
}
