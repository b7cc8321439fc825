/*
 * Inflates the app's screen layouts in a Robolectric activity with a fixed 360x640 dp xxhdpi
 * configuration. It checks that the custom widgets apply their XML attributes, accept data set
 * before or after layout, and respond to clicks and touches. Every layout goes through show: the
 * layout is set as the activity content, the main looper is idled so layout and animations run,
 * and the view is drawn once onto a bitmap, which also exercises the widgets' layout and draw
 * code. Texts are compared with the app's string resources, except where the test sets the data
 * itself.
 */
package com.norteno.bannersapp.widgets

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.db.entity.DailyStatEntity
import com.norteno.bannersapp.widgets.graphs.GraphsView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class WidgetsTest {

    /**
     * JUnit makes a new instance for every test, so each test gets its own resumed activity; every
     * show replaces its content view.
     */
    private val context = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Inflates a layout as the activity's content, lets it lay out and draws it once. */
    private fun show(layoutId: Int, prepare: (View) -> Unit = {}): View {
        // With no parent, the root's layout_ attributes are dropped, and setContentView then gives
        // it params that fill the content area.
        val view = LayoutInflater.from(context).inflate(layoutId, null, false)
        // prepare runs before the view is attached, so data set there arrives before the first
        // layout.
        prepare(view)
        context.setContentView(view)
        return redraw(view)
    }

    /** Lets pending layouts and animations run (each frame moves the clock on), then draws [view] once. */
    private fun redraw(view: View): View {
        shadowOf(Looper.getMainLooper()).idle()
        // The bitmap matches the laid-out size, so drawing covers exactly what the layout pass
        // produced.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        return view
    }

    /**
     * Looks the id up under parent, so a missing or wrongly typed view fails the test with an
     * exception.
     */
    private fun text(parent: View, id: Int) = parent.findViewById<TextView>(id).text.toString()

    private fun string(id: Int) = context.getString(id)

    @Test
    fun indexReadAttributesKeepThePositionsTheWidgetsRead() {
        // Each styleable index is the position of that attribute in its declare-styleable array.
        // The widgets read attributes by these positions, so any change that moves an attribute
        // makes this fail.
        assertArrayEquals(intArrayOf(0, 1, 2, 3), intArrayOf(
            R.styleable.AffiliatesLegendView_alv_drawablePadding, R.styleable.AffiliatesLegendView_alv_margin,
            R.styleable.AffiliatesLegendView_alv_textColor, R.styleable.AffiliatesLegendView_alv_textSize))
        // Positions restart at 0 for every styleable. BannerAdsButtonView's two attributes are 0
        // and 1, and ButtonView's start again at 0.
        assertArrayEquals(intArrayOf(0, 1, 0, 1, 0), intArrayOf(
            R.styleable.BannerAdsButtonView_babv_buttonType, R.styleable.BannerAdsButtonView_babv_text,
            R.styleable.ButtonView_bv_style, R.styleable.ButtonView_bv_text, R.styleable.CheckBoxView_cbv_checked))
        assertArrayEquals(intArrayOf(0, 1, 2, 0, 1, 2), intArrayOf(
            R.styleable.EmptyStateView_esv_buttonText, R.styleable.EmptyStateView_esv_image,
            R.styleable.EmptyStateView_esv_message, R.styleable.HistoryItemContentView_hicv_description,
            R.styleable.HistoryItemContentView_hicv_value, R.styleable.HistoryItemContentView_hicv_valueColor))
        assertArrayEquals(intArrayOf(0, 0, 1, 0, 1), intArrayOf(
            R.styleable.ListItemView_liv_text, R.styleable.PageIndicatorView_piv_count,
            R.styleable.PageIndicatorView_piv_selectedIndex, R.styleable.PickItemsView_pickCaption,
            R.styleable.PickItemsView_pickHint))
        assertArrayEquals(intArrayOf(0, 1, 2, 3, 4), intArrayOf(
            R.styleable.SwitchTwoStateView_stsv_leftIcon, R.styleable.SwitchTwoStateView_stsv_leftText,
            R.styleable.SwitchTwoStateView_stsv_rightIcon, R.styleable.SwitchTwoStateView_stsv_rightText,
            R.styleable.SwitchTwoStateView_stsv_title))
    }

    @Test
    fun screenLayoutsInflateTheirWidgetsWithTheAttributesApplied() {
        // The data is set in prepare, so the statistics and balance widgets lay out with it. The
        // single daily stat, 3 of 10, should then read "3/10".
        val dashboard = show(R.layout.fragment_banner_ads) {
            it.findViewById<AdsViewedStatisticView>(R.id.statisticsView)
                .setItems(listOf(DailyStatEntity(weekDayNumber = 2, dayAvailable = 10, dayQuantity = 3)))
            it.findViewById<BalanceView>(R.id.balanceView).setAmount(1999)
        }
        assertEquals(string(R.string.home_history), text(dashboard.findViewById(R.id.btnHistory), R.id.tvText))
        assertEquals(string(R.string.home_withdraw), text(dashboard.findViewById(R.id.btnWithdraw), R.id.tvText))
        // Child 0 of the statistics view is the item built from the single DailyStatEntity.
        val statistics = dashboard.findViewById<ViewGroup>(R.id.statisticsView)
        assertEquals("3/10", text(statistics.getChildAt(0), R.id.tvStatistic))
        // The balance widget is expected to give its inner background view a drawable.
        assertNotNull(dashboard.findViewById<BalanceView>(R.id.balanceView)
            .findViewById<View>(R.id.layoutBackground).background)

        val withdraw = show(R.layout.fragment_withdraw)
        assertEquals(string(R.string.withdraw), text(withdraw.findViewById(R.id.btnWithdraw), R.id.textView))

        val step1 = show(R.layout.fragment_questionnaire_step1) {
            // The gender picker gets two values before layout; its title should come from the
            // layout's attribute.
            it.findViewById<HorizontalPickView<String>>(R.id.pickGender).setValuesGeneric(listOf("a", "b"))
        }
        assertEquals(string(R.string.gender), text(step1.findViewById(R.id.pickGender), R.id.tvTitle))
        val marriage = step1.findViewById<View>(R.id.switchMarriageStatus)
        assertEquals(string(R.string.marriage_status), text(marriage, R.id.tvTitle))
        // The switch's right-hand item is expected to carry the married label.
        assertEquals(string(R.string.marriage_status_married), text(marriage, R.id.tvItemRight))

        val step3 = show(R.layout.fragment_questionnaire_step3)
        val languages = step3.findViewById<ViewGroup>(R.id.languagesPicker)
        // Child 1 of the languages picker is expected to be a TextView showing the add_language
        // text.
        assertEquals(string(R.string.add_language), (languages.getChildAt(1) as TextView).text.toString())

        val helpCenter = show(R.layout.fragment_help_center)
        assertEquals(string(R.string.home_faq), text(helpCenter.findViewById(R.id.itemFAQ), R.id.tvLabel))
        // The support item is expected to hide its divider.
        assertEquals(View.GONE, helpCenter.findViewById<View>(R.id.itemSupport).findViewById<View>(R.id.divider).visibility)

        val followUs = show(R.layout.fragment_follow_us)
        assertEquals("YouTube", text(followUs.findViewById(R.id.socialYoutube), R.id.tvText))

        val viewedAds = show(R.layout.fragment_history_viewed_ads)
        val emptyState = viewedAds.findViewById<View>(R.id.emptyState)
        assertEquals(string(R.string.history_empty_viewed_ads), text(emptyState, R.id.textView))
        // The empty state on this screen is expected to hide its button.
        assertEquals(View.GONE, emptyState.findViewById<View>(R.id.buttonView).visibility)

        val graphs = show(R.layout.item_graph_view) {
            (it as GraphsView).setItems((1..5).map { day -> AdsStatEntity("$day", 1, Date(), Date(), Date(), day * 100L, day) })
        } as ViewGroup
        // Five items built from day numbers 1 to 5 still leave the graph root with two children.
        assertEquals(2, graphs.childCount)

        val language = show(R.layout.fragment_change_language) {
            it.findViewById<SettingsChooserView>(R.id.languagesView)
                .setItems(arrayListOf(SettingsChooserView.Item("English", "en", true))) {}
        }
        assertEquals("English", text(language.findViewById(R.id.languagesView), R.id.tvTitle))

        // These layouts are only inflated, laid out and drawn, so any exception thrown by one of
        // their widgets fails the test.
        listOf(R.layout.activity_intro, R.layout.activity_login, R.layout.activity_registration,
            R.layout.fragment_affiliates, R.layout.fragment_withdraw_confirm, R.layout.item_history_transaction,
            R.layout.fragment_history_viewed_ad_details, R.layout.fragment_info_gender_status).forEach { show(it) }
    }

    @Test
    fun pickersWhoseListHoldsNoSelectionStayUsable() {
        // Education is given a list that lacks the value selected next, so the widget has to cope
        // with a selection that is not in the list.
        val education = show(R.layout.fragment_questionnaire_step3).findViewById<DropDownInputLayout>(R.id.inputEducation)
        education.setData(listOf("School", "College"))
        education.setSelectedValue("University")
        // A value missing from the list should leave no selection and empty text rather than
        // throw.
        assertNull(education.getSelectedValue<String>())
        assertEquals("", education.getText())

        var picked: Any? = null
        val languages = show(R.layout.fragment_change_language) {
            // Both items start unselected, and the click on child 1 must still reach the callback
            // with that item's value.
            it.findViewById<SettingsChooserView>(R.id.languagesView).setItems(arrayListOf(
                SettingsChooserView.Item("English", "en", false), SettingsChooserView.Item("Español", "es", false))) { item ->
                picked = item.getValue()
            }
        }.findViewById<ViewGroup>(R.id.languagesView)
        languages.getChildAt(1).performClick()
        assertEquals("es", picked)
    }

    @Test
    fun switchSliderTakesSelectionsAndSizesThatComeAfterItsFirstLayout() {
        // Data arriving after the first layout selects the right-hand item.
        val shown = show(R.layout.fragment_info_gender_status)
        val marriage = shown.findViewById<SwitchTwoStateView>(R.id.switchMarriageStatus)
        // Set after the first layout has run, the index must survive the next layout and draw.
        marriage.setSelectedIndex(1)
        redraw(shown)
        assertEquals(1, marriage.getSelectedIndex())

        // First laid out with no width, the slider takes a tap at its right end once it has one.
        val resized = show(R.layout.fragment_info_gender_status) {
            // Zero width is set before the first layout, so the slider is first measured at
            // nothing.
            it.findViewById<View>(R.id.switchMarriageStatus).layoutParams.width = 0
        }
        val switch = resized.findViewById<SwitchTwoStateView>(R.id.switchMarriageStatus)
        // Widening it afterwards needs requestLayout, and redraw runs that layout before any
        // touch.
        switch.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        switch.requestLayout()
        redraw(resized)
        val slider = switch.findViewById<View>(R.id.switchItem)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.width - 1f, 1f, 0))
            redraw(resized)
        }
        assertEquals(1, switch.getSelectedIndex())
    }
}
