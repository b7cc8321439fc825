/*
 * Lets the user edit one section of the questionnaire, chosen by an integer extra, inside a single
 * fragment container. onCreate sets the toolbar title from that extra and starts loading the
 * questionnaire through the view model. Once it loads, the matching section fragment is added
 * unless one is already there. The save button submits only if the current fragment's isValid
 * passes, and a successful submit returns RESULT_OK and finishes. The section fragments share this
 * view model and send loading state and errors back here through InfoItemFragment's helpers.
 */
package com.norteno.bannersapp.ui.personal_info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.norteno.bannersapp.R
import com.norteno.bannersapp.ui.BaseActivity
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import kotlinx.android.synthetic.main.activity_change_info.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangeInfoActivity : BaseActivity() {

    private val viewModel by viewModel<QuestionnaireViewModel>()

    companion object {
        private const val EXTRA_INFO_ITEM = "EXTRA_INFO_ITEM"

        // These are the only values that createFragmentForItem and getTitleRes map explicitly; any
        // other value gets the gender fragment and the app-name title.
        const val INFO_ITEM_GENDER = 0
        const val INFO_ITEM_LOCATION = 1
        const val INFO_ITEM_EDUCATION = 2
        const val INFO_ITEM_LANGUAGES = 3
        const val INFO_ITEM_INTERESTS = 4
        const val INFO_ITEM_WELLNESS = 5
        const val INFO_ITEM_PROFESSION = 6

        fun newIntent(context: Context, infoItem: Int): Intent =
            Intent(context, ChangeInfoActivity::class.java)
                .putExtra(EXTRA_INFO_ITEM, infoItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_info)

        toolbar.setTitle(getTitleRes())
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Does nothing while the container is empty, for example before the questionnaire has
        // finished loading.
        btnSaveChanges.setOnButtonClickListener { getCurrentFragment()?.let { fragment ->
            if (fragment.isValid()) {
                // The result of this call arrives through getSubmitStatus, observed in
                // observeViewModel.
                viewModel.submitQuestionnaire(true)
            }
        } }

        observeViewModel()
    }

    private fun observeViewModel() {
        // The load is requested before its resource is observed, and the result is delivered
        // through questionnaireResource.
        viewModel.loadQuestionnaire()
        // Only success and error turn the loading view off; onLoading always turns it on.
        viewModel.questionnaireResource.observe(
            this,
            onSuccess = { showFragment() },
            onError = { showErrors(it) },
            onLoading = { setLoading(true) })
        viewModel.getSubmitStatus().observeStatus(
            this,
            onSuccess = { finishWithResult() },
            onErrors = { showErrors(it) },
            onLoading = { setLoading(it) })
    }

    private fun showFragment() {
        setLoading(false)
        // Stops a second fragment from being added when success is emitted again, or after
        // recreation when the fragment manager has already restored the fragment.
        if (getCurrentFragment() == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragmentsContainer, createFragmentForItem())
                .commit()
        }
    }

    private fun setLoading(isLoading: Boolean) {
        loadingView.setLoadingVisible(isLoading)
    }

    private fun showErrors(errors: Map<String, String>) {
        setLoading(false)
        // Delegates to the two-argument showErrors overload and passes a lambda that puts an
        // error's text in a dialog.
        showErrors(errors) { error ->
            showErrorDialog(error.toString())
        }
    }

    private fun finishWithResult() {
        setLoading(false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Returns null when the container is empty; any fragment there that is not an InfoItemFragment
     * makes the cast throw ClassCastException.
     */
    private fun getCurrentFragment(): InfoItemFragment? =
        supportFragmentManager.findFragmentById(R.id.fragmentsContainer) as InfoItemFragment?

    private fun createFragmentForItem() = when (getInfoItem()) {
        INFO_ITEM_GENDER -> GenderInfoFragment.newInstance()
        INFO_ITEM_LOCATION -> LocationInfoFragment.newInstance()
        INFO_ITEM_EDUCATION -> EducationInfoFragment.newInstance()
        INFO_ITEM_LANGUAGES -> LanguagesInfoFragment.newInstance()
        INFO_ITEM_INTERESTS -> InterestsInfoFragment.newInstance()
        INFO_ITEM_WELLNESS -> WellnessInfoFragment.newInstance()
        INFO_ITEM_PROFESSION -> ProfessionInfoFragment.newInstance()
        else -> GenderInfoFragment.newInstance()
    }

    @StringRes
    private fun getTitleRes() = when (getInfoItem()) {
        INFO_ITEM_GENDER -> R.string.gender_and_status
        INFO_ITEM_LOCATION -> R.string.location
        INFO_ITEM_EDUCATION -> R.string.education
        INFO_ITEM_LANGUAGES -> R.string.languages
        INFO_ITEM_INTERESTS -> R.string.interests
        INFO_ITEM_WELLNESS -> R.string.salary
        INFO_ITEM_PROFESSION -> R.string.professional_direction
        else -> R.string.app_name
    }

    /**
     * A missing extra gives the gender section.
     */
    private fun getInfoItem() = intent.getIntExtra(EXTRA_INFO_ITEM, INFO_ITEM_GENDER)

    /**
     * Base type for section fragments; the save button calls isValid, and both helpers do nothing
     * when the host is not a ChangeInfoActivity, because the safe cast yields null.
     */
    abstract class InfoItemFragment : Fragment() {

        abstract fun isValid(): Boolean

        fun setLoadingInActivity(isLoading: Boolean) {
            (activity as? ChangeInfoActivity)?.setLoading(isLoading)
        }

        fun showErrorsInActivity(errors: Map<String, String>) {
            (activity as? ChangeInfoActivity)?.showErrors(errors)
        }
    }
}
