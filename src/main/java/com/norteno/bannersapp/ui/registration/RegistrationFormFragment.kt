/*
 * Handles the first registration step, where the user enters username, password, password
 * confirmation and email. It uses the same view model instance as its activity and fills the
 * inputs again whenever registration data is emitted, for example when this step is recreated
 * after a step change. Local validation errors arrive one at a time with a field type and a
 * message resource. Server errors arrive as a map keyed by field name. validate passes the current
 * text of all four inputs to the view model's account check, and the activity calls it before it
 * moves on.
 */
package com.norteno.bannersapp.ui.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.addFilter
import com.norteno.bannersapp.filters.PatternInputFilter
import com.norteno.bannersapp.widgets.InputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RegistrationFormFragment : RegistrationActivity.StepFragment() {

    /**
     * Shared with the activity, so data and errors written by other steps and by submission are
     * seen here as well.
     */
    private val viewModel: RegistrationViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Limits what can be typed into the username field with the username pattern filter.
        requireView().findViewById<InputLayout>(R.id.inputUsername)
            .addFilter(PatternInputFilter.FilterType.USERNAME)

        observeViewModel()
    }

    private fun observeViewModel() {
        // Null emissions are skipped. The confirmation input is not refilled, only username,
        // password and email.
        viewModel.getRegistrationData().observe(viewLifecycleOwner) { registration ->
            registration ?: return@observe

            requireView().findViewById<InputLayout>(R.id.inputUsername)
                .apply { setText(registration.username) }

            requireView().findViewById<InputLayout>(R.id.inputPassword)
                .apply { setText(registration.password) }

            requireView().findViewById<InputLayout>(R.id.inputEmail)
                .apply { setText(registration.email) }
        }

        viewModel.getErrors().observe(viewLifecycleOwner) { error ->
            error ?: return@observe
            // Each error marks only the input that matches its type, using the error's message
            // resource.
            when (error.type) {
                RegistrationField.USERNAME ->
                    requireView().findViewById<InputLayout>(R.id.inputUsername)
                        .apply { setErrorResource(error.messageRes) }
                RegistrationField.PASSWORD ->
                    requireView().findViewById<InputLayout>(R.id.inputPassword)
                        .apply { setErrorResource(error.messageRes) }
                RegistrationField.PASSWORD_CONFIRM ->
                    requireView().findViewById<InputLayout>(R.id.inputPasswordConfirm)
                        .apply { setErrorResource(error.messageRes) }
                RegistrationField.EMAIL ->
                    requireView().findViewById<InputLayout>(R.id.inputEmail)
                        .apply { setErrorResource(error.messageRes) }
            }
        }

        // Only the errors callback is given; the activity already handles success and loading for
        // the same status.
        viewModel.registrationStatus.observeStatus(this, onErrors = this::applyErrors)
    }

    // Shows server-side field errors on the matching inputs
    private fun applyErrors(errors: Map<String, String>) {
        // Only the keys "login", "password" and "email" are shown, and "login" goes to the
        // username input. Other keys are ignored, and each value is looked up by its own key.
        errors.keys.forEach {
            when (it) {
                "login" -> requireView().findViewById<InputLayout>(R.id.inputUsername)
                    .apply { setErrorText(errors[it]!!) }
                "password" -> requireView().findViewById<InputLayout>(R.id.inputPassword)
                    .apply { setErrorText(errors[it]!!) }
                "email" -> requireView().findViewById<InputLayout>(R.id.inputEmail)
                    .apply { setErrorText(errors[it]!!) }
            }
        }
    }

    /**
     * Returns the view model's result for the four current texts, including the confirmation,
     * which the view model can check against the password.
     */
    override fun validate(): Boolean = viewModel.validateAccount(
        requireView().findViewById<InputLayout>(R.id.inputUsername).getText(),
        requireView().findViewById<InputLayout>(R.id.inputPassword).getText(),
        requireView().findViewById<InputLayout>(R.id.inputPasswordConfirm).getText(),
        requireView().findViewById<InputLayout>(R.id.inputEmail).getText())
}
