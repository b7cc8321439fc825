/*
 * Maps each HeadingType to the strings, drawable and animation flags that HeadingActivity shows.
 * The when is exhaustive, so adding a type without a case here does not compile.
 */
package com.norteno.bannersapp.ui.heading

import com.norteno.bannersapp.R

object HeadingValuesFactory {

    fun valuesFor(type: HeadingType): Values {
        return when (type) {
            HeadingType.QUESTIONNAIRE_WELCOME -> Values(
                R.string.questionnaire_welcome_heading,
                R.drawable.ic_heading_questionnaire_welcome,
                R.string.questionnaire_welcome_heading_message,
                R.string.questionnaire_welcome_heading_button
            )
            // This is the only preset with no description, which hides the description view. It is
            // also the only one that turns on both animations.
            HeadingType.QUESTIONNAIRE_SUCCESS -> Values(
                R.string.questionnaire_success_heading,
                R.drawable.ic_heading_questionnaire_success,
                null,
                R.string.dashboard,
                animateHeading = true,
                animateIcon = true
            )
            HeadingType.WITHDRAW_CREATED -> Values(
                R.string.withdraw_transaction_heading,
                R.drawable.ic_heading_withdraw_transaction,
                R.string.withdraw_transaction_message,
                R.string.withdraw_transaction_btn_dashboard
            )
        }
    }
}
