/*
 * Shows a horizontal picker of wellness options and reports the choice through the view model
 * shared with the host activity. Options are loaded once the view is created. When they arrive,
 * the content is revealed and the picker is filled, and any wellness already in the current
 * questionnaire is preselected. WELLNESS errors from the view model are shown on the picker, and
 * isValid hands validation of the selected item to the view model.
 */
package com.norteno.bannersapp.ui.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Wellness
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.widgets.HorizontalPickView
import kotlinx.android.synthetic.main.fragment_info_wellness.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Asks user about their wellness.
 */
class WellnessInfoFragment : ChangeInfoActivity.InfoItemFragment() {
    companion object {

        fun newInstance(): WellnessInfoFragment {
            return WellnessInfoFragment()
        }
    }

    private val viewModel: QuestionnaireViewModel by sharedViewModel()

    private lateinit var pickWellness: HorizontalPickView<Wellness>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_info_wellness, container, false)
        pickWellness = view.findViewById(R.id.pickWellness)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Only WELLNESS errors are shown here, and errors for other field types are ignored.
        viewModel.getErrors().observe(this, Observer {
            it?.let { error ->
                when (error.type) {
                    QuestionnaireViewModel.FieldType.WELLNESS -> {
                        pickWellness.showError(error.messageRes)
                    }
                    else -> {
                    }
                }
            }
        })

        viewModel.loadWellness()
        // Loaded options go to showWellness, while error and loading states are passed to the host
        // activity.
        viewModel.getWellnessResource().observe(this, { data ->
            showWellness(data)
        }, {
            showErrorsInActivity(it)
        }, {
            setLoadingInActivity(it)
        })
    }

    private fun showWellness(list: List<Wellness>) {
        layoutContent.show()
        pickWellness.setValuesGeneric(list)
        // This runs after setValuesGeneric, so the picker already holds the options when the
        // stored wellness is selected.
        viewModel.getCurrentQuestionnaire()?.wellness?.let {
            pickWellness.setSelectedItem(it)
        }
    }

    /**
     * Returns whatever validateWellness reports for the current selection, which may be empty.
     */
    override fun isValid() = viewModel.validateWellness(pickWellness.getSelectedItem())

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
