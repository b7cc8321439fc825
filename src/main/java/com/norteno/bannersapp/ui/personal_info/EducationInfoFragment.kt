/*
 * Shows the education section. When its view is created, it subscribes to field errors from the
 * view model it shares with the activity and requests the education list. When the list arrives,
 * it fills the picker and preselects the questionnaire's current education. Loading state and
 * errors from loading the list go to the hosting activity, while field errors of type EDUCATION
 * appear on the input. isValid passes the picker's current selection to the view model's
 * validation, and the activity checks this before submitting.
 */
package com.norteno.bannersapp.ui.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Education
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import kotlinx.android.synthetic.main.fragment_info_education.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EducationInfoFragment : ChangeInfoActivity.InfoItemFragment() {

    // Same view model instance as the hosting activity, which loads and submits the questionnaire
    private val viewModel by sharedViewModel<QuestionnaireViewModel>()

    companion object {
        fun newInstance() = EducationInfoFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_info_education, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Null emissions are skipped, and errors for any other field type are ignored here.
        viewModel.getErrors().observe(this, Observer { error ->
            if (error == null) {
                return@Observer
            }
            when (error.type) {
                QuestionnaireViewModel.FieldType.EDUCATION -> {
                    inputEducation.setErrorResource(error.messageRes)
                }
                else -> {
                }
            }
        })

        // The request is made before observing, and the list arrives through
        // getEducationsResource.
        viewModel.loadEducations()
        viewModel.getEducationsResource().observe(
            this,
            onSuccess = { showEducations(it) },
            onError = { showErrorsInActivity(it) },
            onLoading = { setLoadingInActivity(it) })
    }

    private fun showEducations(educations: List<Education>) {
        layoutContent.show()
        inputEducation.setData(educations)
        // If no questionnaire is loaded, the null-safe call passes null as the selected value.
        inputEducation.setSelectedValue(viewModel.getCurrentQuestionnaire()?.education)
    }

    /**
     * Reads the selection when save is pressed, so a value the user has changed is validated
     * instead of the preselected one.
     */
    override fun isValid() = viewModel.validateEducation(inputEducation.getSelectedValue())
}
