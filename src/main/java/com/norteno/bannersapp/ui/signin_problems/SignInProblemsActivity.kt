/*
 * Hosts the sign-in problems form, binds it to SignInProblemsViewModel and turns the results of
 * its two requests into navigation, error display or a loading overlay. Success of either request
 * opens the confirmation screen with problem number 1 for reset or 2 for activation, the same
 * numbers that screen checks.
 */
package com.norteno.bannersapp.ui.signin_problems

import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.norteno.bannersapp.R
import com.norteno.bannersapp.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_signin_problems.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen with options for handling problems with sign in
 */
class SignInProblemsActivity : BaseActivity() {

    private val viewModel: SignInProblemsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<SigninProblemsBinding>(this, R.layout.activity_signin_problems)
        binding.viewModel = viewModel
        toolbar.setNavigationOnClickListener { onBackPressed() }
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.activationResult.observeStatus(this, {
            openSolvedScreen(2)
        }, {
            showErrors(it)
        }, {
            setLoadingView(it)
        })

        viewModel.resetResult.observeStatus(this, {
            openSolvedScreen(1)
        }, {
            showErrors(it)
        }, {
            setLoadingView(it)
        })
    }

    private fun setLoadingView(visible: Boolean) {
        loadingView.setLoadingVisible(visible)
    }

    private fun openSolvedScreen(problem: Int) {
        // getEmail validates the field again, and if that fails nothing opens and this screen
        // stays. After the next screen starts, finish removes this one so that back does not
        // return to the form.
        viewModel.getEmail()?.let {
            SignInProblemSolvedActivity.start(this, problem, it)
            finish()
        }
    }
}
