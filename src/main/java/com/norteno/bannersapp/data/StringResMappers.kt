/*
 * Maps numeric codes from the server to string resource IDs for transaction types and withdrawal
 * statuses. Any code not listed maps to an "unknown" label.
 */
package com.norteno.bannersapp.data

import android.annotation.SuppressLint
import com.norteno.bannersapp.R

object StringResMappers {

    object TransactionTypeLabels {

        /**
         * Types are numbered from 1, so 0 falls through to the unknown label.
         */
        @SuppressLint("SwitchIntDef")
        fun getTransactionTypeLabel(type: Int): Int {
            return when (type) {
                1 -> R.string.transaction_type_accruals
                2 -> R.string.transaction_type_withdraw
                3 -> R.string.transaction_type_correction
                else -> R.string.transaction_type_unknown
            }
        }
    }

    object WithdrawStatusLabels {
        /**
         * Statuses are numbered from 0; for example, 4 or -1 gives the unknown label.
         */
        @SuppressLint("SwitchIntDef")
        fun getWithdrawStatusLabel(status: Int): Int {
            return when (status) {
                0 -> R.string.withdraw_status_new
                1 -> R.string.withdraw_status_confirmed
                2 -> R.string.withdraw_status_approved
                3 -> R.string.withdraw_status_rejected
                else -> R.string.withdraw_status_unknown
            }
        }

    }
}
