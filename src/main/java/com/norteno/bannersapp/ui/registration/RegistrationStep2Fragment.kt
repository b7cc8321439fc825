/*
 * Collects first name, last name, date of birth and referral code for one registration step,
 * backed by the view model shared with the other steps. Fields are prefilled from the shared
 * registration data. Errors arrive both as local validation errors per field type and as status
 * field errors keyed by name. The date comes from a picker, and its Date is kept apart from the
 * text shown.
 */
package com.norteno.bannersapp.ui.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Registration
import com.norteno.bannersapp.extensions.addFilter
import com.norteno.bannersapp.banner.DatePickerHelper
import com.norteno.bannersapp.filters.PatternInputFilter
import com.norteno.bannersapp.widgets.InputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Date

/**
 * Registration step with personal details.
 * Fields: First Name, Last Name, Date of Birth (picker), Referral Code.
 */
class RegistrationStep2Fragment : RegistrationActivity.StepFragment() {

    /**
     * Obtained from the activity through Koin, so it is the same instance the other steps read and
     * write.
     */
    private val viewModel: RegistrationViewModel by sharedViewModel()
    /**
     * Kept only so onStop can dismiss a picker that is still showing.
     */
    private var datePicker: DialogFragment? = null
    /**
     * The Date behind the date-of-birth text, set from the shared data or the picker callback; the
     * text is only for display.
     */
    private var selectedDate: Date? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_registration_step2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<InputLayout>(R.id.inputFirstName)
            .addFilter(PatternInputFilter.FilterType.FIRST_OR_LAST_NAME)
        view.findViewById<InputLayout>(R.id.inputLastName)
            .addFilter(PatternInputFilter.FilterType.FIRST_OR_LAST_NAME)
        view.findViewById<InputLayout>(R.id.inputReferralCode)
            .addFilter(PatternInputFilter.FilterType.USERNAME)

        view.findViewById<InputLayout>(R.id.inputDateOfBirth).setOnDrawableRightClickListener {
            showDatePicker()
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // Refills all four fields whenever the shared registration changes; a null value is
        // skipped.
        viewModel.getRegistrationData().observe(viewLifecycleOwner) { reg: Registration? ->
            reg ?: return@observe
            requireView().findViewById<InputLayout>(R.id.inputFirstName).setText(reg.firstName)
            requireView().findViewById<InputLayout>(R.id.inputLastName).setText(reg.lastName)
            requireView().findViewById<InputLayout>(R.id.inputDateOfBirth)
                .setText(DatePickerHelper.formatDate(reg.dateOfBirth))
            requireView().findViewById<InputLayout>(R.id.inputReferralCode).setText(reg.referral)
            selectedDate = reg.dateOfBirth
        }
        viewModel.getErrors().observe(viewLifecycleOwner) { error: ValidationError? ->
            error ?: return@observe
            // Only the three personal fields are handled; error types for other steps fall to the
            // empty branch, so each step shows just its own errors.
            when (error.type) {
                RegistrationField.FIRST_NAME ->
                    requireView().findViewById<InputLayout>(R.id.inputFirstName).setErrorResource(error.messageRes)
                RegistrationField.LAST_NAME ->
                    requireView().findViewById<InputLayout>(R.id.inputLastName).setErrorResource(error.messageRes)
                RegistrationField.DATE_OF_BIRTH ->
                    requireView().findViewById<InputLayout>(R.id.inputDateOfBirth).setErrorResource(error.messageRes)
                else -> {}
            }
        }
        // Field errors keyed by field name.
        viewModel.registrationStatus.observeStatus(this, onErrors = { map: Map<String, String> ->
            for (key in map.keys) {
                // Keys not listed are ignored, and the key sponsorLogin is shown on the referral
                // code field.
                when (key) {
                    "firstName"   -> requireView().findViewById<InputLayout>(R.id.inputFirstName)    .setErrorText(map[key]!!)
                    "lastName"    -> requireView().findViewById<InputLayout>(R.id.inputLastName)     .setErrorText(map[key]!!)
                    "dateOfBirth" -> requireView().findViewById<InputLayout>(R.id.inputDateOfBirth)  .setErrorText(map[key]!!)
                    "sponsorLogin"-> requireView().findViewById<InputLayout>(R.id.inputReferralCode) .setErrorText(map[key]!!)
                }
            }
        })
    }

    private fun showDatePicker() {
        // Without a fragment manager no picker can be shown, so the tap does nothing.
        val fm = fragmentManager ?: return
        // The picker opens on the last chosen date, and its callback updates the text and
        // selectedDate together.
        datePicker = DatePickerHelper.showDatePicker(fm, date = selectedDate) { text, date ->
            requireView().findViewById<InputLayout>(R.id.inputDateOfBirth).setText(text)
            selectedDate = date
        }
    }

    override fun onStop() {
        super.onStop()
        // Allowing state loss avoids the exception a plain dismiss can raise once state has been
        // saved.
        datePicker?.dismissAllowingStateLoss()
    }

    /**
     * An empty date field sends null instead of selectedDate, so an earlier chosen date is not
     * submitted while the field shows no text.
     */
    override fun validate(): Boolean = viewModel.validatePersonal(
        firstName    = requireView().findViewById<InputLayout>(R.id.inputFirstName).getText(),
        lastName     = requireView().findViewById<InputLayout>(R.id.inputLastName).getText(),
        dateOfBirth  = if (requireView().findViewById<InputLayout>(R.id.inputDateOfBirth).getText().isEmpty()) null else selectedDate,
        referralCode = requireView().findViewById<InputLayout>(R.id.inputReferralCode).getText()
    )
}
