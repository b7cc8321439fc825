/*
 * Shows the confirmation screen after a sign-in problem request succeeds, with a title and
 * description chosen by the problem number in the launching intent. start packs the problem number
 * and email into the intent. onCreate reads them back through the problemType and email getters,
 * which reread the intent extras on each access. The email is inserted into the description and
 * highlighted within it.
 */
package com.norteno.bannersapp.ui.signin_problems

import android.content.Intent
import android.os.Bundle

import androidx.annotation.StringRes

import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.highlightSpan
import com.norteno.bannersapp.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_signin_problem_solved.*

/**
 * Finisher activity for problems with sign in
 */
class SignInProblemSolvedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin_problem_solved)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Only 1 selects the reset text; 2, a missing extra (read as -1) or any other value shows
        // the activation text.
        if (problemType == 1) {
            showResetPassword()
        } else {
            showResendActivation()
        }
    }

    private fun showResetPassword() {
        toolbar.setTitle(getString(R.string.reset_password))
        setDescription(R.string.signin_problem_solved_forgot_password)
    }

    private fun showResendActivation() {
        toolbar.setTitle(getString(R.string.resend_activation_link))
        setDescription(R.string.signin_problem_solved_activation_email)
    }

    private fun setDescription(@StringRes descriptionRes: Int) {
        // The description resource takes the email as its format argument, and highlightSpan then
        // colours that email inside the formatted text.
        val fulltext = getString(descriptionRes, email)

        tvDescription.highlightSpan(fulltext, email, tvDescription.getColor(R.color.textSecondary))
    }


    private val problemType: Int
        get() = intent.getIntExtra(KEY_PROBLEM, -1)

    private val email: String
        get() = intent.getStringExtra(KEY_EMAIL)

    companion object {
        private const val KEY_PROBLEM = "KEY_PROBLEM"
        private const val KEY_EMAIL = "KEY_EMAIL"

        // The problem number passed here decides which texts onCreate shows, 1 meaning reset and
        // anything else activation.
        fun start(owner: SignInProblemsActivity, problem: Int, email: String) {
            val intent = Intent(owner, SignInProblemSolvedActivity::class.java)
            intent.putExtra(KEY_PROBLEM, problem)
            intent.putExtra(KEY_EMAIL, email)

            owner.startActivity(intent)
        }
    }
}
