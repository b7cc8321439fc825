/*
 * Runs one end-to-end withdrawal under Robolectric against TestBackend. It funds the account with
 * past views, checks the form's validation, confirms with the code mailed to the user, and finds
 * the withdrawal in history. Screens are reached through switchFragment on the home activity and
 * read through the HomeSession helpers, with settle awaiting each change.
 */
package com.norteno.bannersapp.ui.withdraw

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.ui.dashboard.DashboardFragment
import com.norteno.bannersapp.ui.dashboard.history.withdrawals.WithdrawalsFragment
import com.norteno.bannersapp.ui.heading.HeadingActivity
import com.norteno.bannersapp.ui.history.HistoryFragment
import com.norteno.bannersapp.ui.history.HomeSession.home
import com.norteno.bannersapp.ui.history.HomeSession.logIn
import com.norteno.bannersapp.ui.history.HomeSession.pastViews
import com.norteno.bannersapp.ui.history.HomeSession.settle
import com.norteno.bannersapp.ui.history.HomeSession.shown
import com.norteno.bannersapp.ui.history.HomeSession.view
import com.norteno.bannersapp.ui.withdraw.confirm.WithdrawConfirmFragment
import com.norteno.bannersapp.widgets.InputLayout
import com.norteno.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BannersApplication::class)
class WithdrawTest {

    @Test
    fun withdrawIsValidatedRequestedAndConfirmedWithTheMailedCode() {
        val login = logIn("wr")
        val server = TestBackend.server
        // The per-view reward is raised only for seeding and reset to 5 in finally, even if
        // pastViews throws. Three views at 1000 give 3000, shown as 30.00 FND, so amounts are kept
        // in hundredths.
        server.viewReward = 1000
        try {
            pastViews(login, 3) // balance 30.00 FND
        } finally {
            server.viewReward = 5
        }
        val a = home()
        settle { shown(a)!!.view?.findViewById<View>(R.id.balanceView)?.findViewById<TextView>(R.id.tvAmount)?.text == "30.00 FND" }
        a.switchFragment(WithdrawFragment.newInstance(), false)
        settle { (shown(a) as? WithdrawFragment)?.view != null }
        val f = shown(a)!!
        val balance = view<View>(f, R.id.balanceView)
        settle { balance.findViewById<TextView>(R.id.tvAmount).text == "30.00 FND" }
        settle { balance.findViewById<TextView>(R.id.tvAmountSmall).text == "7.50000000 FTO" } // the backend's rate: 4 FND for 1 FTO

        val wallet = view<InputLayout>(f, R.id.inputWallet)
        val amount = view<InputLayout>(f, R.id.inputAmount)
        // Submitting with no wallet fails on the wallet first, with the minimum-length error.
        amount.setText("10")
        submit(f, R.id.btnWithdraw)
        assertEquals(a.getString(R.string.error_min_length_wallet_number), error(wallet))
        wallet.setText("WALLET0001")
        // 31 is more than the 30.00 balance. A second attempt with 5 gets the amount validation
        // error instead.
        amount.setText("31")
        submit(f, R.id.btnWithdraw)
        assertEquals(a.getString(R.string.dont_have_enough_money), error(amount))
        amount.setText("5")
        submit(f, R.id.btnWithdraw)
        assertEquals(a.getString(R.string.error_validation_withdraw_amount), error(amount))
        // Tapping the balance fills the amount with the whole balance, 30.00.
        balance.findViewById<View>(R.id.layoutBackground).performClick()
        settle { amount.getText() == "30.00" }

        amount.setText("19.99")
        // 19.99 at 4 FND per FTO is 4.9975, shown with eight decimals.
        assertEquals("4.99750000 FTO", view<TextView>(f, R.id.tvAmountCalculate).text.toString())
        submit(f, R.id.btnWithdraw)
        settle { (shown(a) as? WithdrawConfirmFragment)?.view != null }
        val c = shown(a)!!
        // The mail to the user states the amount in hundredths, 1999 for 19.99, along with the
        // wallet.
        val mail = server.outbox.last { it.to == "$login@mail.test" }
        assertEquals(true, mail.text.contains("of 1999 to WALLET0001"))
        val code = view<InputLayout>(c, R.id.inputCode)
        // A one-digit code fails the length check. A four-digit code that differs from the mailed
        // one (1001 if the mail holds 1000, otherwise 1000) is refused by the backend.
        code.setText("1")
        submit(c, R.id.btnConfirm)
        assertEquals(a.getString(R.string.withdraw_code_length_error), error(code))
        code.setText(if (mail.code == "1000") "1001" else "1000")
        submit(c, R.id.btnConfirm)
        settle { error(code) == "Wrong confirmation code" }

        view<View>(c, R.id.tvResendCode).performClick()
        // Resend must put a new mail object for the user into the outbox, checked by identity. Its
        // code then confirms the withdrawal.
        settle { server.outbox.last { it.to == "$login@mail.test" } !== mail }
        code.setText(server.outbox.last().code)
        submit(c, R.id.btnConfirm)
        settle { shadowOf(a).peekNextStartedActivityForResult() != null }
        val heading = shadowOf(a).nextStartedActivityForResult
        assertEquals(HeadingActivity::class.java.name, heading.intent.component!!.className)
        // Confirming starts HeadingActivity for a result, and RESULT_OK on it returns to the
        // dashboard.
        shadowOf(a).receiveResult(heading.intent, Activity.RESULT_OK, null)
        settle { shown(a) is DashboardFragment }

        a.switchFragment(HistoryFragment.newInstance(), false)
        settle { shown(a)?.view != null }
        // Page 1 of the history pager holds the withdrawals list. The lambda looks the fragment up
        // again on each call, since it appears only after the page switch.
        view<ViewPager>(shown(a)!!, R.id.viewPager).currentItem = 1
        val list = { (shown(a) as HistoryFragment).childFragmentManager.fragments.filterIsInstance<WithdrawalsFragment>()[0]
            .requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        settle { list().findViewHolderForAdapterPosition(0) != null }
        val row = list().findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0, the only withdrawal, shows 19.99 FND and the confirmed status.
        assertEquals("19.99 FND", value(row, R.id.contentAmount))
        assertEquals(a.getString(R.string.withdraw_status_confirmed), value(row, R.id.contentStatus))
    }

    /**
     * Clicks a button in the given fragment, then settles.
     */
    private fun submit(f: androidx.fragment.app.Fragment, button: Int) {
        view<View>(f, button).performClick()
        settle()
    }

    /** The error line InputLayout adds as its own TextView child. */
    private fun error(input: InputLayout) =
        (0 until input.childCount).map { input.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()?.text?.toString()

    /**
     * Reads tvValue inside one field of a history row.
     */
    private fun value(row: View, id: Int) = row.findViewById<View>(id).findViewById<TextView>(R.id.tvValue).text.toString()
}
