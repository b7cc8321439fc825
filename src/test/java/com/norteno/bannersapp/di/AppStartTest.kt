/*
 * Checks start-up behaviour of the real application under Robolectric: that the dependency
 * container resolves every interactor, view model and API the screens ask for, that an expired
 * access token is refreshed and the request retried, and that a saved language is applied again
 * when the application starts. All three tests share process-wide state: the container in
 * KoinHolder, the TestBackend server, the token store and LocaleHelper. Each test that changes
 * that state puts it back in a finally block, so later tests see a one-hour token lifetime and
 * English.
 */
package com.norteno.bannersapp.di

import com.locale.helper.LocaleHelper
import com.norteno.authsdk.AuthSdk
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.account.AffiliatesUseCase
import com.norteno.bannersapp.account.AuthUseCase
import com.norteno.bannersapp.account.BannerUseCase
import com.norteno.bannersapp.account.ExchangeRateUpdater
import com.norteno.bannersapp.account.MaintenanceInteractor
import com.norteno.bannersapp.account.QuestionnaireInteractor
import com.norteno.bannersapp.account.RecordsInteractor
import com.norteno.bannersapp.account.UserService
import com.norteno.bannersapp.account.WithdrawService
import com.norteno.bannersapp.data.remote.UserApi
import com.norteno.bannersapp.data.remote.UserRegisterApi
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
import com.norteno.storage.PreferencesTokenStorage
import com.norteno.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class AppStartTest {

    @Test
    fun everyInteractorViewModelAndApiTheAppAsksForResolves() {
        val context = KoinHolder.koin
        // Each class is resolved by type with an empty name and no parameters, so a missing or
        // broken definition throws here and fails the test.
        listOf(
            AuthUseCase::class, UserService::class, RecordsInteractor::class, AffiliatesUseCase::class,
            ExchangeRateUpdater::class, MaintenanceInteractor::class, QuestionnaireInteractor::class,
            WithdrawService::class, BannerUseCase::class, LoginViewModel::class, RegistrationViewModel::class,
            SignInProblemsViewModel::class, QuestionnaireViewModel::class, DashboardViewModel::class,
            TransactionsViewModel::class, ViewedAdsViewModel::class, ViewedAdDetailsViewModel::class,
            WithdrawalsViewModel::class, WithdrawViewModel::class, WithdrawConfirmViewModel::class,
            AffiliatesViewModel::class, InviteFriendsViewModel::class, UserApi::class
        ).forEach { context.instanceRegistry.resolve<Any>(InstanceRequest("", it, null, emptyParameterDefinition())) }
        // The register API is requested by the name "REGISTER" rather than by type alone.
        context.get<UserRegisterApi>("REGISTER")
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        val backend = TestBackend.server
        // Taking nanoTime modulo 1_000_000_000 gives a login that differs between runs, so
        // registering on the shared backend does not collide with an earlier user.
        val login = "app" + System.nanoTime() % 1_000_000_000
        TestBackend.register(login)
        AuthSdk.login(login, "secret1").blockingAwait()
        // The token stored by the login is kept so the end of the test can show that it was
        // replaced.
        val expired = PreferencesTokenStorage().getAccessToken()
        // The 1500 ms lifetime plus the 1600 ms sleep leaves the stored token already expired when
        // getUser is called.
        backend.tokenTtlMs = 1500
        try {
            Thread.sleep(1600)
            // Getting the right username back shows that the expired call was refreshed and
            // retried, not failed.
            assertEquals(login, KoinHolder.koin.get<UserApi>().getUser().blockingGet().username)
        } finally {
            backend.tokenTtlMs = 3_600_000L
        }
        // A different stored token proves that the refresh actually happened.
        assertNotEquals(expired, PreferencesTokenStorage().getAccessToken())
    }

    @Test
    fun theChosenLanguageIsAppliedAgainOnTheNextStart() {
        // The language is saved first, and then onCreate is run again to act as the next start of
        // the application.
        LocaleHelper.setLocale(Locale("es"))
        try {
            (RuntimeEnvironment.getApplication() as BannersApplication).onCreate()
            assertEquals("es", BannersApplication.getAppContext().resources.configuration.locales[0].language)
        } finally {
            LocaleHelper.setLocale(Locale("en"))
        }
    }
}
