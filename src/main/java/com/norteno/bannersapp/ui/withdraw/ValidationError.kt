/*
 * Pairs a form field with the string resource of its message.
 */
package com.norteno.bannersapp.ui.withdraw

class ValidationError(val type: ErrorField, val messageRes: Int)
