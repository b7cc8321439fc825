/*
 * Runs the first questionnaire step: a gender picker, a two-state marriage switch and, only when
 * created with withDob true, a date-of-birth field filled from a date picker.
 * QuestionnaireViewModel is shared with the host through Koin's sharedViewModel; it reports field
 * errors and a birth date and holds any questionnaire already entered, which preselects gender and
 * marriage. The gender values are built in onCreateView and handed to the picker in onViewCreated
 * before observeViewModel restores a selection, since that lookup needs them. isValid reads the
 * widgets and passes their values to the view model.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.DatePickerHelper
import com.norteno.bannersapp.data.models.GenderEntity
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireActivity.QuestionnaireStepFragment
import com.norteno.bannersapp.widgets.HorizontalPickView
import com.norteno.bannersapp.widgets.InputLayout
import com.norteno.bannersapp.widgets.SwitchTwoStateView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class QuestionnaireStep1Fragment : QuestionnaireStepFragment() {

    companion object {
        /**
         * The flag goes into the arguments bundle and is read back by hasDobExtra.
         */
        fun newInstance(withDob: Boolean): QuestionnaireStep1Fragment {
            return QuestionnaireStep1Fragment().also {
                it.arguments = Bundle().apply { putBoolean("EXTRA_WITH_DOB", withDob) }
            }
        }
    }

    private val viewModel: QuestionnaireViewModel by sharedViewModel()
    private lateinit var pickGender: HorizontalPickView<GenderEntity>
    private lateinit var gendersList: List<HorizontalPickView.Value<GenderEntity>>
    /**
     * Kept so that onStop can dismiss a picker that is still open when the fragment stops.
     */
    private var datePickerDialog: DialogFragment? = null
    /**
     * Set only by showDate, whether the date came from the view model or the picker, and read by
     * isValid.
     */
    private var selectedDate: java.util.Date? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Built before the view exists because onViewCreated and selectGender read it;
        // preselection picks one of these same Value objects by its id.
        gendersList = GenderHelper.getGenderItems(context!!)
        return inflater.inflate(
            R.layout.fragment_questionnaire_step1,
            container,
            false
        ).apply {
            pickGender = findViewById(R.id.pickGender)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pickGender.setValues(gendersList)
        requireView().findViewById<InputLayout>(R.id.inputDateOfBirth)
            .setOnDrawableRightClickListener {
                showDatePicker()
            }
        if (hasDobExtra()) {
            requireView().findViewById<InputLayout>(R.id.inputDateOfBirth).show()
        }
        observeViewModel()
    }

    override fun onStop() {
        super.onStop()
        datePickerDialog?.dismiss()
    }

    private fun observeViewModel() {
        // Each error goes to the widget for its field type; a null error changes nothing.
        viewModel.getErrors().observe(this) { error: QuestionnaireViewModel.FieldError? ->
            error?.let {
                when (error.type) {
                    QuestionnaireViewModel.FieldType.GENDER -> {
                        pickGender.showError(error.messageRes)
                    }
                    QuestionnaireViewModel.FieldType.MARRIAGE -> {
                        requireView().findViewById<SwitchTwoStateView>(R.id.switchMarriageStatus)
                            .showError(error.messageRes)
                    }
                    QuestionnaireViewModel.FieldType.DATE_OF_BIRTH -> {
                        requireView().findViewById<InputLayout>(R.id.inputDateOfBirth)
                            .setErrorResource(error.messageRes)
                    }
                }
            }
        }
        // A null birth date leaves both the field and selectedDate as they are.
        viewModel.getBirthDate().observe(this) { date ->
            if (date != null) {
                showDate(date)
            }
        }

        // This runs once rather than as an observer; with no current questionnaire nothing is
        // preselected.
        viewModel.getCurrentQuestionnaire()?.let { data ->
            selectGender(data.gender)
            selectMarriage(data.marriage)
        }
    }

    private fun showDate(date: java.util.Date) {
        selectedDate = date
        requireView().findViewById<InputLayout>(R.id.inputDateOfBirth)
            .setText(DatePickerHelper.formatDate(date))
    }

    private fun showDatePicker() {
        // Without a fragment manager no picker opens, and datePickerDialog keeps its previous
        // value.
        if (fragmentManager != null) {
            datePickerDialog = DatePickerHelper.showDatePicker(
                fragmentManager = fragmentManager!!,
                onPickListener = { _, date ->
                    showDate(date)
                }
            )
        }
    }

    private fun selectGender(gender: Int?) {
        // A null or unknown gender code matches no value and leaves the picker unchanged.
        gendersList.firstOrNull { it.item.id == gender }?.let {
            pickGender.setSelectedValue(it)
        }
    }

    @MarriageStatus
    private fun getMarriageStatus(): Int? {
        val index = requireView().findViewById<SwitchTwoStateView>(R.id.switchMarriageStatus).getSelectedIndex()
        return MarriageStatusHelper.getMarriageStatusFromIndex(index)
    }

    private fun selectMarriage(marriageStatus: Int?) {
        requireView().findViewById<SwitchTwoStateView>(R.id.switchMarriageStatus)
            .setSelectedIndex(MarriageStatusHelper.getMarriageIndex(marriageStatus))
    }

    override fun isValid(): Boolean {
        // Missing answers are sent as -1: a picker with no selected item, or a switch index that
        // getMarriageStatusFromIndex turns into null, becomes -1.
        val genderAndMarriageValid = viewModel.validateGenderAndMarriage(
            pickGender.getSelectedItem()?.id ?: -1,
            getMarriageStatus() ?: -1
        )
        // An empty date field is validated as no date at all
        val dateValid = if (hasDobExtra())
            viewModel.validateBirthDate(
                if (requireView().findViewById<InputLayout>(R.id.inputDateOfBirth).getText().isEmpty()) {
                    null
                } else {
                    selectedDate
                }
            ) else true
        // Both results are computed before they are combined, so both view model validations run
        // even when the first one fails.
        return genderAndMarriageValid && dateValid
    }

    private fun hasDobExtra(): Boolean {
        // Returns false when there are no arguments or the flag was never set.
        return arguments?.getBoolean("EXTRA_WITH_DOB", false) ?: false
    }
}
