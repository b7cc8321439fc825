/*
 * Lets the user edit their list of languages with a picker of rows, backed by a view model owned
 * by the hosting activity. When the view is created, the picker is filled from the current
 * questionnaire and the language catalogue starts loading; its arrival reveals the content and
 * caps the row count. Tapping a row opens a dialog offering only languages not yet chosen. The
 * activity calls isValid, which hands the rows to the view model to save.
 */
package com.norteno.bannersapp.ui.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Language
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.picker.SimplePickerDialog
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.widgets.PickItemsView
import org.koin.androidx.viewmodel.ext.android.viewModel

class LanguagesInfoFragment: ChangeInfoActivity.InfoItemFragment() {

    /**
     * Because the owner is the activity, this fragment shares one view model instance with the
     * activity and any sibling fragments.
     */
    private val viewModel by viewModel<QuestionnaireViewModel>(from = { requireActivity() })
    private lateinit var languagesPicker: PickItemsView<Language>
    private lateinit var scrollView: NestedScrollView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_info_languages, container, false).apply {
            // The layout's root must be a NestedScrollView, or this cast throws while the view is
            // being inflated.
            scrollView = this as NestedScrollView
            languagesPicker = this.findViewById(R.id.languagesPicker)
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
            when(it?.type) {
                QuestionnaireViewModel.FieldType.LANGUAGE -> languagesPicker.markEmptyFields(it.messageRes)
            }
        })

        // With no current questionnaire, the picker starts with no prefilled rows.
        viewModel.getCurrentQuestionnaire()?.let {
            languagesPicker.setItems(it.languages)
        }

        viewModel.loadLanguages()
        // The three callbacks handle loaded data, errors and loading state; errors and loading are
        // passed on to the activity.
        viewModel.getLanguagesResource().observe(this, { languages ->
            updateLanguages(languages)
        }, {
            showErrorsInActivity(it)
        }, {
            setLoadingInActivity(it)
        })
    }

    private fun updateLanguages(languages: List<Language>) {
        val contentLayout = requireView().findViewById<ConstraintLayout>(R.id.layoutContent)
        contentLayout.show()
        // Each row must hold a distinct language, so the row limit equals the catalogue size: with
        // 4 languages, at most 4 rows can be added.
        languagesPicker.maxItemsCount = languages.size
    }

    private fun showLanguageDialog(position: Int) {
        // pick not already selected languages
        val remainingLanguages = viewModel.getRemainingLanguages(languagesPicker.getItems().filterNotNull())

        // Without an attached fragment manager, the tap does nothing.
        fragmentManager?.let {
            SimplePickerDialog.Builder<Language>(it)
                .setTitle(getString(R.string.choose_your_language))
                .setItems(remainingLanguages)
                .setListener {
                    // The chosen language replaces whatever was in the row that was tapped.
                    languagesPicker.setItemAt(it, position)
                }
                .show()
        }
    }

    override fun isValid(): Boolean {
        // Empty rows are passed through unfiltered here, so the view model decides both whether
        // the rows are valid and whether to save them.
        return viewModel.saveLanguages(languagesPicker.getItems())
    }

    companion object Factory {
        fun newInstance(): LanguagesInfoFragment {
            return LanguagesInfoFragment()
        }
    }
}
