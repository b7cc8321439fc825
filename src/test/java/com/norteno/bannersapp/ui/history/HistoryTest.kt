/*
 * Tests the history screen's tabs (viewed ads, withdrawals, transactions) against the backend, for
 * users created through HomeSession with views seeded on past days. Lists page in as the user
 * scrolls: the viewed-ads list holds the chart, a header and one row per period, and the chart
 * pages by four days. Rows open details or confirmation fragments in HomeActivity's container, and
 * Back restores the list. Each test opens the history either after the pager has laid out
 * (openHistory) or before it (openHistoryOn), and waits for results with settle.
 */
package com.norteno.bannersapp.ui.history

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.account.WithdrawService
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.ui.dashboard.history.withdrawals.WithdrawalsFragment
import com.norteno.bannersapp.ui.history.HomeSession.home
import com.norteno.bannersapp.ui.history.HomeSession.logIn
import com.norteno.bannersapp.ui.history.HomeSession.pastViews
import com.norteno.bannersapp.ui.history.HomeSession.settle
import com.norteno.bannersapp.ui.history.HomeSession.shown
import com.norteno.bannersapp.ui.history.HomeSession.view
import com.norteno.bannersapp.ui.history.details.ViewedAdDetailsFragment
import com.norteno.bannersapp.ui.history.statistics.ViewedAdsFragment
import com.norteno.bannersapp.ui.history.transactions.TransactionsFragment
import com.norteno.bannersapp.ui.withdraw.confirm.WithdrawConfirmFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class HistoryTest {

    @Test
    fun viewedAdsPageOnScrollARowOpensItsBoundDetailsAndBackShowsPageOneAgain() {
        val login = logIn("va")
        // Seeds 20 days of views, so the data does not fit on the first page of 16 periods.
        pastViews(login, 20)
        val a = openHistory(0)
        val list = { view<RecyclerView>(tab<ViewedAdsFragment>(a)!!, R.id.recyclerView) }
        settle { list().adapter?.itemCount == 18 } // chart, header and the first 16 periods
        val first = texts(list(), 2)
        val graphs = list().findViewHolderForAdapterPosition(0)!!.itemView as ViewPager // opens on the newest week
        // Formats the date d days before today as dd.MM.yy; for example, day(1) is yesterday.
        val day = { d: Int -> SimpleDateFormat("dd.MM.yy", Locale.getDefault()).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -d) }.time) }
        assertEquals(graphs.adapter!!.count - 1, graphs.currentItem)
        // The rightmost laid-out chart page is the newest, and its label spans from four days ago
        // to yesterday.
        assertEquals("${day(4)}-${day(1)}", (0 until graphs.childCount).map(graphs::getChildAt).maxByOrNull { it.left }!!
            .findViewById<TextView>(R.id.tvDate).text.toString())
        // Scrolling to the last row loads page 2: 18 rows plus the remaining 4 give 22.
        list().scrollToPosition(17)
        settle { list().adapter?.itemCount == 22 } // page 2 holds the other 4

        list().scrollToPosition(0)
        // Position 2 is the first period row, after the chart at 0 and the header at 1.
        settle { list().findViewHolderForAdapterPosition(2) != null }
        list().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        settle { (shown(a) as? ViewedAdDetailsFragment)?.view != null }
        val details = shown(a)!!
        // The details are filled in asynchronously, so the test waits for the third label before
        // reading the others.
        settle { label(details, R.id.labelThird) == first[2] }
        assertEquals("${first[0]} - ${first[1]}", label(details, R.id.labelFirst))
        assertEquals(first[0], label(details, R.id.labelSecond)) // a day's views are paid that day
        assertEquals(first[3], view<TextView>(details, R.id.amountText).text.toString())

        a.onBackPressed()
        // Going back reloads only the first page, 18 rows, and not the 22 rows shown before.
        settle { tab<ViewedAdsFragment>(a) != null && list().adapter?.itemCount == 18 }
        settle { list().findViewHolderForAdapterPosition(2) != null }
        assertEquals(first, texts(list(), 2))
    }

    @Test
    fun aPendingWithdrawalOpensItsConfirmation() {
        val login = logIn("wd")
        pastViews(login, 2)
        // The withdrawal is requested before the history opens, so the withdrawals tab shows it in
        // its first row.
        val pending = requestWithdrawal()
        val a = openHistory(1)
        val list = { view<RecyclerView>(tab<WithdrawalsFragment>(a)!!, R.id.recyclerView) }
        settle { list().findViewHolderForAdapterPosition(0) != null }
        val row = list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(a.getString(R.string.withdraw_status_new), value(row, R.id.contentStatus))
        row.performClick()
        settle { shown(a) is WithdrawConfirmFragment }
        // The confirmation fragment receives the pending withdrawal's id under KEY_WITHDRAW_ID.
        assertEquals(pending.id, shown(a)!!.requireArguments().getString("KEY_WITHDRAW_ID"))
    }

    @Test
    fun transactionsPageOnScrollAndShowTheirCommentOnTap() {
        val login = logIn("tr")
        // With 17 days of views, the first page holds 16 transactions, and scrolling to the end
        // loads the 17th.
        pastViews(login, 17)
        val a = openHistory(2)
        val list = { view<RecyclerView>(tab<TransactionsFragment>(a)!!, R.id.recyclerView) }
        settle { list().adapter?.itemCount == 16 }
        list().scrollToPosition(15)
        settle { list().adapter?.itemCount == 17 }
        list().scrollToPosition(0)
        settle { list().findViewHolderForAdapterPosition(0) != null }
        val row = list().findViewHolderForAdapterPosition(0)!!.itemView
        val comment = row.findViewById<TextView>(R.id.tvComment)
        // The comment starts hidden, and tapping the comment row shows it and switches the label
        // to the hide text.
        assertEquals(View.GONE, comment.visibility)
        row.findViewById<View>(R.id.contentComment).performClick()
        settle { comment.visibility == View.VISIBLE }
        assertTrue(comment.text.startsWith("Banner"))
        assertEquals(a.getString(R.string.hide_comment), value(row, R.id.contentComment))
    }

    @Test
    fun onATallScreenTheNextPageJoinsTheListAndTheChartAtOnce() {
        // On this screen size the first page does not fill the list, so page 2 loads without
        // scrolling, giving 22 rows and 5 chart pages.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp") // the first page and the chart fit on the screen
        val login = logIn("vt")
        pastViews(login, 20)
        val a = openHistory(0)
        val list = { view<RecyclerView>(tab<ViewedAdsFragment>(a)!!, R.id.recyclerView) }
        settle { list().adapter?.itemCount == 22 }
        settle { (list().findViewHolderForAdapterPosition(0)?.itemView as? ViewPager)?.adapter?.count == 5 } // 20 days, 4 a page
    }

    @Test
    fun transactionsAndWithdrawalsLoadWhenTheHistoryOpensOnTheirTab() {
        val login = logIn("ht")
        pastViews(login, 2)
        requestWithdrawal()
        // The tab is set before the first layout, so the transactions or withdrawals tab loads
        // first without the viewed-ads tab being shown.
        val t = openHistoryOn(2)
        settle { (tab<TransactionsFragment>(t)?.let { view<RecyclerView>(it, R.id.recyclerView).adapter?.itemCount } ?: 0) > 0 }
        val w = openHistoryOn(1)
        settle { (tab<WithdrawalsFragment>(w)?.let { view<RecyclerView>(it, R.id.recyclerView).adapter?.itemCount } ?: 0) > 0 }
    }

    /** Requests a withdrawal as the withdraw screen does; it stays pending until confirmed. */
    private fun requestWithdrawal(): WithdrawEntity {
        var pending: WithdrawEntity? = null
        // An error from the request fails the test immediately instead of leaving settle to time
        // out.
        KoinHolder.koin.get<WithdrawService>().requestWithdraw("WALLET0001", 5).subscribe({ pending = it }, { fail("$it") })
        settle { pending != null }
        return pending!!
    }

    /** Opens the history with [tab] chosen before the pager first lays out, so it is the tab shown first. */
    private fun openHistoryOn(tab: Int): FragmentActivity {
        val a = home()
        a.switchFragment(HistoryFragment.newInstance(), false)
        // Running the pending transaction at once, instead of settling, lets the tab be set before
        // the pager first lays out.
        a.supportFragmentManager.executePendingTransactions()
        view<ViewPager>(shown(a)!!, R.id.viewPager).currentItem = tab
        return a
    }

    private fun openHistory(tab: Int): FragmentActivity {
        val a = home()
        a.switchFragment(HistoryFragment.newInstance(), false)
        settle { shown(a)?.view != null }
        view<ViewPager>(shown(a)!!, R.id.viewPager).currentItem = tab
        settle()
        return a
    }

    private inline fun <reified T : Fragment> tab(a: FragmentActivity): T? =
        (shown(a) as? HistoryFragment)?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull { it.view != null }

    /**
     * Reads the four text columns of a period row: date from, date to, ads count and amount.
     */
    private fun texts(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.let { row ->
        listOf(R.id.tvDateFrom, R.id.tvDateTo, R.id.tvAdsCount, R.id.tvAmount).map { row.findViewById<TextView>(it).text.toString() }
    }

    private fun label(f: Fragment, id: Int) = view<View>(f, id).findViewById<TextView>(R.id.tvText).text.toString()

    private fun value(row: View, id: Int) = row.findViewById<View>(id).findViewById<TextView>(R.id.tvValue).text.toString()
}
