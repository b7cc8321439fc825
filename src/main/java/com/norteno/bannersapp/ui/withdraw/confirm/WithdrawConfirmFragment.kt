/*
 * Shows the withdrawal confirmation screen, where the user enters a code that the view model
 * validates and submits; this fragment then reacts to the view model's LiveData streams. The
 * withdrawal id travels in the fragment arguments, written by newInstance and read back through
 * withdrawId each time it is used. Local validation messages and server field errors both appear
 * on the code input layout. A successful confirmation launches a follow-up heading screen, and an
 * OK result from that screen hides the overlays.
 */
package com.norteno.bannersapp.ui.withdraw.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.highlightSpan
import com.norteno.bannersapp.ui.heading.HeadingLauncher
import com.norteno.bannersapp.ui.heading.HeadingType
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.ButtonView
import com.norteno.bannersapp.widgets.CenteredToolbar
import com.norteno.bannersapp.widgets.InputEditText
import com.norteno.bannersapp.widgets.InputLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class WithdrawConfirmFragment : AbstractHomeFragment() {

    private val viewModel by viewModel<WithdrawConfirmViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_withdraw_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener {
            handleBackPress()
        }
        requireView().findViewById<ButtonView>(R.id.btnConfirm).setOnButtonClickListener {
            submitCode()
        }

        // Formats the prompt with the resend word embedded and colours only that word; a tap
        // anywhere on the text view asks for a new code for this withdrawal.
        requireView().findViewById<AppCompatTextView>(R.id.tvResendCode).let {
            val resendText = getString(R.string.re_send)
            val textToShow = getString(R.string.didn_t_receive_a_code, resendText)
            val color = it.getColor(R.color.colorPrimary)
            it.highlightSpan(textToShow, resendText, color)
            it.setOnClickListener {
                viewModel.resendCode(withdrawId)
            }
        }

        observeViewModel()
    }

    /**
     * Every observer uses the fragment as its lifecycle owner. For each status stream, the first
     * lambda navigates for confirm and does nothing for resend, the second hands its argument to
     * showErrors along with showFieldErrors, and the third forwards its value to setLoading.
     */
    private fun observeViewModel() {
        viewModel.validationResult.observe(this, Observer {
            // A null message is skipped, so any error already shown stays.
            if (it != null) {
                requireView().findViewById<InputLayout>(R.id.inputCode).setErrorResource(it.resId)
            }
        })
        viewModel.confirmResultLiveData.observeStatus(this, {
            navigateToCreated()
        }, {
            showErrors(it) {
                showFieldErrors(it)
            }
        }, {
            setLoading(it)
        })
        viewModel.resendResultLiveData.observeStatus(this, {

        }, {
            showErrors(it) {
                showFieldErrors(it)
            }
        }, {
            setLoading(it)
        })
    }

    /**
     * Sends the raw text, because validation and conversion to a number happen in the view model.
     */
    private fun submitCode() {
        viewModel.confirmWithdraw(
            withdrawId, requireView().findViewById<InputEditText>(R.id.editCode).text.toString()
        )
    }

    /**
     * Only the confirm_number key maps to a field; this handler ignores every other key.
     */
    private fun showFieldErrors(errors: Map<String, String>) {
        if (errors.containsKey("confirm_number")) {
            val inputLayout = requireView().findViewById<InputLayout>(R.id.inputCode)
            inputLayout.setErrorText(errors["confirm_number"]!!)
        }
    }

    private fun navigateToCreated() {
        // 13 is the request code checked in onActivityResult
        HeadingLauncher.launch(this, HeadingType.WITHDRAW_CREATED, 13)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold, so a cancelled heading screen leaves the overlays in place.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            hideOverlays()
        }
    }

    /**
     * Reads the key written by newInstance, so both places must use the same string.
     */
    private val withdrawId: String
        get() = arguments?.getString("KEY_WITHDRAW_ID") ?: ""

    companion object Factory {
        fun newInstance(withdraw: WithdrawEntity): WithdrawConfirmFragment {
            return WithdrawConfirmFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_WITHDRAW_ID", withdraw.id)
                }
            }
        }
    }
}
