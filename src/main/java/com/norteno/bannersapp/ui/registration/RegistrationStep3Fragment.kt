/*
 * Shows the two terms checkboxes of one registration step and reports their state to the shared
 * view model through validate(). When the view model posts an error for either term, the matching
 * error text is shown and the scroll view moves to that checkbox. Toggling either box hides both
 * error texts and clears the shared error.
 */
package com.norteno.bannersapp.ui.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.scrollToView
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.widgets.CheckBoxView
import com.norteno.bannersapp.widgets.ErrorTextView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Registration step with the two terms & conditions checkboxes.
 */
class RegistrationStep3Fragment : RegistrationActivity.StepFragment() {

    private val viewModel: RegistrationViewModel by sharedViewModel()
    /**
     * The inflated root, kept so showTermsError can scroll it; it is set in onCreateView, before
     * any observer can run.
     */
    private lateinit var scrollView: ScrollView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout root must be a ScrollView, or this cast fails.
        scrollView = inflater.inflate(R.layout.fragment_registration_step3, container, false) as ScrollView
        return scrollView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide errors when a checkbox is toggled
        val onCheckChange: (CheckBoxView, Boolean) -> Unit = { _, _ ->
            view.findViewById<ErrorTextView>(R.id.errorTerms1).hide()
            view.findViewById<ErrorTextView>(R.id.errorTerms2).hide()
            viewModel.clearErrors()
        }
        view.findViewById<CheckBoxView>(R.id.cbTerms1).setOnCheckListener(onCheckChange)
        view.findViewById<CheckBoxView>(R.id.cbTerms2).setOnCheckListener(onCheckChange)

        observeTermsErrors()
    }

    private fun observeTermsErrors() {
        // Only the two terms error types are handled; a null error, as posted by clearErrors, is
        // skipped.
        viewModel.getErrors().observe(viewLifecycleOwner) { error: ValidationError? ->
            error ?: return@observe
            when (error.type) {
                RegistrationField.TERMS_AND_COND_1 ->
                    showTermsError(requireView().findViewById(R.id.cbTerms1), requireView().findViewById(R.id.errorTerms1), error.messageRes)
                RegistrationField.TERMS_AND_COND_2 ->
                    showTermsError(requireView().findViewById(R.id.cbTerms2), requireView().findViewById(R.id.errorTerms2), error.messageRes)
                else -> {}
            }
        }
    }

    private fun showTermsError(cb: CheckBoxView, error: ErrorTextView, msgRes: Int) {
        // Show the terms error and scroll to the checkbox
        error.setText(msgRes)
        error.show()
        scrollView.scrollToView(cb)
    }

    /**
     * Passes the current checked state of both boxes; the view model clears the shared error only
     * when the validator accepts them.
     */
    override fun validate(): Boolean = viewModel.validateTerms(
        term1 = requireView().findViewById<CheckBoxView>(R.id.cbTerms1).isChecked(),
        term2 = requireView().findViewById<CheckBoxView>(R.id.cbTerms2).isChecked()
    )
}
