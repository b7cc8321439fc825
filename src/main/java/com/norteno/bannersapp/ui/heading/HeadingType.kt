/*
 * Selects which preset HeadingValuesFactory builds for HeadingActivity.
 */
package com.norteno.bannersapp.ui.heading

enum class HeadingType {

    QUESTIONNAIRE_WELCOME,

    QUESTIONNAIRE_SUCCESS,

    WITHDRAW_CREATED
}
