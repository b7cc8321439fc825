/*
 * Runs the questionnaire step where the user chooses an education and a list of languages. The
 * view model is shared with the hosting activity, so the picks made here sit next to the other
 * steps' answers. The education and language lists each load through their own resource, and both
 * report into the same setLoadingState override. Choices are not saved as they are made: the
 * activity calls isValid, which validates the education and hands the picked languages to the view
 * model. The view model then reports problems back through getErrors, and the matching field is
 * marked.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Education
import com.norteno.bannersapp.data.models.Language
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.picker.SimplePickerDialog
import com.norteno.bannersapp.widgets.PickItemsView
import kotlinx.android.synthetic.main.fragment_questionnaire_step3.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class QuestionnaireStep3Fragment : QuestionnaireActivity.QuestionnaireStepFragment() {

    /**
     * Scoped to the activity, so this step reads and writes the same questionnaire state as the
     * other steps.
     */
    private val viewModel: QuestionnaireViewModel by sharedViewModel(from = { requireActivity() })

    private lateinit var scrollView: ScrollView
    private lateinit var languagesPicker: PickItemsView<Language>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_questionnaire_step3, container, false)
                .also {
                    // The cast assumes the layout's root view is a ScrollView; any other root
                    // throws here.
                    scrollView = it as ScrollView
                    languagesPicker = it.findViewById(R.id.languagesPicker)
                }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        languagesPicker.onPickListener = { position ->
            showLanguageDialog(position)
        }
        languagesPicker.onAddListener = {
            scrollView.post {
                scrollView.fullScroll(View.FOCUS_DOWN)
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getErrors().observe(this, Observer {
            if (it != null) {
                // Errors for other steps' fields arrive on the same shared stream and are ignored
                // here.
                when (it.type) {
                    QuestionnaireViewModel.FieldType.EDUCATION -> inputEducation.setErrorResource(it.messageRes)
                    QuestionnaireViewModel.FieldType.LANGUAGE -> languagesPicker.markEmptyFields(it.messageRes)
                    else -> {
                    }
                }
            }
        })

        // Restores any languages already saved in the shared questionnaire when this view is
        // recreated.
        viewModel.getCurrentQuestionnaire()?.let { questionnaire ->
            languagesPicker.setItems(questionnaire.languages)
        }

        viewModel.loadLanguages()
        // No success callback is given: the loaded languages are read later through
        // getRemainingLanguages, both for the loading check and for the dialog.
        viewModel.getLanguagesResource().observe(this,
                onError = { showErrors(it) },
                onLoading = { setLoadingState(it) })

        viewModel.loadEducations()
        viewModel.getEducationsResource().observe(this,
                { educations -> bindEducationList(educations) },
                { showErrors(it) },
                { setLoadingState(it) })
    }

    // Leaves the loading state only once both languages and educations are available
    override fun setLoadingState(isLoading: Boolean) {
        // A loading signal from either resource turns the indicator on at once.
        if (isLoading) {
            super.setLoadingState(isLoading)
            return
        }
        // Whichever resource finishes first sees the other's list still empty and leaves the
        // indicator up; the second one to finish ends loading and reveals the content.
        val languages = viewModel.getRemainingLanguages(emptyList())
        val educations = viewModel.getEducations()
        if (languages.isNotEmpty() && educations.isNotEmpty()) {
            super.setLoadingState(isLoading)
            content.show()
        }
    }

    private fun bindEducationList(educations: List<Education>) {
        inputEducation.setData(educations)
        inputEducation.setSelectedValue(viewModel.getCurrentQuestionnaire()?.education)
    }

    private fun showLanguageDialog(position: Int) {
        // Languages already in the picker are passed in so the dialog offers only the rest;
        // filterNotNull drops picker slots that have no language yet.
        val remainingLanguages = viewModel.getRemainingLanguages(languagesPicker.getItems().filterNotNull())

        // When the fragment has no fragment manager, no dialog opens and the tap does nothing.
        fragmentManager?.let { fm ->
            SimplePickerDialog.Builder<Language>(fm)
                    .setTitle(getString(R.string.choose_your_language))
                    .setItems(remainingLanguages)
                    .setListener {
                        languagesPicker.setItemAt(it, position)
                    }
                    .show()
        }
    }

    override fun isValid(): Boolean {
        val educationsValid = viewModel.validateEducation(inputEducation.getSelectedValue())
        // Both checks are evaluated before the &&, so an invalid education still lets the
        // languages be saved and their errors shown.
        val languagesValid = viewModel.saveLanguages(languagesPicker.getItems())

        return educationsValid && languagesValid
    }

    companion object {

        fun create(): QuestionnaireStep3Fragment {
            return QuestionnaireStep3Fragment()
        }
    }
}
