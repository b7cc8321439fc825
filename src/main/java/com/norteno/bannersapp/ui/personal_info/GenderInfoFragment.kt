/*
 * Lets the user choose a gender from a horizontal picker and a marriage status from a switch. The
 * questionnaire view model is shared with the host activity. onCreateView builds the gender list
 * and grabs the picker. onViewCreated then fills the picker, subscribes to errors and restores the
 * saved answers, so the list must exist before any selection is restored. isValid sends the chosen
 * values to the view model, which decides the result, and error messages from the view model are
 * routed to the matching widget.
 */
package com.norteno.bannersapp.ui.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.GenderEntity
import com.norteno.bannersapp.ui.questionnaire.GenderHelper
import com.norteno.bannersapp.ui.questionnaire.MarriageStatusHelper
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel.FieldType
import com.norteno.bannersapp.widgets.HorizontalPickView
import kotlinx.android.synthetic.main.fragment_info_gender_status.*
import kotlinx.android.synthetic.main.fragment_info_gender_status.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class GenderInfoFragment : ChangeInfoActivity.InfoItemFragment() {

    companion object {
        fun newInstance() = GenderInfoFragment()
    }

    // Shared with the hosting activity
    private val viewModel: QuestionnaireViewModel by viewModel(from = { requireActivity() })

    private lateinit var gendersList: List<HorizontalPickView.Value<GenderEntity>>

    private lateinit var pickGender: HorizontalPickView<GenderEntity>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // context!! throws if the fragment is not attached. The list is built here so it is ready
        // for setValues and selectGender in onViewCreated.
        gendersList = GenderHelper.getGenderItems(context!!)
        val view = inflater.inflate(R.layout.fragment_info_gender_status, container, false)
        // Unchecked cast of the inflated view to the generic picker type; the type argument is
        // erased at runtime, so it is not checked.
        pickGender = view.pickGender as HorizontalPickView<GenderEntity>
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pickGender.setValues(gendersList)
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getErrors().observe(this, Observer { error ->
            error?.let {
                when (it.type) {
                    FieldType.GENDER -> pickGender.showError(it.messageRes)
                    // Errors for any other field type fall to the empty branch and are ignored
                    // here.
                    FieldType.MARRIAGE -> switchMarriageStatus.showError(it.messageRes)
                    else -> {}
                }
            }
        })

        // With no current questionnaire, both controls keep their default state.
        viewModel.getCurrentQuestionnaire()?.let {
            selectGender(it.gender)
            selectMarriageStatus(it.marriage)
        }
    }

    private fun selectGender(gender: Int?) {
        // Matches by entity id, so a null or unknown gender leaves the picker with no selection.
        gendersList.firstOrNull { it.item.id == gender }?.let { pickGender.setSelectedValue(it) }
    }

    private fun selectMarriageStatus(marriage: Int?) {
        switchMarriageStatus.apply {
            setSelectedIndex(MarriageStatusHelper.getMarriageIndex(marriage))
        }
    }

    private fun getMarriageStatus(): Int? =
        MarriageStatusHelper.getMarriageStatusFromIndex(switchMarriageStatus.getSelectedIndex())

    override fun isValid(): Boolean {
        // A missing choice becomes -1 instead of null; for example, no gender picked gives
        // validateGenderAndMarriage(-1, status).
        val gender = pickGender.getSelectedItem()?.id ?: -1
        val marriageStatus = getMarriageStatus() ?: -1
        return viewModel.validateGenderAndMarriage(gender, marriageStatus)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
