/*
 * Runs the questionnaire step where the user selects interests from a RecyclerView list. The view
 * model is shared with the activity. The interests load from that view model and are handed to an
 * InterestsAdapter. The content is shown once they arrive. When the activity calls isValid, the
 * adapter's selection goes to the view model. An INTERESTS error from the view model appears as a
 * text message, and the adapter's callback hides it again.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Interest
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.show
import kotlinx.android.synthetic.main.fragment_questionnaire_step4.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class QuestionnaireStep4Fragment : QuestionnaireActivity.QuestionnaireStepFragment() {

    private val viewModel: QuestionnaireViewModel by sharedViewModel(from = { requireActivity() })

    private lateinit var content: View
    private var adapter: InterestsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_questionnaire_step4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        content = view
        // The adapter's callback hides any visible error, so a message raised by a failed save
        // disappears once the adapter reports a change.
        adapter = InterestsAdapter { clearError() }
        recyclerView.adapter = adapter
        // The error text starts hidden until the view model reports an INTERESTS error.
        clearError()

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getErrors().observe(this, Observer {
            if (it != null && it.type == QuestionnaireViewModel.FieldType.INTERESTS) {
                showErrorMessage(it.messageRes)
            }
        })

        viewModel.getCurrentQuestionnaire()?.let { questionnaire ->
            recyclerView.post {
                adapter?.setSelectedInterests(questionnaire.interests)
            }
        }

        viewModel.loadInterests()
        viewModel.getInterestsResource().observe(this,
                { interests -> bindInterests(interests) },
                { showErrors(it) },
                { setLoadingState(it) })
    }

    private fun bindInterests(interests: List<Interest>) {
        // The root view is shown only when the interests list arrives.
        content.show()
        adapter?.setInterests(interests)
    }

    private fun showErrorMessage(@StringRes error: Int) {
        tvError.setText(error)
        tvError.show()
    }

    private fun clearError() {
        tvError.hide()
    }

    override fun isValid(): Boolean {
        // Without an adapter, an empty selection is saved; the view model's result decides whether
        // this step passes.
        val selectedInterests = adapter?.selectedInterests.orEmpty()
        return viewModel.saveInterests(selectedInterests)
    }

    companion object {

        fun create(): QuestionnaireStep4Fragment {
            return QuestionnaireStep4Fragment()
        }
    }
}
