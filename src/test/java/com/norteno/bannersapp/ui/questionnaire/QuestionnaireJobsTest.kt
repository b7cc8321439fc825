/*
 * Exercises the questionnaire and profile editing under Robolectric, with a user logged in before
 * every test. Tests either start QuestionnaireActivity through start, or build ChangeInfoActivity
 * editors from intents, then move through the step fragments in fragmentsContainer with next.
 * Answers go in by clicking option views, by setting widgets directly, or through
 * SimplePickerDialog, where typeIntoPicker types a query and pick clicks the matching row. Results
 * are checked by reading the questionnaire back from the QuestionnaireApi in Koin, which also
 * seeds answers before an editor opens.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.DatePickerHelper
import com.norteno.bannersapp.data.models.Education
import com.norteno.bannersapp.data.models.Language
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.data.models.Wellness
import com.norteno.bannersapp.data.remote.QuestionnaireApi
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.ui.HomeActivity
import com.norteno.bannersapp.ui.heading.HeadingActivity
import com.norteno.bannersapp.ui.personal_info.ChangeInfoActivity
import com.norteno.bannersapp.ui.picker.SimplePickerDialog
import com.norteno.bannersapp.widgets.CenteredToolbar
import com.norteno.bannersapp.widgets.DropDownInputLayout
import com.norteno.bannersapp.widgets.InputLayout
import com.norteno.bannersapp.widgets.SwitchTwoStateView
import com.norteno.bannersapp.ui.history.HomeSession
import com.norteno.bannersapp.ui.history.HomeSession.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class QuestionnaireJobsTest {

    /**
     * Fetched from Koin on every use: the same API the screens save through, so tests can seed
     * answers and read back what was saved.
     */
    private val api get() = KoinHolder.koin.get<QuestionnaireApi>()

    /**
     * Runs before each test so that every screen below opens for a logged-in user.
     */
    @Before
    fun logIn() {
        HomeSession.logIn("q")
    }

    @Test
    fun fiveStepsRejectAMissingAnswerAndConfirmSavesToTheBackend() {
        // Opening the questionnaire starts HeadingActivity for a result first.
        val a = start(withDob = false)
        assertEquals(HeadingActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)

        // Pressing next with nothing answered stays on step one and shows the required-field error
        // under the gender choice.
        next(a)
        assertTrue(step(a) is QuestionnaireStep1Fragment)
        assertEquals(a.getString(R.string.this_field_is_required),
            a.findViewById<View>(R.id.pickGender).findViewById<TextView>(R.id.tvError).text.toString())
        // Gender option 1 and marriage index 1 are read back below as 2 and 2, so the stored value
        // is the chosen index plus one.
        answerStep1(a, gender = 1, marriage = 1)

        settle { shown(a, R.id.content) }
        // Country, state and city are picked in that order, each from a typed query. pickInto
        // waits for the field and for loading to finish before each pick.
        pickInto(a, R.id.layoutCountry, "spa", "Spain")
        pickInto(a, R.id.layoutState, "cat", "Catalonia")
        pickInto(a, R.id.layoutCity, "bar", "Barcelona")
        next(a)

        settle { shown(a, R.id.content) }
        // Education is set on the drop-down directly, while the language goes through the first
        // row of the languages picker.
        a.findViewById<DropDownInputLayout>(R.id.inputEducation).setSelectedValue(Education("3", "Bachelor"))
        firstRowOf(a, R.id.languagesPicker).performClick()
        pick(a, "span", "Spanish")
        next(a)

        // The interest list is laid out by hand so its rows exist as children. Child 2 is the
        // interest read back as Music.
        val interestList = a.findViewById<RecyclerView>(R.id.recyclerView)
        settle { interestList.adapter!!.itemCount > 0 }
        layOut(interestList).getChildAt(2).performClick()
        next(a)

        settle { shown(a, R.id.content) }
        // The first wellness value is the one read back as Up to 500.
        a.findViewById<ViewGroup>(R.id.pickWellness).findViewById<ViewGroup>(R.id.layoutValues).getChildAt(0).performClick()
        firstRowOf(a, R.id.directionsPicker).performClick()
        pick(a, "med", "Medicine")
        next(a)

        // The last next starts the success screen for a result, with request code 200, once the
        // answers have been saved.
        settle { shadowOf(a).peekNextStartedActivityForResult() != null }
        val success = shadowOf(a).nextStartedActivityForResult
        assertEquals(200, success.requestCode)
        val saved = api.getQuestionnaire().blockingGet()
        // single() fails unless exactly one language, interest and direction were saved.
        assertEquals(listOf(2, 2, "Spain", "Catalonia", "Barcelona", "Bachelor", "Spanish", "Music", "Up to 500", "Medicine"),
            with(saved) { listOf(gender, marriage, country?.title, state?.title, city?.title, education?.title,
                languages.single().title, interests.single().title, wellness?.title, directions.single().title) })

        // Earlier starts are cleared so that the next started activity is the one the success
        // result triggers, HomeActivity.
        shadowOf(a).clearNextStartedActivities()
        shadowOf(a).receiveResult(success.intent, Activity.RESULT_OK, null)
        assertEquals(HomeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun aProfileRowOpensItsEditorAndSavingReloadsTheProfile() {
        // Seeds gender, marriage and only a wellness answer, so the profile shows Up to 500 and an
        // empty location.
        api.saveQuestionnaire(Questionnaire(1, 1, wellness = Wellness("1", "Up to 500", 0, 500)).toMap()).blockingAwait()
        val home = HomeSession.home()
        // Calls the activity's menu listener with the profile item, as a tap in the drawer would.
        home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.nav_profile))
        val wellness = { home.findViewById<View>(R.id.itemWellness).findViewById<TextView>(R.id.tvText).text.toString() }
        settle { wellness() == "Up to 500" }
        assertEquals("", home.findViewById<View>(R.id.itemLocation).findViewById<TextView>(R.id.tvText).text.toString())

        home.findViewById<View>(R.id.itemWellness).performClick()
        // The wellness row opens ChangeInfoActivity for a result, and that same intent is used to
        // build the editor.
        val editorIntent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(ChangeInfoActivity::class.java.name, editorIntent.component!!.className)
        val editor = Robolectric.buildActivity(ChangeInfoActivity::class.java, editorIntent).setup().get()
        settle { editor.findViewById<View>(R.id.layoutContent)?.isShown == true }
        // Wellness value 2 is the one later read as 1500 - 5000. Saving must finish the editor
        // with RESULT_OK.
        editor.findViewById<ViewGroup>(R.id.layoutValues).getChildAt(2).performClick()
        editor.findViewById<View>(R.id.btnSaveChanges).performClick()
        settle { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)

        // Handing RESULT_OK back to the home screen makes the profile reload and show the new
        // wellness.
        shadowOf(home).receiveResult(editorIntent, Activity.RESULT_OK, null)
        settle { wellness() == "1500 - 5000" }
    }

    @Test
    fun aSectionHoldingAnswersAddsARowThroughItsAddButton() {
        // Seeds two languages, so the languages section already holds answers and shows its add
        // button.
        api.saveQuestionnaire(Questionnaire(1, 1, languages = arrayListOf(Language("1", "English"), Language("4", "French")))
            .toMap()).blockingAwait()
        val editor = Robolectric.buildActivity(ChangeInfoActivity::class.java, ChangeInfoActivity.newIntent(
            RuntimeEnvironment.getApplication(), ChangeInfoActivity.INFO_ITEM_LANGUAGES)).setup().get()
        settle { editor.findViewById<View>(R.id.layoutContent)?.isShown == true }
        val picker = editor.findViewById<ViewGroup>(R.id.languagesPicker)
        // Child 0 of the picker holds the rows and child 1 is the add button. After the add, child
        // 2 of the rows is the new third row.
        val addButton = picker.getChildAt(1)
        assertTrue(addButton.isShown)
        addButton.performClick()
        settle()
        ((picker.getChildAt(0) as ViewGroup).getChildAt(2) as InputLayout).editText!!.performClick()
        pick(editor, "rus", "Russian")
        editor.findViewById<View>(R.id.btnSaveChanges).performClick()
        settle { editor.isFinishing }
        // Saving keeps the two existing languages in order and appends Russian.
        assertEquals(listOf("English", "French", "Russian"), api.getQuestionnaire().blockingGet().languages.map { it.title })
    }

    @Test
    fun everyProfileRowHasAnEditorThatShowsItsSection() {
        // The titles follow the editor item numbers 0 to 6, so item n must show titles[n] in its
        // toolbar.
        val titles = listOf(R.string.gender_and_status, R.string.location, R.string.education, R.string.languages,
            R.string.interests, R.string.salary, R.string.professional_direction)
        titles.forEachIndexed { item, title ->
            val editor = Robolectric.buildActivity(ChangeInfoActivity::class.java,
                ChangeInfoActivity.newIntent(RuntimeEnvironment.getApplication(), item)).setup().get()
            // Each editor is read only once its step fragment has a view and its loading view is
            // hidden.
            settle { step(editor)?.view != null && !editor.findViewById<View>(R.id.loadingView).isShown }
            assertEquals(editor.getString(title), editor.findViewById<CenteredToolbar>(R.id.toolbar).title)
        }
    }

    @Test
    fun thePickerFiltersAsYouTypeAndHandsBackTheChoice() {
        val a = start(withDob = false)
        answerStep1(a, gender = 0, marriage = 0)
        settle { shown(a, R.id.content) }
        // Tapping state before any country is chosen sets the select-country error and opens no
        // picker dialog.
        tapEnd(a.findViewById(R.id.layoutState))
        assertEquals(a.getString(R.string.select_country_first), a.findViewById<InputLayout>(R.id.layoutState).error)
        assertTrue(a.supportFragmentManager.fragments.none { it is SimplePickerDialog<*> })
        tapEnd(a.findViewById(R.id.layoutCountry))
        // The query ico narrows the country list to Mexico alone, and clicking it fills the
        // country field.
        val list = typeIntoPicker(a, "ico")
        assertEquals(listOf("Mexico"), labels(list))
        list.getChildAt(0).performClick()
        settle { a.findViewById<InputLayout>(R.id.layoutCountry).getText() == "Mexico" }
    }

    @Test
    fun withoutABirthDateStepOneAsksForOneFromTheDatePicker() {
        // With withDob set, step one also requires a birth date and stays put until one is given.
        val a = start(withDob = true)
        answerStep1(a, gender = 0, marriage = 0)
        val dob = a.findViewById<InputLayout>(R.id.inputDateOfBirth)
        assertEquals(a.getString(R.string.this_field_is_required), dob.error)
        assertTrue(step(a) is QuestionnaireStep1Fragment)
        tapEnd(dob)
        (a.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DialogFragment).dialog!!
            .findViewById<View>(android.R.id.button1).performClick()
        settle()
        assertEquals(DatePickerHelper.formatDate(Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.time), dob.getText())
        // With the date filled in, next moves on to step two.
        next(a)
        assertTrue(step(a) is QuestionnaireStep2Fragment)
    }

    /**
     * Waits until the next button is shown, since every step is driven through it.
     */
    private fun start(withDob: Boolean) = Robolectric.buildActivity(QuestionnaireActivity::class.java,
        QuestionnaireActivity.createIntent(RuntimeEnvironment.getApplication(), withDob)).setup().get()
        .also { a -> settle { a.findViewById<View>(R.id.buttonView).isShown } }

    private fun answerStep1(a: FragmentActivity, gender: Int, marriage: Int) {
        // Gender is chosen by clicking the option view at its index, and marriage is set on the
        // switch directly. next then submits step one.
        a.findViewById<ViewGroup>(R.id.pickGender).findViewById<ViewGroup>(R.id.layoutValues).getChildAt(gender).performClick()
        a.findViewById<SwitchTwoStateView>(R.id.switchMarriageStatus).setSelectedIndex(marriage)
        next(a)
    }

    private fun next(a: FragmentActivity) {
        a.findViewById<View>(R.id.buttonView).performClick()
        settle()
    }

    /**
     * The current step is whatever fragment sits in fragmentsContainer, or null if there is none.
     */
    private fun step(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.fragmentsContainer)

    /**
     * Returns false rather than failing when there is no step, no view or no such child.
     */
    private fun shown(a: FragmentActivity, id: Int) = step(a)?.view?.findViewById<View>(id)?.isShown == true

    /**
     * The input of the first picker row is the EditText of the first InputLayout in the first row
     * group.
     */
    private fun firstRowOf(a: FragmentActivity, picker: Int) =
        (a.findViewById<ViewGroup>(picker).getChildAt(0) as ViewGroup).getChildAt(0).let { (it as InputLayout).editText!! }

    /** Taps the pick mark at the end of a location field, as a finger lifted over it. */
    private fun tapEnd(field: InputLayout) {
        // Only an up event is sent, 2 pixels in from the right edge and 2 from the top. A field
        // with no width yet would get x = -2, which is why pickInto waits for a width first.
        val edit = field.editText!!
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, edit.width - 2f, 2f, 0))
        settle()
    }

    private fun pickInto(a: FragmentActivity, field: Int, query: String, choice: String) {
        // The width check matters because tapEnd aims near the right edge of the field.
        settle { a.findViewById<InputLayout>(field).width > 0 && !a.findViewById<View>(R.id.loadingView).isShown }
        tapEnd(a.findViewById(field))
        pick(a, query, choice)
        settle { a.findViewById<InputLayout>(field).getText() == choice }
    }

    private fun pick(a: FragmentActivity, query: String, choice: String) {
        val list = typeIntoPicker(a, query)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == choice }.performClick()
        settle()
    }

    private fun typeIntoPicker(a: FragmentActivity, query: String): RecyclerView {
        settle { a.supportFragmentManager.fragments.any { it is SimplePickerDialog<*> } }
        // The last picker dialog in the fragment list is used, which is the most recently added
        // one if there are several.
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<SimplePickerDialog<*>>().last().dialog!!
        dialog.findViewById<EditText>(R.id.editText).setText(query)
        // The list is laid out by hand after typing, so the filtered rows exist as children to
        // read and click.
        return layOut(dialog.findViewById(R.id.recyclerView))
    }

    /**
     * Reads the labels of the laid-out rows in order.
     */
    private fun labels(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    private fun <V : View> layOut(v: V): V {
        // Exact 1080 by 1920 specs give the view a full layout pass outside any window, so a
        // RecyclerView creates its child rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
        return v
    }
}
