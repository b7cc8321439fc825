/*
 * Withdraw screen: it wires input filters and click listeners to WithdrawViewModel and renders
 * that view model's LiveData streams. User actions go one way into the view model. The view model
 * answers through observed LiveData for balance, max amount, converted preview, withdraw result
 * and field errors. A successful withdraw opens WithdrawConfirmFragment with the returned
 * WithdrawEntity and then clears the result.
 */
package com.norteno.bannersapp.ui.withdraw

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.filters.NumericInputFilter
import com.norteno.bannersapp.filters.PatternInputFilter
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.extensions.addFilter
import com.norteno.bannersapp.extensions.addOnTextChanged
import com.norteno.bannersapp.ui.withdraw.confirm.WithdrawConfirmFragment
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import kotlinx.android.synthetic.main.fragment_withdraw.*
import kotlinx.android.synthetic.main.fragment_withdraw.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class WithdrawFragment : AbstractHomeFragment() {

    private val viewModel: WithdrawViewModel by viewModel()

    // ── Fragment lifecycle ────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_withdraw,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        view.toolbar
                .setNavigationOnClickListener {
                    handleBackPress()
                }
        balanceView
                .setOnIconClickListener {
                    // Tapping the balance icon asks for the max amount; the value comes back
                    // through maxAmountLiveData and is written into inputAmount.
                    viewModel.updateMaxAmount()
                }
        inputWallet.addFilter(PatternInputFilter.FilterType.WALLER_NUMBER)
        editAmount.addOnTextChanged { viewModel.onAmountChanged(it) }
        // Assigning the array replaces any filters editAmount already had, leaving only
        // NumericInputFilter plus a 9-character cap.
        editAmount.filters = arrayOf(
                NumericInputFilter(),
                InputFilter.LengthFilter(9)
        )
        view.btnWithdraw.setOnButtonClickListener {
            // Raw text from both fields goes to the view model, which validates it before any
            // request is made.
            viewModel.submitWithdraw(
                    inputWallet.getText(),
                    inputAmount.getText(),
            )
        }
        bindViewModel()
    }

    // ── Observers ─────────────────────────────────────────────────────────────

    private fun bindViewModel() {
        // Balance
        viewModel.loadBalance()
        // This observe overload splits the resource into success, error and loading callbacks, and
        // errors reach showFieldErrors for per-field messages.
        viewModel.balanceLiveData
                .observe(this,
                        onSuccess = ::updateBalance,
                        onError = { showErrors(it, ::showFieldErrors) },
                        onLoading = { setLoading(it) },
                )

        // Max amount button
        viewModel.maxAmountLiveData.observe(this, Observer { max ->
            max?.let {
                // Null values are skipped, so the reset in loadBalance leaves inputAmount as it
                // is.
                inputAmount.setText(AmountFormatter.format(max, AmountFormatter.Currency.FND))
            }
        })

        // Converted amount preview
        viewModel.amountCentsLiveData.observe(this, Observer { cents ->
            tvAmountCalculate.text =
                    cents?.let {
                        // A null preview, produced for empty or unparsable input, blanks the text
                        // instead of leaving a stale value.
                        AmountFormatter.formatWithPattern(it, AmountFormatter.Currency.FTO)
                    } ?: ""
        })

        // Withdraw result
        viewModel.withdrawResultLiveData
                .observe(this,
                        onSuccess = ::showWithdrawResult,
                        onError = { showErrors(it, ::showFieldErrors) },
                        onLoading = { setLoading(it) },
                )

        // Field validation errors
        viewModel.fieldErrorsLiveData.observe(this, Observer { error ->
            error?.let {
                // Each ValidationError targets one field by type and carries a string resource for
                // its message.
                when (error.type) {
                    ErrorField.WALLET -> inputWallet.setErrorResource(it.messageRes)
                    ErrorField.AMOUNT -> inputAmount.setErrorResource(it.messageRes)
                }
            }
        })
    }

    // ── Result handlers ───────────────────────────────────────────────────────

    private fun updateBalance(amount: Long) {
        // The main amount is shown as received, and a second, smaller line shows the same amount
        // converted from FND to FTO.
        balanceView.setAmount(amount)
        balanceView.setAmountSmall(AmountFormatter.convertFndToFto(amount))
    }

    private fun showWithdrawResult(result: WithdrawEntity) {
        // Navigation happens first, then the result is cleared so the view model no longer holds
        // this entity.
        switchFragment(WithdrawConfirmFragment.newInstance(result))
        viewModel.clearWithdrawResult()
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun showFieldErrors(errorsMap: Map<String, String>) {
        // Keys other than wallet and amount are ignored, and messages here are plain text rather
        // than resources.
        errorsMap.keys.forEach { key ->
            when (key) {
                "wallet" -> inputWallet.setErrorText(errorsMap[key]!!)
                "amount" -> inputAmount.setErrorText(errorsMap[key]!!)
            }
        }
    }

    // ── Factory ───────────────────────────────────────────────────────────────

    companion object {
        fun newInstance(): WithdrawFragment = WithdrawFragment()
    }

}
