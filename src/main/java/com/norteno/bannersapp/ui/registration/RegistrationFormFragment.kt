package com.norteno.bannersapp.ui.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norteno.bannersapp.R
import com.norteno.bannersapp.ViewIds.Id
import com.norteno.bannersapp.data.resource.observeEvents
import com.norteno.bannersapp.extensions.addFilter
import com.norteno.bannersapp.filters.PatternInputFilter
import com.norteno.bannersapp.widgets.InputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RegistrationFormFragment : RegistrationActivity.StepFragment() {

    /**
     * Scoped to the activity, so every step shares the data held in the same view model.
     */
    private val viewModel: RegistrationViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Limits which characters can be typed into the username.
        requireView().findViewById<InputLayout>(Id.inputUsername)
            .addFilter(PatternInputFilter.FilterType.USERNAME)

        observeViewModel()
    }

    private fun observeViewModel() {
        // This refills the inputs from stored data, so returning to this step shows what was typed
        // before. Null data is ignored.
        viewModel.registrationData.observe(this) { registration ->
            registration ?: return@observe

            requireView().findViewById<InputLayout>(Id.inputUsername)
                .apply { text = registration.username }

            requireView().findViewById<InputLayout>(Id.inputPassword)
                .apply { text = registration.password }

            requireView().findViewById<InputLayout>(Id.inputEmail)
                .apply { text = registration.email }
        }

        // Local validation errors go to the input named by the error type.
        viewModel.errors.observe(this) { error ->
            error ?: return@observe
            when (error.type) {
                RegistrationField.USERNAME ->
                    requireView().findViewById<InputLayout>(Id.inputUsername)
                        .apply { setErrorResource(error.messageRes) }
                RegistrationField.PASSWORD ->
                    requireView().findViewById<InputLayout>(Id.inputPassword)
                        .apply { setErrorResource(error.messageRes) }
                RegistrationField.PASSWORD_CONFIRM ->
                    requireView().findViewById<InputLayout>(Id.inputPasswordConfirm)
                        .apply { setErrorResource(error.messageRes) }
                RegistrationField.EMAIL ->
                    requireView().findViewById<InputLayout>(Id.inputEmail)
                        .apply { setErrorResource(error.messageRes) }
            }
        }

        // Server-side errors arrive as a map of field name to message.
        viewModel.repository.observeEvents(this, error = this::applyErrors)
    }

    // Shows server-side field errors on the matching inputs
    private fun applyErrors(errors: Map<String, String>) {
        // The server key "login" maps to the username input. Unknown keys are ignored. Each key
        // comes from the map itself, so its lookup finds a value.
        errors.keys.forEach {
            when (it) {
                "login" -> requireView().findViewById<InputLayout>(Id.inputUsername)
                    .apply { errorText = errors[it]!! }
                "password" -> requireView().findViewById<InputLayout>(Id.inputPassword)
                    .apply { errorText = errors[it]!! }
                "email" -> requireView().findViewById<InputLayout>(Id.inputEmail)
                    .apply { errorText = errors[it]!! }
            }
        }
    }

    /**
     * All four inputs are checked together, including the password confirmation. The result
     * decides whether the activity moves on.
     */
    override fun validate(): Boolean = viewModel.validateAccount(
        requireView().findViewById<InputLayout>(Id.inputUsername).text,
        requireView().findViewById<InputLayout>(Id.inputPassword).text,
        requireView().findViewById<InputLayout>(Id.inputPasswordConfirm).text,
        requireView().findViewById<InputLayout>(Id.inputEmail).text)
}
