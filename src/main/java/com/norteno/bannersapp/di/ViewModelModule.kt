/*
 * Koin module that registers every screen's ViewModel through Koin's viewModel definition, which
 * creates instances through Android's ViewModelProvider. Each instance therefore lives in the
 * requesting activity's or fragment's ViewModelStore and survives configuration changes instead of
 * being rebuilt. sharedViewModel in a fragment returns the activity's instance, so sibling
 * fragments can share state. Each ViewModel is built with no constructor arguments, so no
 * dependencies are passed in here.
 */
package com.norteno.bannersapp.di

import com.norteno.bannersapp.ui.affiliates.AffiliatesViewModel
import com.norteno.bannersapp.ui.dashboard.DashboardViewModel
import com.norteno.bannersapp.ui.dashboard.history.withdrawals.WithdrawalsViewModel
import com.norteno.bannersapp.ui.history.details.ViewedAdDetailsViewModel
import com.norteno.bannersapp.ui.history.statistics.ViewedAdsViewModel
import com.norteno.bannersapp.ui.history.transactions.TransactionsViewModel
import com.norteno.bannersapp.ui.invite.InviteFriendsViewModel
import com.norteno.bannersapp.ui.login.LoginViewModel
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.ui.registration.RegistrationViewModel
import com.norteno.bannersapp.ui.signin_problems.SignInProblemsViewModel
import com.norteno.bannersapp.ui.withdraw.WithdrawViewModel
import com.norteno.bannersapp.ui.withdraw.confirm.WithdrawConfirmViewModel
import org.koin.androidx.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/** The ViewModels that screens get with viewModel()/sharedViewModel(). */
val viewModelModule = module {
    viewModel { LoginViewModel() }
    viewModel { RegistrationViewModel() }
    viewModel { SignInProblemsViewModel() }
    viewModel { QuestionnaireViewModel() }
    viewModel { DashboardViewModel() }
    viewModel { TransactionsViewModel() }
    viewModel { ViewedAdsViewModel() }
    viewModel { ViewedAdDetailsViewModel() }
    viewModel { WithdrawalsViewModel() }
    viewModel { WithdrawViewModel() }
    viewModel { WithdrawConfirmViewModel() }
    viewModel { AffiliatesViewModel() }
    viewModel { InviteFriendsViewModel() }
}
