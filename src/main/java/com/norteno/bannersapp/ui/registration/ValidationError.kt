/*
 * Pairs a registration field with the string resource for its error message.
 */
package com.norteno.bannersapp.ui.registration

import androidx.annotation.StringRes

class ValidationError(val type: RegistrationField, @StringRes val messageRes: Int)
