/*
 * Drives the signed-in home screen under Robolectric, with one test per job: the drawer and
 * log-out, the dashboard and its lock-screen service switch, ads intensity, language, the help
 * center with FAQ and follow-us, invite, and the affiliates tree. Each test starts from
 * HomeSession.logIn with its own prefix and opens a HomeActivity through home(). It then reaches
 * screens through the drawer menu with select and open, which read the current fragment back with
 * shown. Asynchronous work is awaited by handing settle a condition. Started activities, services
 * and results are read and fed back through Robolectric shadows.
 */
package com.norteno.bannersapp.ui.home

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.locale.helper.LocaleHelper
import com.norteno.authsdk.AuthSdk
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.ui.FAPActivity
import com.norteno.bannersapp.ui.HomeActivity
import com.norteno.bannersapp.ui.affiliates.AffiliatesFragment
import com.norteno.bannersapp.ui.dashboard.DashboardFragment
import com.norteno.bannersapp.ui.faq.FaqFragment
import com.norteno.bannersapp.ui.history.HistoryFragment
import com.norteno.bannersapp.ui.history.HomeSession.home
import com.norteno.bannersapp.ui.history.HomeSession.logIn
import com.norteno.bannersapp.ui.history.HomeSession.settle
import com.norteno.bannersapp.ui.history.HomeSession.shown
import com.norteno.bannersapp.ui.history.HomeSession.view
import com.norteno.bannersapp.ui.invite.InviteFriendsFragment
import com.norteno.bannersapp.ui.login.LoginActivity
import com.norteno.bannersapp.ui.personal_info.PersonalInfoFragment
import com.norteno.bannersapp.ui.settings.AdsIntensityFragment
import com.norteno.bannersapp.ui.settings.ChangeLanguageFragment
import com.norteno.bannersapp.ui.settings.FollowUsFragment
import com.norteno.bannersapp.ui.settings.HelpCenterFragment
import com.norteno.bannersapp.ui.withdraw.WithdrawFragment
import com.norteno.bannersapp.unlock_service.UnlockChecker
import com.norteno.bannersapp.unlock_service.UnlockService
import com.norteno.bannersapp.widgets.AffiliatesParentView
import com.norteno.bannersapp.widgets.BalanceView
import com.norteno.bannersapp.widgets.waves.BannerToggleView
import com.norteno.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/** The home jobs: drawer and log out, dashboard, ads intensity, language, help/FAQ/follow us, invite, affiliates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class HomeJobsTest {
    /**
     * A getter, so each use takes the application Robolectric set up for the running test. Started
     * services and the LoginActivity started on log-out are recorded on this context, not on the
     * activity.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun drawerEntriesOpenTheirScreensAndLogOutReturnsToLogin() {
        // logIn returns the login, and the drawer header must show it as the user name.
        val login = logIn("hd")
        val a = home()
        assertEquals(login, a.findViewById<NavigationView>(R.id.navView).getHeaderView(0).findViewById<TextView>(R.id.tvUsername).text)
        // The drawer is opened from the toolbar navigation icon of the fragment on screen, not by
        // calling the DrawerLayout directly.
        navigationButton(shown(a)!!).performClick()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        settle { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) } // the slide runs on draw
        // Every drawer entry, taken in turn from the same activity, must put exactly its own
        // fragment class on screen. open reads the shown fragment right after the menu action
        // settles.
        mapOf(R.id.nav_intensity to AdsIntensityFragment::class, R.id.nav_invite to InviteFriendsFragment::class,
            R.id.nav_profile to PersonalInfoFragment::class, R.id.nav_language to ChangeLanguageFragment::class,
            R.id.nav_help_center to HelpCenterFragment::class, R.id.nav_follow_us to FollowUsFragment::class,
            R.id.nav_structure to AffiliatesFragment::class, R.id.nav_dashboard to DashboardFragment::class
        ).forEach { (id, screen) -> assertEquals(screen.java, open(a, id).javaClass) }
        // After eight switches the back stack is still empty, so drawer entries replace the
        // current screen instead of stacking.
        assertEquals(0, a.supportFragmentManager.backStackEntryCount)

        // nav_goto leaves the home screen for FAPActivity, which is started from the activity
        // itself.
        select(a, R.id.nav_goto)
        assertEquals(FAPActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Log-out must end the AuthSdk session, clear the stored user id and start LoginActivity.
        // That start is recorded on the application context, so it is read through shadowOf(app).
        select(a, R.id.nav_logout)
        settle { !AuthSdk.isAuthenticated() }
        assertNull(AppPreferences.getUserId())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun dashboardShowsBalanceAndWeekAndSwitchesTheLockScreenServiceAndOpensHistoryAndWithdraw() {
        val login = logIn("db")
        // The two addViews calls are what the week list later reads back: 3/20 on the today card
        // and 2/20 on the yesterday card.
        TestBackend.server.addViews(login, 1, 2)
        TestBackend.server.addViews(login, 0, 3)
        val a = home()
        val dashboard = shown(a)!!
        // The expected balance text comes from the app's own formatter for 25 FND, so the check
        // follows its pattern rather than a literal string.
        val balance = AmountFormatter.formatWithPattern(25, AmountFormatter.Currency.FND)
        // the cached user shows first; the balance from the backend follows
        settle { view<BalanceView>(dashboard, R.id.balanceView).findViewById<TextView>(R.id.tvAmount).text.toString() == balance }
        // The week list holds seven cards. Only the first two, today and yesterday, are read, and
        // only once row 1 has been bound.
        val week = view<RecyclerView>(dashboard, R.id.statisticsView)
        assertEquals(7, week.adapter!!.itemCount)
        settle { week.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf(a.getString(R.string.today), "3/20", a.getString(R.string.yesterday), "2/20"), (0..1).flatMap { card(week, it) })

        // Off with no overlay permission: the switch asks for it, and turns the service on once it is granted.
        ShadowSettings.setCanDrawOverlays(false)
        // Registering a handler for the overlay settings screen, with this package's URI, lets
        // that intent resolve when the switch asks for the permission.
        handled(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.packageName)))
        val toggle = view<BannerToggleView>(dashboard, R.id.bannerToggle)
        // tap sends raw touch events instead of performClick, so the switch reacts through its
        // touch handling.
        tap(toggle)
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        ShadowSettings.setCanDrawOverlays(true)
        // Returning RESULT_OK to the pending request, with the permission now granted, must start
        // UnlockService, mark the switch active and store the service as enabled.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(UnlockService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(toggle.isActive && AppPreferences.isServiceEnabled())
        // An UnlockService instance is created before the switch is turned off, and it is
        // destroyed once the stop has been recorded.
        val service = Robolectric.buildService(UnlockService::class.java).create()
        // A second tap turns the switch off, clears the stored flag and stops UnlockService.
        tap(toggle)
        assertFalse(toggle.isActive || AppPreferences.isServiceEnabled())
        assertEquals(UnlockService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()

        // The history and withdraw buttons take the click on their inner layoutBackground view.
        view<View>(dashboard, R.id.btnHistory).findViewById<View>(R.id.layoutBackground).performClick()
        settle { shown(a) is HistoryFragment }
        // Back from history must return to the dashboard. The withdraw button is then looked up on
        // that newly shown fragment.
        a.onBackPressed()
        settle { shown(a) is DashboardFragment }
        view<View>(shown(a)!!, R.id.btnWithdraw).findViewById<View>(R.id.layoutBackground).performClick()
        settle { shown(a) is WithdrawFragment }
    }

    @Test
    fun chosenAdsIntensityIsKeptAndDecidesWhichUnlocksShowABanner() {
        logIn("ai")
        val a = home()
        choose(open(a, R.id.nav_intensity), R.id.intensityView, 4) // one of ten unlocks
        // The index of the chosen row is stored as the ads intensity.
        assertEquals(4, AppPreferences.getAdsIntensity())
        // Reopening the screen must show the stored choice: of rows 0 to 4, only row 4 shows its
        // check icon.
        val list = view<RecyclerView>(open(a, R.id.nav_intensity), R.id.intensityView)
        settle { list.findViewHolderForAdapterPosition(4) != null }
        val checked = (0..4).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.ivIcon).visibility == View.VISIBLE }
        assertEquals(listOf(false, false, false, false, true), checked)
        // With intensity 4, ten UnlockChecker checks give a banner only on the tenth: nine false,
        // then true.
        assertEquals(listOf(false, false, false, false, false, false, false, false, false, true), (1..10).map { UnlockChecker().checkUnlock() })
    }

    @Test
    fun changingTheLanguageSwitchesTheLocaleAndRestartsTheApp() {
        logIn("cl")
        val a = home()
        // Row 1 of the language list selects Spanish. The stored language becomes 1, LocaleHelper
        // and the application resources switch to es, and the home activity finishes and starts
        // LoginActivity.
        choose(open(a, R.id.nav_language), R.id.languagesView, 1)
        assertEquals(1, AppPreferences.getAppLanguage())
        assertEquals("es", LocaleHelper.getLocale().language)
        assertTrue(a.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("es", BannersApplication.getAppContext().resources.configuration.locales[0].language)
        // A fresh home screen must show the drawer in Spanish. Choosing row 0 there switches back,
        // and the next home screen reads in English again.
        val es = home()
        assertEquals("Idioma", es.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.nav_language).title)
        choose(open(es, R.id.nav_language), R.id.languagesView, 0)
        assertEquals("Language", home().findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.nav_language).title)
    }

    @Test
    fun helpCenterOpensHowItWorksFaqAndSupportMailAndFollowUsOpensTheNetworks() {
        logIn("hc")
        val a = home()
        val help = open(a, R.id.nav_help_center)
        // The how-it-works row starts an activity whose data string is the product page checked
        // here.
        view<View>(help, R.id.itemHotItWorks).performClick()
        assertEquals("https://product-site.example/", shadowOf(a).nextStartedActivity.dataString)
        // A mail handler is registered for the support address first, so the SENDTO intent
        // resolves when the support row starts it.
        handled(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + a.getString(R.string.email_support))))
        view<View>(help, R.id.itemSupport).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(a).nextStartedActivity.action)

        view<View>(help, R.id.itemFAQ).performClick()
        settle { shown(a) is FaqFragment }
        val faq = view<RecyclerView>(shown(a)!!, R.id.recyclerView)
        settle { faq.findViewHolderForAdapterPosition(0) != null }
        // Tapping a question inserts a row right after it, raising the count by one. The inserted
        // row at position 1 shows entry 1 of faq_items, and a second tap on the question removes
        // it again.
        val questions = faq.adapter!!.itemCount
        faq.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { faq.adapter!!.itemCount == questions + 1 && faq.findViewHolderForAdapterPosition(1) != null }
        assertEquals(a.resources.getStringArray(R.array.faq_items)[1], (faq.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text)
        faq.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { faq.adapter!!.itemCount == questions }
        navigationButton(shown(a)!!).performClick() // back to the help center
        settle { shown(a) is HelpCenterFragment }

        // Each network row starts an activity whose data is the matching string resource. Telegram
        // is the row checked here.
        view<View>(open(a, R.id.nav_follow_us), R.id.socialTelegram).performClick()
        assertEquals(a.getString(R.string.social_telegram), shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun inviteSharesAndCopiesTheReferralLink() {
        val login = logIn("if")
        val a = home()
        val invite = open(a, R.id.nav_invite)
        // The share button is awaited until visible before it is clicked.
        settle { view<View>(invite, R.id.btnShare).visibility == View.VISIBLE }
        // The chooser intent is made resolvable so that the share has an activity to start.
        handled(Intent(Intent.ACTION_CHOOSER))
        // One click does two things. It puts the referral link, built from the login, on the
        // clipboard, and it starts a chooser whose inner intent carries the same link as
        // EXTRA_TEXT.
        view<View>(invite, R.id.btnShare).performClick()
        val link = "https://referrals.example/ref/$login"
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(link, clip.getItemAt(0).text)
        val share = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(link, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun affiliatesTreeExpandsAndCollapsesAndTheSponsorBannerStaysDismissed() {
        // The sponsor name gets a suffix from System.nanoTime modulo 1,000,000,000, so each run
        // registers a new sponsor.
        val sponsor = "sp" + System.nanoTime() % 1_000_000_000
        TestBackend.register(sponsor)
        val login = logIn("af", sponsor)
        // Builds a tree under the login: a and d are direct referrals, b sits under a, and c sits
        // under b. The collapsed list therefore starts with two rows, a and d.
        listOf("a" to login, "b" to "$login-a", "c" to "$login-b", "d" to login).forEach { (n, s) -> TestBackend.register("$login-$n", s) }
        var a = home()
        var tree = open(a, R.id.nav_structure)
        val list = view<RecyclerView>(tree, R.id.recyclerView)
        settle { list.adapter!!.itemCount == 2 }
        // Taps a row once it is bound and checks the row count right after the click.
        fun tapRow(row: Int, rows: Int) {
            settle { list.findViewHolderForAdapterPosition(row) != null }
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            assertEquals(rows, list.adapter!!.itemCount)
        }
        // Trace: expanding a adds b (3 rows); expanding b at row 1 adds c (4); collapsing a drops
        // b and c (2); reopening a shows b but not c (3).
        tapRow(0, 3)
        tapRow(1, 4)
        tapRow(0, 2) // collapsing a node also removes the rows of its expanded child
        tapRow(0, 3) // which shows collapsed when the node opens again
        // Reads the user names of rows 0 to 2, giving null where a row is not bound yet, so settle
        // can keep trying.
        val names = { (0..2).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvUsername)?.text } }
        settle { names() == listOf("$login-a", "$login-b", "$login-d") }

        // The sponsor banner names the sponsor, and its close button hides it.
        val banner = view<AffiliatesParentView>(tree, R.id.parentView)
        assertTrue(banner.findViewById<TextView>(R.id.tvParent).text.contains(sponsor))
        banner.findViewById<View>(R.id.btnCloseParent).performClick()
        assertEquals(View.GONE, banner.visibility)
        // A new home activity with a reopened tree must keep the banner gone, so the dismissal
        // outlives the screen.
        a = home()
        tree = open(a, R.id.nav_structure)
        settle { view<RecyclerView>(tree, R.id.recyclerView).adapter!!.itemCount == 2 }
        assertEquals(View.GONE, view<View>(tree, R.id.parentView).visibility)
    }

    @Test
    fun emptyStructureLeadsToTheInviteScreen() {
        // A fresh login with no referrals gets the empty state instead of a tree.
        logIn("ae")
        val a = home()
        val tree = open(a, R.id.nav_structure)
        settle { view<View>(tree, R.id.emptyState).visibility == View.VISIBLE }
        // The empty state's button switches to the invite screen and marks the invite entry
        // checked in the drawer.
        view<View>(tree, R.id.emptyState).findViewById<View>(R.id.buttonView).performClick()
        settle { shown(a) is InviteFriendsFragment }
        assertTrue(a.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.nav_invite).isChecked)
    }

    /** Lets the package manager resolve [intent], as an installed app would. */
    private fun handled(intent: Intent) = shadowOf(app.packageManager)
        .addResolveInfoForIntent(intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other"; name = "Handler" } })

    /**
     * performIdentifierAction runs the menu item's action as a tap in the drawer would. settle
     * then lets the resulting fragment switch finish.
     */
    private fun select(a: HomeActivity, id: Int) {
        a.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(id, 0)
        settle()
    }

    /**
     * Returns the fragment now shown, and fails with a NullPointerException if there is none.
     */
    private fun open(a: HomeActivity, id: Int): Fragment {
        select(a, id)
        return shown(a)!!
    }

    /**
     * The toolbar's navigation icon is its first ImageButton child. first throws
     * NoSuchElementException if the toolbar has none.
     */
    private fun navigationButton(screen: Fragment): View =
        view<Toolbar>(screen, R.id.toolbar).run { (0 until childCount).map(::getChildAt).first { it is ImageButton } }

    /** Taps a row of a settings chooser. */
    private fun choose(screen: Fragment, listId: Int, index: Int) {
        // RecyclerView binds rows lazily, so the helper waits until the row at index has a view
        // holder, clicks it, then settles the effects of the click.
        val list = view<RecyclerView>(screen, listId)
        settle { list.findViewHolderForAdapterPosition(index) != null }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        settle()
    }

    /**
     * Returns the day label and the statistic text of one bound week card, in that order; for
     * position 0 these are today and 3/20.
     */
    private fun card(week: RecyclerView, position: Int): List<String> = week.findViewHolderForAdapterPosition(position)!!.itemView
        .run { listOf(findViewById<TextView>(R.id.tvDay).text.toString(), findViewById<TextView>(R.id.tvStatistic).text.toString()) }

    private fun tap(v: View) {
        // The touch lands at the centre of the view. A view not laid out yet has zero size, so the
        // events would land at 0,0.
        val x = v.width / 2f
        val y = v.height / 2f
        // The down and up events share event time 0 and meta state 0, and are dispatched straight
        // to the view as one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }
}
