/*
 * Keeps the sign-in problems views in step with SignInProblemsViewModel through a bit set of dirty
 * flags. Each observable the model exposes is registered under a local field id; when it changes,
 * onFieldChange sets that field's flag and a rebind is scheduled, and executeBindings then copies
 * only the flagged values into the views. Text typed into the input flows back through
 * inputChangedListener into the model's fieldState text, and a submit tap calls the model's
 * submit. The model may be replaced or null at any time, in which case default values are shown.
 */
package com.norteno.bannersapp.ui.signin_problems;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kotlin.Unit;

import com.norteno.bannersapp.R;
import com.norteno.bannersapp.ui.ext.ButtonViewExtKt;
import com.norteno.bannersapp.ui.ext.InputLayoutExtKt;
import com.norteno.bannersapp.ui.ext.ViewExtKt;
import com.norteno.bannersapp.pages.ClickCallback;
import com.norteno.bannersapp.widgets.ButtonView;
import com.norteno.bannersapp.widgets.CenteredToolbar;
import com.norteno.bannersapp.widgets.InputEditText;
import com.norteno.bannersapp.widgets.InputLayout;

/**
 * Binds the sign-in problems layout to SignInProblemsViewModel. It also serves as the click
 * listener for the submit button.
 */
public class SigninProblemsBindingImpl extends SigninProblemsBinding implements ClickCallback.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id are placed into the bindings array at these indexes, and the
        // constructor reads toolbar from 8, the guidelines from 9 and 10, the header from 11 and
        // the radio group from 12, so a number changed here must be changed there too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.dlStart, 9);
        sViewsWithIds.put(R.id.dlEnd, 10);
        sViewsWithIds.put(R.id.tvHeader, 11);
        sViewsWithIds.put(R.id.radioGroup, 12);
    }
    // views
    private final CoordinatorLayout coordinatorLayout;
    /**
     * Views used only inside this class: inputEditText shows and returns the typed text, and group
     * is shown or hidden by problemSelected.
     */
    private final ConstraintLayout constraintLayout;
    private final InputEditText inputEditText;
    private final Group group;
    // listeners
    private final kotlin.jvm.functions.Function0<Unit> clickListener;
    /**
     * Attached to inputEditText during the initial binding; on each text change it copies the
     * current text into viewModel.fieldState.text, doing nothing if the model, its fieldState or
     * that field is null. When the value differs, ObservableField.set notifies, flag 0x4 is marked
     * and the same text is bound back on the next pass.
     */
    private InverseBindingListener inputChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.fieldState.text: writes the edited text back into the field
            String viewModelFieldStateTextGet = TextViewBindingAdapter.getTextString(inputEditText);
            // viewModel
            SignInProblemsViewModel viewModel = mViewModel;
            if (viewModel != null) {
                // viewModel.fieldState
                FieldState viewModelFieldState = viewModel.getFieldState();
                if (viewModelFieldState != null) {
                    // viewModel.fieldState.text
                    ObservableField<String> viewModelFieldStateText = viewModelFieldState.getText();
                    if (viewModelFieldStateText != null) {
                        viewModelFieldStateText.set(viewModelFieldStateTextGet);
                    }
                }
            }
        }
    };

    /* flag mapping
        flag 0 (0x1L): viewModel.titleRes
        flag 1 (0x2L): viewModel.problemSelected
        flag 2 (0x4L): viewModel.fieldState.text
        flag 3 (0x8L): viewModel.fieldState.error
        flag 4 (0x10L): viewModel.problem
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): initial binding
    */
    private long dirtyFlags = -1L;

    public SigninProblemsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 is the size of the bindings array, covering the indexes 0 to 12 read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SigninProblemsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 must match the local field ids 0 to 4 handled in onFieldChange(int, Object, int).
        super(bindingComponent, root, 5
            , (ButtonView) bindings[6]
            , (Guideline) bindings[10]
            , (Guideline) bindings[9]
            , (InputLayout) bindings[4]
            , (AppCompatRadioButton) bindings[3]
            , (AppCompatRadioButton) bindings[2]
            , (RadioGroup) bindings[12]
            , (CenteredToolbar) bindings[8]
            , (AppCompatTextView) bindings[11]
            );
        // Each captured view has its tag cleared once it is held in a field.
        this.submitButton.setTag(null);
        this.inputLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.constraintLayout = (ConstraintLayout) bindings[1];
        this.constraintLayout.setTag(null);
        this.inputEditText = (InputEditText) bindings[5];
        this.inputEditText.setTag(null);
        this.group = (Group) bindings[7];
        this.group.setTag(null);
        this.noActivationRadioButton.setTag(null);
        this.forgotPasswordRadioButton.setTag(null);
        // Links the root view to this binding so the binding can later be found from the view.
        setRootTag(root);
        // onClick ignores sourceId, so the 1 is not checked on click.
        clickListener = new ClickCallback(this, 1);
        // Sets the initial-binding flag so the first executeBindings fills every view and attaches
        // the one-time listeners.
        invalidateAll();
    }

    /**
     * Replaces all flags with 0x40 rather than adding to them; that bit is in every mask
     * executeBindings tests, so everything is rebound. The write is locked because flags are also
     * changed from observable callbacks.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True between any change and the next executeBindings, which clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flag 0x20 is part of every value mask (0x61, 0x62, 0x70, 0x6c), so a new model forces every
     * observable to be read again and re-registered, and the previous model's observables are
     * replaced in their slots.
     */
    @Override
    public void setViewModel(SignInProblemsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Receives changes from a registered observable with the slot it was registered under;
     * returning true tells the base class a rebind is needed. Ids outside 0 to 4 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitleRes((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelProblemSelected((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelFieldStateText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelFieldStateError((ObservableField<Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelProblem((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is what ObservableInt, ObservableBoolean and ObservableField report when set
     * changes the value, so only such whole-value changes mark the flag; the other four handlers
     * follow the same pattern with their own bit.
     */
    private boolean onChangeViewModelTitleRes(ObservableInt viewModelTitleRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProblemSelected(ObservableBoolean viewModelProblemSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldStateText(ObservableField<String> viewModelFieldStateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldStateError(ObservableField<Integer> viewModelFieldStateError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProblem(ObservableField<Integer> viewModelProblem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the flags under the lock, so a change arriving mid-pass marks a fresh flag
     * and leads to another pass instead of being lost. Each mask pairs a value's own bit with 0x20
     * (new model) and 0x40 (first bind); for example a titleRes change sets 0x1, and 0x1 & 0x61 is
     * nonzero while 0x1 & 0x62, 0x70 and 0x6c are zero, so only the submit button's text is
     * updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // viewModel
        SignInProblemsViewModel viewModel = mViewModel;
        // viewModel.titleRes.get()
        int viewModelTitleResGet = 0;
        // viewModel.problemSelected.get()
        boolean viewModelProblemSelectedGet = false;
        // viewModel.problem
        ObservableField<Integer> viewModelProblem = null;
        // viewModel.fieldState.text.get()
        String viewModelFieldStateTextGet = null;
        // viewModel.fieldState.error.get()
        Integer viewModelFieldStateErrorGet = null;

        // 0x7f covers all seven flags; when none is set the read phase is skipped and the locals
        // keep their defaults of 0, false and null.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                // viewModel.titleRes
                ObservableInt viewModelTitleRes = null;
                if (viewModel != null) {
                    viewModelTitleRes = viewModel.getTitleRes();
                }

                // This local field id must match its case in onFieldChange(int, Object, int): 0 for titleRes,
                // 1 problemSelected, 2 text, 3 error, 4 problem.
                updateRegistration(0, viewModelTitleRes);

                if (viewModelTitleRes != null) {
                    viewModelTitleResGet = viewModelTitleRes.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                // viewModel.problemSelected
                ObservableBoolean viewModelProblemSelected = null;
                if (viewModel != null) {
                    viewModelProblemSelected = viewModel.getProblemSelected();
                }

                // The slot is refreshed even when the model or field is null, so observables of a
                // dropped model stop marking flags here.
                updateRegistration(1, viewModelProblemSelected);

                if (viewModelProblemSelected != null) {
                    viewModelProblemSelectedGet = viewModelProblemSelected.get();
                }
            }
            // viewModelProblem is declared outside this block because the radio bindings at the
            // end take the field itself, not its value.
            if ((dirtyFlags & 0x70L) != 0) {
                if (viewModel != null) {
                    viewModelProblem = viewModel.getProblem();
                }

                updateRegistration(4, viewModelProblem);

                if (viewModelProblem != null) {
                    // the value is read but not used; the radio buttons are bound to the field itself
                    Integer viewModelProblemGet = viewModelProblem.get();
                }
            }
            // fieldState is fetched once for both text and error; 0x6c is the union of 0x64 and
            // 0x68, so this block runs only when at least one of the two inner blocks will.
            if ((dirtyFlags & 0x6cL) != 0) {
                // viewModel.fieldState
                FieldState viewModelFieldState = null;
                if (viewModel != null) {
                    viewModelFieldState = viewModel.getFieldState();
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    // viewModel.fieldState.text
                    ObservableField<String> viewModelFieldStateText = null;
                    if (viewModelFieldState != null) {
                        viewModelFieldStateText = viewModelFieldState.getText();
                    }

                    updateRegistration(2, viewModelFieldStateText);

                    if (viewModelFieldStateText != null) {
                        viewModelFieldStateTextGet = viewModelFieldStateText.get();
                    }
                }
                if ((dirtyFlags & 0x68L) != 0) {
                    // viewModel.fieldState.error
                    ObservableField<Integer> viewModelFieldStateError = null;
                    if (viewModelFieldState != null) {
                        viewModelFieldStateError = viewModelFieldState.getError();
                    }

                    updateRegistration(3, viewModelFieldStateError);

                    if (viewModelFieldStateError != null) {
                        viewModelFieldStateErrorGet = viewModelFieldStateError.get();
                    }
                }
            }
        }
        // Listeners are attached only on the initial binding, not when the model changes, because
        // both read mViewModel at the moment an event arrives.
        if ((dirtyFlags & 0x40L) != 0) {
            ButtonViewExtKt.bindClickAction(this.submitButton, this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.inputEditText, (TextViewBindingAdapter.BeforeTextChanged)null
                    , (TextViewBindingAdapter.OnTextChanged)null
                    , (TextViewBindingAdapter.AfterTextChanged)null
                    , inputChangedListener);
        }
        // With no model or no titleRes this passes resource id 0.
        if ((dirtyFlags & 0x61L) != 0) {
            ButtonViewExtKt.setTextFromResource(this.submitButton, viewModelTitleResGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // A null error, from a missing model or field or an unset value, is passed on as null.
            InputLayoutExtKt.setErrorCode(this.inputLayout, viewModelFieldStateErrorGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.inputEditText, viewModelFieldStateTextGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Shows or hides every view the group references at once; with no model the value is
            // false.
            ViewExtKt.setVisible(this.group, viewModelProblemSelectedGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The same problem field drives both buttons, bindSelectSecond on the no-activation
            // button and bindSelectFirst on the forgot-password button; with no model both receive
            // null.
            RadioBindings.bindSelectSecond(this.noActivationRadioButton
                    , viewModelProblem);
            RadioBindings.bindSelectFirst(this.forgotPasswordRadioButton
                    , viewModelProblem);
        }
    }

    // click callback of the submit button
    @Override
    public final Unit onClick(int sourceId) {
        // viewModel
        SignInProblemsViewModel viewModel = mViewModel;
        // Taps made while no model is bound do nothing.
        if (viewModel != null) {
            viewModel.submit();
        }
        return null;
    }
}
