/*
 * Shows a checkable list of interests in a RecyclerView, loaded through the questionnaire view
 * model shared with the host activity. Selections from the current questionnaire are restored
 * after layout. An error for the INTERESTS field is shown in tvError and hidden again as soon as
 * the user checks an item. Loading state and load failures are passed on to the host activity.
 * isValid hands the checked interests to saveInterests, and its boolean result decides.
 */
package com.norteno.bannersapp.ui.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Interest
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.questionnaire.InterestsAdapter
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel.FieldType
import kotlinx.android.synthetic.main.fragment_info_interests.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class InterestsInfoFragment : ChangeInfoActivity.InfoItemFragment() {

    companion object {
        fun newInstance() = InterestsInfoFragment()
    }

    // Shared with the hosting activity
    private val viewModel: QuestionnaireViewModel by viewModel(from = { requireActivity() })

    private var interestsAdapter: InterestsAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        return inflater.inflate(R.layout.fragment_info_interests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any check change clears the error text, so a stale message goes away once the user acts.
        interestsAdapter = InterestsAdapter(
                onItemsCheckListener = { hideError() }
        )
        recyclerView.apply { adapter = interestsAdapter }
        // Starts with the error hidden, whatever the layout declares.
        hideError()

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getErrors().observe(this, Observer { error ->
            if (error?.type == FieldType.INTERESTS) {
                showError(error.messageRes)
            }
        })

        viewModel.getCurrentQuestionnaire()?.let {
            // Applied after layout so the adapter already holds its items
            recyclerView.post { interestsAdapter?.setSelectedInterests(it.interests) }
        }

        // The load is requested before subscribing. The success callback replaces the adapter's
        // items, and the error and loading callbacks go to the host activity.
        viewModel.loadInterests()
        viewModel.getInterestsResource().observe(this,
                onSuccess = ::updateInterests,
                onError = ::showErrorsInActivity,
                onLoading = ::setLoadingInActivity
        )

    }

    private fun updateInterests(list: List<Interest>) {
        interestsAdapter?.setInterests(list)
    }

    private fun showError(messageRes: Int) {
        tvError.apply { setText(messageRes) }
        tvError.show()
    }

    private fun hideError() = tvError.hide()


    override fun isValid(): Boolean {
        // If the adapter was never created, an empty list is saved.
        return viewModel.saveInterests(interestsAdapter?.selectedInterests ?: emptyList())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
