/*
 * Drives step five of the questionnaire, where the user picks one wellness value and a list of
 * professions shown as "directions". Answers live in a view model shared with the hosting
 * activity. When the view is created, the fragment wires the picker listeners, restores earlier
 * answers, routes error events to the matching picker and starts loading both option lists. The
 * content stays hidden until both lists have data. isValid hands the current picks back to the
 * view model.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Profession
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.data.models.Wellness
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.picker.SimplePickerDialog
import com.norteno.bannersapp.widgets.HorizontalPickView
import com.norteno.bannersapp.widgets.PickItemsView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class QuestionnaireStep5Fragment : QuestionnaireActivity.QuestionnaireStepFragment() {
    companion object {
        fun newInstance(): QuestionnaireStep5Fragment = QuestionnaireStep5Fragment()
    }

    /**
     * sharedViewModel returns the activity-scoped instance, so answers entered here outlive this
     * fragment while other steps are shown.
     */
    private val viewModel: QuestionnaireViewModel by sharedViewModel()

    private lateinit var scrollView: ScrollView
    private lateinit var pickWellness: HorizontalPickView<Wellness>
    private lateinit var directionsPicker: PickItemsView<Profession>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_questionnaire_step5, container, false).also {
            // The layout root must be a ScrollView, or this cast throws.
            scrollView = it as ScrollView
            pickWellness = it.findViewById(R.id.pickWellness)
            directionsPicker = it.findViewById(R.id.directionsPicker)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        directionsPicker.onPickListener = { index -> showDirectionDialog(index) }
        // Posting waits until the new row has been laid out, so fullScroll reaches the new bottom
        // rather than the old one.
        directionsPicker.onAddListener = { scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) } }

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getErrors().observe(this, Observer {
            // Errors are routed by field type, and a null event changes neither picker.
            if (it?.type == QuestionnaireViewModel.FieldType.WELLNESS) pickWellness.showError(it.messageRes)
            if (it?.type == QuestionnaireViewModel.FieldType.PROFESSION) directionsPicker.markEmptyFields(it.messageRes)
        })

        // Restore data from view model
        viewModel.getCurrentQuestionnaire()?.run {
            // Saved answers are applied before the option lists load, so returning to this step
            // shows the earlier choices.
            pickWellness.setSelectedItem(wellness)
            directionsPicker.setItems(directions)
        }

        viewModel.loadProfessions()
        // There is no success handler here; the loaded professions are read from the view model
        // only when the picker dialog opens.
        viewModel.getProfessionsResource().observe(this,
                onError = { showErrors(it) },
                onLoading = { state ->  setLoadingState(state) }
        )

        viewModel.loadWellness()
        viewModel.getWellnessResource().observe(this,
                onSuccess = { setWellnessValues(it) },
                onError = { showErrors(it) },
                onLoading = { state -> setLoadingState(state) }
        )
    }

    override fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            super.setLoadingState(isLoading)
        }
        else if (viewModel.getRemainingProfessions(emptyList()).isNotEmpty() && viewModel.getWellness().isNotEmpty()) {
            super.setLoadingState(isLoading)
            requireView().findViewById<LinearLayout>(R.id.content).show()
        }
    }

    private fun setWellnessValues(list: List<Wellness>) {
        pickWellness.setValuesGeneric(list)
    }

    private fun showDirectionDialog(index: Int) {
        // Nothing happens if there is no fragment manager. A pick replaces the row at index, and
        // already chosen non-null items are passed to getRemainingProfessions.
        SimplePickerDialog.Builder<Profession>(fragmentManager ?: return)
                .setTitle(getString(R.string.choose_your_direction))
                .setItems(viewModel.getRemainingProfessions(directionsPicker.getItems().filterNotNull()))
                .setListener { directionsPicker.setItemAt(it, index) }
                .show()
    }

    // Both checks always run so that each one can report its own errors
    override fun isValid(): Boolean {
        val wellnessValid = viewModel.validateWellness(pickWellness.getSelectedItem())
        val professionsValid = viewModel.saveProfessions(directionsPicker.getItems())
        return wellnessValid && professionsValid
    }
}
