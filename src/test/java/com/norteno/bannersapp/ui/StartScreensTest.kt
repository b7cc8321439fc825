/*
 * Drives the start screens against the test backend under Robolectric: login, registration,
 * sign-in problems, intro, heading, maintenance and partner screens. Robolectric does not launch
 * the activities a screen starts. The tests therefore read the next started intents from the
 * shadow and, where needed, build the following screen from that intent. Network answers arrive on
 * other threads, so waitUntil polls the main looper with a 15 s limit, while idle only runs the
 * tasks already due. Each test registers its own user on the shared backend, and the maintenance
 * flag is reset in a finally block.
 */
package com.norteno.bannersapp.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.ui.heading.HeadingActivity
import com.norteno.bannersapp.ui.heading.HeadingLauncher
import com.norteno.bannersapp.ui.heading.HeadingType
import com.norteno.bannersapp.ui.intro.IntroActivity
import com.norteno.bannersapp.ui.login.LoginActivity
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireActivity
import com.norteno.bannersapp.ui.registration.RegistrationActivity
import com.norteno.bannersapp.ui.signin_problems.SignInProblemSolvedActivity
import com.norteno.bannersapp.ui.signin_problems.SignInProblemsActivity
import com.norteno.bannersapp.widgets.CheckBoxView
import com.norteno.bannersapp.widgets.InputLayout
import com.norteno.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The start jobs: log in, register, sign-in problems, intro, heading, maintenance and partner screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class StartScreensTest {
    /**
     * Taking nanoTime modulo 1_000_000_000 gives each test instance its own username on the shared
     * backend.
     */
    private val login = "st" + System.nanoTime() % 1_000_000_000

    @Before
    fun setUp() {
        // The value is discarded; the property is read so the backend exists before any screen
        // starts.
        TestBackend.server
    }

    @Test
    fun logInRoutesToQuestionnaireShowsIntroOnceAndRemembersTheSession() {
        TestBackend.register(login)
        val first = start(LoginActivity::class.java)
        waitUntil { first.findViewById<View>(R.id.groupItems).visibility == View.VISIBLE } // checks answered, form shown
        first.input(R.id.inputUsername).setText(login)
        first.input(R.id.inputPassword).setText("secret1")
        // Ticking remember-me is what lets the second start further down sign in without the form.
        first.findViewById<CheckBoxView>(R.id.cbRememberMe).performClick()
        first.findViewById<View>(R.id.btnSignIn).performClick()
        waitUntil { first.isFinishing }
        // The two screens are compared as a set because the test does not fix the order in which
        // they are started.
        assertEquals(setOf(QuestionnaireActivity::class.java.name, IntroActivity::class.java.name), started(first).toSet())

        // The intro is built separately because the started intent is only recorded, not launched.
        val intro = start(IntroActivity::class.java)
        intro.findViewById<View>(R.id.btnSkip).performClick()
        assertTrue(intro.isFinishing)

        // Next start: the remembered session signs in by itself and the intro is not shown again.
        val second = start(LoginActivity::class.java)
        waitUntil { second.isFinishing }
        // Only the questionnaire appears this time, which shows that skipping the intro once is
        // remembered.
        assertEquals(listOf(QuestionnaireActivity::class.java.name), started(second))
    }

    @Test
    fun emptyFieldsAndWrongCredentialsShowErrors() {
        TestBackend.register(login)
        val activity = start(LoginActivity::class.java)
        // Submitting with both fields empty marks both of them with the empty-field error and
        // sends nothing.
        activity.findViewById<View>(R.id.btnSignIn).performClick()
        assertEquals(activity.getString(R.string.error_min_length_empty), activity.input(R.id.inputUsername).error)
        assertEquals(activity.getString(R.string.error_min_length_empty), activity.input(R.id.inputPassword).error)

        activity.input(R.id.inputUsername).setText(login)
        activity.input(R.id.inputPassword).setText("wrong")
        activity.findViewById<View>(R.id.btnSignIn).performClick()
        // The wrong password is rejected by the backend, so the test waits for the dialog instead
        // of checking at once.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.credentials_incorrect), dialogMessage())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun maintenanceOpensTheMaintenanceScreen() {
        // The flag is shared backend state, so the finally block turns it off again for the other
        // tests.
        TestBackend.server.maintenance = true
        try {
            val activity = start(LoginActivity::class.java)
            waitUntil { activity.isFinishing }
            // The maintenance screen is built from the intent the login screen started.
            val intent = shadowOf(activity).nextStartedActivity
            val screen = Robolectric.buildActivity(MaintenanceActivity::class.java, intent).setup().get()
            assertEquals(screen.getString(R.string.maintenance), screen.findViewById<TextView>(R.id.tvDescription).text.toString())
        } finally {
            TestBackend.server.maintenance = false
        }
    }

    @Test
    fun registerInThreeStepsWithTheSponsorFromTheReferralLink() {
        TestBackend.register("$login-s")
        // The sponsor is the last path segment of the link, and it is registered first so that the
        // sponsor exists.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://referrals.example/ref/$login-s"))
        val activity = start(RegistrationActivity::class.java, link)
        fillAndSubmit(activity, login, "$login-s")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.account_successfully_created), dialogMessage())
    }

    @Test
    fun serverFieldErrorSendsTheUserBackToItsStep() {
        val activity = start(RegistrationActivity::class.java)
        // The typed sponsor is never registered, so the backend rejects the form after all three
        // steps are done.
        fillAndSubmit(activity, login, "nobody$login", typeSponsor = true)
        waitUntil { activity.findViewById<InputLayout?>(R.id.inputReferralCode)?.error != null }
        // With the terms checkbox gone, the form is back on the second step, and the first name
        // typed there is kept.
        assertNull(activity.findViewById<View?>(R.id.cbTerms1))
        assertEquals("Unknown sponsor", activity.input(R.id.inputReferralCode).error)
        assertEquals("Ann", activity.input(R.id.inputFirstName).getText())
    }

    @Test
    fun signInProblemsResetThePasswordForAValidEmail() {
        TestBackend.register(login)
        val activity = start(SignInProblemsActivity::class.java)
        // Choosing forgot-password reveals the submit button labelled for a password reset.
        activity.findViewById<View>(R.id.rbForgotPassword).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnSubmit).visibility)
        assertEquals(activity.getString(R.string.reset_password), buttonText(activity, R.id.btnSubmit))

        // An invalid address only sets a field error; the screen stays open and no mail is sent.
        activity.findViewById<TextView>(R.id.etEmail).text = "not-an-email"
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        idle()
        assertEquals(activity.getString(R.string.email_is_not_valid), activity.input(R.id.inputEmail).error)

        activity.findViewById<TextView>(R.id.etEmail).text = "$login@mail.test"
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        waitUntil { activity.isFinishing }
        // Exactly one mail with the subject "Password reset" went to this address.
        assertEquals(listOf("Password reset"), TestBackend.server.outbox.filter { it.to == "$login@mail.test" }.map { it.subject })
        // The solved screen's text is formatted with the address the mail was sent to.
        val solved = Robolectric.buildActivity(SignInProblemSolvedActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(solved.getString(R.string.signin_problem_solved_forgot_password, "$login@mail.test"),
            solved.findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun introPagesWithNextAndClosesOnTheLastPage() {
        val intro = start(IntroActivity::class.java)
        val pages = intro.resources.getStringArray(R.array.intro_descriptions)
        assertEquals(pages[0], description(intro))
        // Each press of Next moves the pager one page and switches the description to that page's
        // text.
        for (page in 1 until pages.size) {
            intro.findViewById<View>(R.id.btnNext).performClick()
            idle()
            assertEquals(page, intro.findViewById<ViewPager>(R.id.viewPager).currentItem)
            assertEquals(pages[page], description(intro))
        }
        // The terms are accepted only by pressing Next on the last page, which also closes the
        // intro.
        assertFalse(AppPreferences.isTermsAccepted())
        intro.findViewById<View>(R.id.btnNext).performClick()
        assertTrue(intro.isFinishing)
        assertTrue(AppPreferences.isTermsAccepted())
    }

    @Test
    fun headingShowsItsValuesAndConfirms() {
        val owner = start(FAPActivity::class.java)
        // The heading screen is built from the intent that HeadingLauncher started from the owner
        // activity.
        HeadingLauncher.launch(owner, HeadingType.WITHDRAW_CREATED, 7)
        val heading = Robolectric.buildActivity(HeadingActivity::class.java, shadowOf(owner).nextStartedActivity).setup().get()
        assertEquals(heading.getString(R.string.withdraw_transaction_heading), heading.findViewById<TextView>(R.id.tvHeading).text.toString())
        assertEquals(heading.getString(R.string.withdraw_transaction_message), heading.findViewById<TextView>(R.id.tvDescription).text.toString())
        heading.findViewById<View>(R.id.buttonView).performClick()
        // Pressing the button finishes the heading screen with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(heading).resultCode)
    }

    @Test
    fun partnerScreenOpensItsSite() {
        val activity = start(FAPActivity::class.java)
        activity.findViewById<View>(R.id.btnSite).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://partner-site.example/", intent.dataString)
    }

    /**
     * The TextSwitcher swaps between two child views, so the visible text is read from
     * currentView.
     */
    private fun description(intro: Activity) =
        (intro.findViewById<TextSwitcher>(R.id.tvDescription).currentView as TextView).text.toString()

    /**
     * Goes through the three registration steps: account fields, then personal fields and the
     * date, then the two terms checkboxes. With typeSponsor false, the sponsor field must already
     * hold the sponsor taken from the referral link.
     */
    private fun fillAndSubmit(activity: RegistrationActivity, user: String, sponsor: String, typeSponsor: Boolean = false) {
        activity.input(R.id.inputUsername).setText(user)
        activity.input(R.id.inputPassword).setText("secret1!x")
        activity.input(R.id.inputPasswordConfirm).setText("secret1!x")
        activity.input(R.id.inputEmail).setText("$user@mail.test")
        activity.findViewById<View>(R.id.buttonView).performClick()
        idle()
        activity.input(R.id.inputFirstName).setText("Ann")
        activity.input(R.id.inputLastName).setText("Lee")
        if (typeSponsor) activity.input(R.id.inputReferralCode).setText(sponsor)
        assertEquals(sponsor, activity.input(R.id.inputReferralCode).getText())
        pickDate(activity)
        activity.findViewById<View>(R.id.buttonView).performClick()
        idle()
        // Ticking only the first checkbox must show the error for the second term and keep the
        // form from being sent.
        activity.findViewById<CheckBoxView>(R.id.cbTerms1).performClick()
        activity.findViewById<View>(R.id.buttonView).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.errorTerms2).visibility)
        activity.findViewById<CheckBoxView>(R.id.cbTerms2).performClick()
        activity.findViewById<View>(R.id.buttonView).performClick()
    }

    /** Taps the calendar mark at the end of the date field and confirms the date the picker opens at. */
    private fun pickDate(activity: AppCompatActivity) {
        // The touch is an ACTION_UP at one pixel from the right edge, which is where the calendar
        // mark sits.
        val field = activity.input(R.id.inputDateOfBirth).editText!!
        val x = field.width - 1f
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
        idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DialogFragment
        // The first button found depth-first in the picker's window is pressed, which confirms the
        // date the picker opened at.
        findButton(picker.dialog!!.window!!.decorView)!!.performClick()
        idle()
        assertTrue(activity.input(R.id.inputDateOfBirth).getText().isNotEmpty())
    }

    /**
     * Searches depth-first and returns the first Button in the tree, or null when the tree has
     * none.
     */
    private fun findButton(view: View): Button? = when (view) {
        is Button -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findButton(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * setup() takes the activity through create, start and resume, and idle then runs whatever
     * that work posted.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    private fun Activity.input(id: Int): InputLayout = findViewById(id)

    private fun buttonText(activity: Activity, id: Int) = activity.findViewById<View>(id).findViewById<TextView>(R.id.textView).text.toString()

    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as Dialog).findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Each read removes one intent from the queue of started activities, so this drains the queue,
     * and a second call returns only newer starts.
     */
    private fun started(activity: Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()

    /**
     * Runs only the main-looper tasks that are already due; it does not wait for work on other
     * threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; network answers arrive from other threads. */
    private fun waitUntil(done: () -> Boolean) {
        // The condition is checked before each 20 ms sleep, and check throws once the 15 s
        // deadline has passed.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
