/*
 * Shows the user's saved questionnaire answers as a list of rows and opens ChangeInfoActivity to
 * edit one of them. When the view is created, the fragment wires each row's click, then asks the
 * shared QuestionnaireViewModel to load and observes the result, which binds the rows, shows
 * errors or toggles loading. Each editor is started with request code 2001, and an OK result for
 * that code makes the view model reload, so the rows are re-bound with the edited values.
 */
package com.norteno.bannersapp.ui.personal_info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.questionnaire.GenderHelper
import com.norteno.bannersapp.ui.questionnaire.MarriageStatusHelper
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import kotlinx.android.synthetic.main.fragment_personal_info.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PersonalInfoFragment : AbstractHomeFragment() {

    private val viewModel: QuestionnaireViewModel by viewModel()

    companion object Factory {
        fun newInstance(): PersonalInfoFragment {
            return PersonalInfoFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener {
            onNavigationClicked()
        }
        // Each row passes its own position, 0 to 6, to ChangeInfoActivity.newIntent.
        itemGenderStatus.setOnClickListener {
            openChangeInfo(ChangeInfoActivity.INFO_ITEM_GENDER)
        }
        itemLocation.setOnClickListener {
            openChangeInfo(ChangeInfoActivity.INFO_ITEM_LOCATION)
        }
        itemEducation.setOnClickListener {
            openChangeInfo(ChangeInfoActivity.INFO_ITEM_EDUCATION)
        }
        itemLanguages.setOnClickListener {
            openChangeInfo(ChangeInfoActivity.INFO_ITEM_LANGUAGES)
        }
        itemInterests.setOnClickListener {
            openChangeInfo(ChangeInfoActivity.INFO_ITEM_INTERESTS)
        }
        itemWellness.setOnClickListener {
            openChangeInfo(ChangeInfoActivity.INFO_ITEM_WELLNESS)
        }
        itemProfession.setOnClickListener {
            openChangeInfo(ChangeInfoActivity.INFO_ITEM_PROFESSION)
        }
        observeViewModel()
    }

    /**
     * Only an OK result for the editor's request code 2001 triggers a reload; a cancelled editor
     * or any other code falls through to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            viewModel.reloadQuestionnaire()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun observeViewModel() {
        viewModel.loadQuestionnaire()
        // The three callbacks handle loaded data, an error map and the loading flag, in that
        // order.
        viewModel.questionnaireResource.observe(this, { data -> bindQuestionnaire(data) }, { showErrors(it) }, { setLoading(it) })
    }

    private fun bindQuestionnaire(questionnaire: Questionnaire) {
        // The content layout is revealed only once data has arrived.
        layoutContent.show()
        // The gender and marriage labels are resolved from resources, so this row is set only
        // while the fragment has a context.
        context?.apply {
            val gender = GenderHelper.getGenderLabel(this, questionnaire.gender)
            val marriage = MarriageStatusHelper.getMarriageLabel(this, questionnaire.marriage)
            itemGenderStatus.setText("$gender, $marriage")
        }
        // Null parts are dropped and the rest joined with ", ", so country "A", no state and city
        // "C" gives "A, C".
        itemLocation.setText(listOfNotNull(questionnaire.country, questionnaire.state, questionnaire.city).joinToString())
        // A null education or wellness value passes null to setText instead of the text "null".
        itemEducation.setText(questionnaire.education?.toString())
        // An empty list joins to an empty string.
        itemLanguages.setText(questionnaire.languages.joinToString())
        itemInterests.setText(questionnaire.interests.joinToString())
        itemWellness.setText(questionnaire.wellness?.toString())
        itemProfession.setText(questionnaire.directions.joinToString())
    }

    private fun openChangeInfo(itemPosition: Int) {
        // Nothing is launched when the fragment is detached; the call resolves to the fragment's
        // own startActivityForResult, so the result returns to onActivityResult here.
        context?.apply {
            startActivityForResult(ChangeInfoActivity.newIntent(this, itemPosition), 2001)
        }
    }

}
