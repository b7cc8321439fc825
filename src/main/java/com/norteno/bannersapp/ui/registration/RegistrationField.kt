/*
 * Names each registration input so a validation error can point to its field.
 */
package com.norteno.bannersapp.ui.registration

enum class RegistrationField {
    USERNAME, PASSWORD, PASSWORD_CONFIRM, EMAIL,
    FIRST_NAME, LAST_NAME, DATE_OF_BIRTH,
    TERMS_AND_COND_1, TERMS_AND_COND_2
}
