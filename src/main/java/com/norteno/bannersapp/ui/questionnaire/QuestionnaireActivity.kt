/*
 * Runs a five-step questionnaire wizard in one container, with a shared progress indicator and
 * Next/Confirm button. It loads the questionnaire first; once it arrives, it shows a welcome
 * heading once and then the step at currentIndex. Next asks the visible step to validate, then
 * either moves forward through the back stack or submits on the last step. A successful submit
 * opens a success heading with request code 200, whose result leads to HomeActivity. currentIndex
 * is kept in step with the fragment back stack by showFragment, onBackPressed and the saved-state
 * callbacks, and the toolbar, progress view and button text are refreshed from it.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.BaseActivity
import com.norteno.bannersapp.ui.HomeActivity
import com.norteno.bannersapp.ui.heading.HeadingLauncher
import com.norteno.bannersapp.ui.heading.HeadingType
import kotlinx.android.synthetic.main.activity_questionnaire.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class QuestionnaireActivity : BaseActivity() {

    private val viewModel: QuestionnaireViewModel by viewModel()

    /**
     * Built lazily on first access, which is the step count set in onCreate; only step 1 receives
     * the date-of-birth flag from the intent.
     */
    private val fragments: MutableList<QuestionnaireStepFragment> by lazy {
        mutableListOf<QuestionnaireStepFragment>().apply {
            val dateOfBirthAvailable = isWithDob()
            add(QuestionnaireStep1Fragment.newInstance(dateOfBirthAvailable))
            add(QuestionnaireStep2Fragment.createInstance())
            add(QuestionnaireStep3Fragment.create())
            add(QuestionnaireStep4Fragment.create())
            add(QuestionnaireStep5Fragment.newInstance())
        }
    }

    private var currentIndex = 0

    companion object IntentFactory {
        fun createIntent(context: Context, withDob: Boolean): Intent {
            return Intent(context, QuestionnaireActivity::class.java).putExtra("EXTRA_WITH_DOB", withDob)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        buttonView.setOnButtonClickListener { handleNext() }
        // The button stays hidden until the questionnaire has loaded.
        stepProgressView.setCount(fragments.size)
        buttonView.hide()
        observeViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("CURRENT_FRAGMENT", currentIndex)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate, so the restored step index and toolbar replace the defaults
        // set there.
        currentIndex = savedInstanceState?.getInt("CURRENT_FRAGMENT") ?: 0
        updateToolbar(currentIndex)
    }

    private fun observeViewModel() {
        viewModel.loadQuestionnaire()
        viewModel.questionnaireResource.observe(this, { _ -> showInitialStep() }, { showErrors(it) }, { setLoadingVisible(it) })
        viewModel.getSubmitStatus().observeStatus(this, { showSuccessHeading() }, { showErrors(it) }, { setLoadingVisible(it) })
    }

    private fun showInitialStep() {
        buttonView.show()
        setLoadingVisible(false)
        // The flag defaults to true and is cleared when the heading is shown, so later loads in
        // this instance skip the welcome.
        if (intent.getBooleanExtra("EXTRA_SHOW_WELCOME", true)) {
            showWelcomeHeading()
        }
        // After a recreation the fragment manager has already restored the visible step, so a step
        // is added only when the container is empty.
        if (getCurrentFragment() == null) {
            showFragment(currentIndex)
        }
    }


    private fun showFragment(index: Int) {
        // A transaction committed after the state is saved would throw, so the step change is
        // dropped instead.
        if (supportFragmentManager.isStateSaved) {
            return
        }
        currentIndex = index
        supportFragmentManager.beginTransaction().apply {
            // The slide animations apply only when a step is already visible, not on the first
            // one.
            if (null != getCurrentFragment()) {
                setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }
            // Step 0 stays off the back stack, so pressing back on it finishes the activity, while
            // going back from any later step pops to the previous one.
            if (index != 0)
                addToBackStack(null)
            replace(R.id.fragmentsContainer, fragments[index]).commit()
        }
        updateToolbar(currentIndex)
    }

    private fun showWelcomeHeading() {
        HeadingLauncher.launch(this, HeadingType.QUESTIONNAIRE_WELCOME)
        intent.putExtra("EXTRA_SHOW_WELCOME", false)
    }

    private fun showSuccessHeading() {
        setLoadingVisible(false)
        HeadingLauncher.launch(this, HeadingType.QUESTIONNAIRE_SUCCESS, 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    private fun setLoadingVisible(isLoading: Boolean) {
        loadingView.setLoadingVisible(isLoading)
    }

    private fun showErrors(errors: Map<String, String>) {
        setLoadingVisible(false)
        super.showErrors(errors, null)
    }

    private fun updateToolbar(index: Int) {
        toolbar.apply {
            // An icon resource of 0 removes the back arrow on the first step.
            setNavigationIcon(if (index > 0) R.drawable.ic_toolbar_arrow_back_vector else 0)
        }
        stepProgressView.setSelectedIndex(index)
        // With five steps, indices 0 to 3 show "next" and index 4 shows "confirm".
        buttonView.setText(getString(if (index < fragments.size - 1) R.string.next else R.string.confirm))
    }

    private fun getCurrentFragment(): QuestionnaireStepFragment? =
            supportFragmentManager.findFragmentById(R.id.fragmentsContainer) as QuestionnaireStepFragment?

    private fun handleNext() {
        // When no step is visible, the step counts as valid.
        val isValid = getCurrentFragment()?.isValid() ?: true
        if (!isValid)
            return
        if (currentIndex < fragments.size - 1) {
            showFragment(currentIndex + 1)
        } else {
            viewModel.submitQuestionnaire()
        }
    }

    override fun onBackPressed() {
        // The superclass pops the step back stack, or finishes the activity at step 0; the index
        // is then lowered to match, for example from 2 to 1.
        super.onBackPressed()
        if (currentIndex > 0) {
            currentIndex -= 1
            updateToolbar(currentIndex)
        }
    }

    private fun isWithDob() = intent.getBooleanExtra("EXTRA_WITH_DOB", false)

    /**
     * Base class for the wizard's steps: isValid gates the Next button, and the helpers cast the
     * host to QuestionnaireActivity, so each step must be hosted by it and does nothing while
     * detached.
     */
    abstract class QuestionnaireStepFragment : Fragment() {

        abstract fun isValid(): Boolean

        open fun setLoadingState(isLoading: Boolean) {
            activity?.let {
                (it as QuestionnaireActivity).setLoadingVisible(isLoading)
            }
        }

        fun showErrors(errors: Map<String, String>) {
            activity?.let {
                (it as QuestionnaireActivity).showErrors(errors)
            }
        }
    }
}
