/*
 * Lets the user build a list of profession directions as one step of editing questionnaire info.
 * The view model is shared with the host activity, so its errors and current questionnaire are
 * shared too. When the view is created, saved directions fill the picker, and then professions are
 * loaded. When they arrive, the content is shown and the picker's item limit is set. Tapping a
 * slot opens a dialog listing only unchosen professions, and isValid hands the picked items to the
 * view model.
 */
package com.norteno.bannersapp.ui.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Profession
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.picker.SimplePickerDialog
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.widgets.PickItemsView
import kotlinx.android.synthetic.main.fragment_info_profession.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProfessionInfoFragment : ChangeInfoActivity.InfoItemFragment() {

    companion object {

        fun newInstance(): ProfessionInfoFragment {
            return ProfessionInfoFragment()
        }
    }

    private val viewModel: QuestionnaireViewModel by sharedViewModel()

    private lateinit var scrollView: NestedScrollView
    private lateinit var directionsPicker: PickItemsView<Profession>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_info_profession, container, false)
        // The layout's root must be a NestedScrollView, or this cast throws.
        scrollView = view as NestedScrollView
        directionsPicker = view.findViewById(R.id.directionsPicker)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        directionsPicker.onPickListener = { showDirectionDialog(it) }
        directionsPicker.onAddListener = {
            scrollView.post {
                scrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
        observeViewModel()
    }

    private fun observeViewModel() {
        // This fragment reacts only to PROFESSION errors and ignores every other field type.
        viewModel.getErrors().observe(this, Observer {
            it?.let { error ->
                when (error.type) {
                    QuestionnaireViewModel.FieldType.PROFESSION -> {
                        directionsPicker.markEmptyFields(error.messageRes)
                    }
                    else -> {
                    }
                }
            }
        })
        viewModel.getCurrentQuestionnaire()?.let {
            directionsPicker.setItems(it.directions)
        }

        viewModel.loadProfessions()
        // These three callbacks handle data, errors and loading state, and the last two are
        // forwarded to the host activity.
        viewModel.getProfessionsResource().observe(this, { professions ->
            showProfessions(professions)
        }, {
            showErrorsInActivity(it)
        }, {
            setLoadingInActivity(it)
        })
    }

    private fun showProfessions(list: List<Profession>) {
        layoutContent.show()
        // With 5 professions loaded, maxItemsCount becomes 5.
        directionsPicker.maxItemsCount = list.size
    }

    private fun showDirectionDialog(position: Int) {
        // Empty slots come back as null and are dropped, so only real choices are kept out of the
        // dialog.
        val alreadyChosen = directionsPicker.getItems().filterNotNull()
        val availableDirections = viewModel.getRemainingProfessions(alreadyChosen)
        // The dialog only opens when fragmentManager is non-null; otherwise the tap does nothing.
        fragmentManager?.let {
            SimplePickerDialog.Builder<Profession>(it)
                .setTitle(getString(R.string.choose_your_direction))
                .setItems(availableDirections)
                .setListener {
                    // The chosen profession replaces the content of the slot that was tapped.
                    directionsPicker.setItemAt(it, position)
                }
                .show()
        }
    }

    /**
     * The raw items, nulls included, are passed on, so the view model decides how empty slots
     * count.
     */
    override fun isValid() = viewModel.saveProfessions(directionsPicker.getItems())

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
