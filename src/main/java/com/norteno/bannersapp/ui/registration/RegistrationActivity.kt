/*
 * Runs a three-step sign-up wizard, showing one step fragment at a time in a container and keeping
 * the toolbar title, step progress, action button and sign-in link in line with the current step
 * index. The bottom button checks the shown step with validate before moving on or, on the last
 * step, asks the view model to submit. Steps after the first are pushed on the back stack, so the
 * back button and server errors both move the index backwards. The index is saved and restored
 * when the activity is recreated, and a successful registration shows a message and then calls
 * logoutAndRestart.
 */
package com.norteno.bannersapp.ui.registration

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.highlightSpan
import com.norteno.bannersapp.ui.BaseActivity
import com.norteno.bannersapp.ui.invite.ReferralLinks
import com.norteno.bannersapp.widgets.ButtonView
import com.norteno.bannersapp.widgets.CenteredToolbar
import com.norteno.bannersapp.widgets.LoadingView
import com.norteno.bannersapp.widgets.StepProgressView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationActivity : BaseActivity() {

    companion object {
        /**
         * Builds new fragment instances on each call, so every showFragment commits a fresh
         * fragment; the Int is the string resource used as the toolbar title for that step.
         */
        private fun steps(): List<Pair<StepFragment, Int>> = listOf(
            Pair(RegistrationFormFragment(), R.string.general),
            Pair(RegistrationStep2Fragment(), R.string.about),
            Pair(RegistrationStep3Fragment(), R.string.terms_and_conditions))

        private const val KEY_CURRENT_FRAGMENT: String = "CURRENT_FRAGMENT"
    }

    abstract class StepFragment : Fragment() { abstract fun validate(): Boolean }

    private val viewModel: RegistrationViewModel by viewModel()
    /**
     * Index into steps(), changed by showFragment, onBackPressed and onRestoreInstanceState so
     * that it matches the fragment on screen.
     */
    private var currentStep: Int = 0
    private val stepsValidator: RegistrationStepChecker by lazy { RegistrationStepChecker() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        val toolbar: CenteredToolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { _ -> onBackPressed() }

        findViewById<AppCompatTextView>(R.id.tvSignIn)
            .apply {
                val signIn: String = getString(R.string.sign_in)
                val textToHighlight: String = getString(R.string.have_an_account_s, signIn)
                highlightSpan(textToHighlight, signIn, this.getColor(R.color.colorPrimary))
                setOnClickListener { _ -> onBackPressed() }
            }

        findViewById<StepProgressView>(R.id.stepProgressView)
            .setCount(steps().size)

        findViewById<ButtonView>(R.id.buttonView)
            .setOnButtonClickListener { _ -> nextStep() }

        observeViewModel()
        handleReferral()

        // A step is shown only when the container is empty; after recreation the fragment manager
        // has already put back the fragment and onRestoreInstanceState supplies the index.
        if (currentFragment() == null) {
            showFragment(currentStep)
            updateHeader()
        }

        // Refreshes the header on every back stack change, including the pops queued by
        // handleErrors.
        supportFragmentManager.addOnBackStackChangedListener { updateHeader() }
    }

    private fun observeViewModel() {
        viewModel.ensureRegistration()

        viewModel.registrationStatus.observeStatus(
            this,
            { showMessage(getString(R.string.account_successfully_created)) {
                BannersApplication.logoutAndRestart() } },
            { showErrors(it) { errors -> handleErrors(errors) } },
            { showLoading(it) })
    }

    private fun handleErrors(errors: Map<String, String>) {
        // Fragment transactions committed after state is saved would throw, so server errors are
        // ignored at that point.
        if (supportFragmentManager.isStateSaved) return

        val index: Int? = stepsValidator.findFirstErrorStep(errors)

        if (index != null) {
            // Go back to an earlier step only if the errors belong to it
            if ((currentStep > 0 && index == 0) || (currentStep > 1 && index == 1)) {
                // Queues one pop per entry. For example, on step index 2 the stack holds two
                // entries, so two pops are queued and the stack goes back to its state at step 0.
                for (i in 0 until supportFragmentManager.backStackEntryCount)
                    supportFragmentManager.popBackStack()

                val fragment: Fragment? = currentFragment()
                if (fragment != null) supportFragmentManager.beginTransaction().remove(fragment).commitNow()

                // Index 0 is shown without a back stack entry and index 1 with one, the same as
                // when moving forward.
                showFragment(index)
                updateHeader()
            }
        }
    }

    private fun handleReferral() {
        val referral: String? = ReferralLinks.parseReferralCode(intent)
        if (referral != null) {
            viewModel.setReferralCode(referral)
            // Runs only when the launching intent carries a referral code, after that code has
            // been stored in the view model.
            BannersApplication.logoutAndRestart(false)
        }
    }

    private fun showFragment(index: Int) {
        if (supportFragmentManager.isStateSaved) return

        currentStep = index

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // Slide animations are set only when a fragment is already shown, so the first step
        // appears without one.
        if (currentFragment() != null) {
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
        }

        // Step 0 is kept off the back stack, so pressing back there finishes the activity, while
        // back on a later step pops to the step before it.
        if (index != 0) {
            transaction.addToBackStack(null)
        }

        transaction
            .replace(R.id.fragmentsContainer, steps()[index].first)
            .commit()
    }

    private fun updateHeader() {
        findViewById<CenteredToolbar>(R.id.toolbar)
            .apply { title = getString(steps()[currentStep].second) }

        findViewById<StepProgressView>(R.id.stepProgressView)
            .apply { setSelectedIndex(currentStep) }

        findViewById<ButtonView>(R.id.buttonView)
            .apply{ setText(getString(if (currentStep != steps().size - 1) R.string.save_and_next else R.string.sign_up)) }

        findViewById<AppCompatTextView>(R.id.tvSignIn).isVisible = (currentStep == 0)
    }

    private fun nextStep() {
        // Moves on when validate returns true or when there is no fragment (null is not false).
        // For example, on index 1 of 3 it shows index 2, and on index 2 it submits instead.
        if (currentFragment()?.validate() != false)
            if (currentStep < steps().size - 1)
                showFragment(currentStep + 1)
            else
                viewModel.submitRegistration()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // super already popped the back stack, so the index goes down by one to match; on step 0
        // it stays at 0 while the activity finishes.
        if (currentStep > 0) {
            currentStep--
            updateHeader()
        }
    }

    fun showLoading(show: Boolean) {
        findViewById<LoadingView>(R.id.loadingView)
            .apply { isVisible = show }
    }

    /**
     * Null until the first step has been committed to the container.
     */
    private fun currentFragment() = supportFragmentManager.findFragmentById(R.id.fragmentsContainer) as StepFragment?

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_FRAGMENT, currentStep)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so the header is drawn again with the restored index; with no
        // bundle the index falls back to 0.
        currentStep = savedInstanceState?.getInt(KEY_CURRENT_FRAGMENT) ?: 0
        updateHeader()
    }
}
