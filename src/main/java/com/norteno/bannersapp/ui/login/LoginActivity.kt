/*
 * Runs the login screen. The form's username, password and remember-me values go to
 * LoginViewModel, and the activity reacts to four of its streams: maintenance check, field
 * validation, login and content state. A successful login or content load hands off to
 * LoginPresenter. The form group is hidden while maintenance or content is loading, then shown on
 * maintenance success or on a content error. One CompositeDisposable is shared with LoginPresenter
 * and UpdateChecker and is cleared in onStop.
 */
package com.norteno.bannersapp.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.highlightSpan
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.BaseActivity
import com.norteno.bannersapp.ui.registration.RegistrationActivity
import com.norteno.bannersapp.ui.signin_problems.SignInProblemsActivity
import com.norteno.bannersapp.update.UpdateChecker
import com.norteno.bannersapp.widgets.ButtonView
import com.norteno.bannersapp.widgets.CheckBoxView
import com.norteno.bannersapp.widgets.InputLayout
import com.norteno.bannersapp.widgets.LoadingView
import io.reactivex.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity() {

    /**
     * Koin resolves the view model lazily and scopes it to this activity.
     */
    private val viewModel: LoginViewModel by viewModel()
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * The presenter receives the activity's disposable container, so anything it adds there is
     * cleared in onStop.
     */
    private val loginSuccessHelper: LoginPresenter by lazy { LoginPresenter(this, compositeDisposable) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<ButtonView>(R.id.btnSignIn).setOnButtonClickListener {
            viewModel.login(
                username = findViewById<InputLayout>(R.id.inputUsername).getText(),
                password = findViewById<InputLayout>(R.id.inputPassword).getText(),
                rememberMe = findViewById<CheckBoxView>(R.id.cbRememberMe).isChecked()
            )
        }
        // The "new here" text is formatted with the sign-up word, and only that word is coloured.
        // The whole text view still opens registration.
        findViewById<AppCompatTextView>(R.id.tvSignUp).let {
            val signUp = getString(R.string.sign_up)
            it.highlightSpan(
                getString(R.string.new_here_s, signUp),
                signUp,
                it.getColor(R.color.colorPrimary)
            )
            it.setOnClickListener {
                startActivity(Intent(it.context, RegistrationActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.tvSignProblems).setOnClickListener {
            startActivity(Intent(this, SignInProblemsActivity::class.java))
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        // The maintenance check starts on every onCreate, including after recreation.
        viewModel.checkMaintenance()
        viewModel.maintenanceState.observeStatus(
            lifecycleOwner = this,
            onSuccess = { findViewById<Group>(R.id.groupItems).show() },
            onErrors = { showErrors(it, ::applyFieldErrors) },
            onLoading = {
                findViewById<Group>(R.id.groupItems).hide()
                showLoading(it)
            }
        )
        viewModel.validationResults.observe(this) { err ->
            err?.let {
                // Field code 1 marks the username input and 2 marks the password input. Other
                // codes and null results change nothing.
                when (it.field) {
                    1 -> findViewById<InputLayout>(R.id.inputUsername).setErrorResource(it.messageRes)
                    2 -> findViewById<InputLayout>(R.id.inputPassword).setErrorResource(it.messageRes)
                    else -> Unit
                }
            }
        }
        viewModel.loginState.observeStatus(
            lifecycleOwner = this,
            onSuccess = { loginSuccessHelper.login() },
            onErrors = { showErrors(it, ::applyFieldErrors) },
            onLoading = { showLoading(it) }
        )
        // A content error runs handleSpecialResponse and then falls back to the manual login form.
        viewModel.contentState.observeStatus(
            lifecycleOwner = this,
            onSuccess = { loginSuccessHelper.login() },
            onErrors = { handleSpecialResponse(it); showLoginForm() },
            onLoading = {
                findViewById<Group>(R.id.groupItems).hide()
                showLoading(it)
            }
        )
    }

    /**
     * Server errors are keyed by field name. For example, {"username": msg} sets msg on the
     * username input only, and keys other than username and password are ignored.
     */
    private fun applyFieldErrors(errors: Map<String, String>) {
        errors.forEach { (field, message) ->
            when (field) {
                "password" -> findViewById<InputLayout>(R.id.inputPassword).setErrorText(message)
                "username" -> findViewById<InputLayout>(R.id.inputUsername).setErrorText(message)
            }
        }
    }

    private fun showLoginForm() {
        findViewById<Group>(R.id.groupItems).show()
        // Each time the form is shown after a content error, auto-login is switched off and an
        // update check runs. That check's callback shows the update prompt.
        AppPreferences.setAutoLogin(false)
        UpdateChecker.checkForUpdate(compositeDisposable, { showUpdateApp() })
    }

    private fun showLoading(visible: Boolean) {
        findViewById<LoadingView>(R.id.loadingView).setLoadingVisible(visible)
    }

    override fun onStop() {
        super.onStop()
        // clear(), unlike dispose(), leaves the container usable, so the same lazy instance can
        // hold new subscriptions after the activity restarts.
        compositeDisposable.clear()
    }
}
