/*
 * Pairs a numeric field id with the string resource of its message.
 */
package com.norteno.bannersapp.ui.login

class ValidationError(val field: Int, val messageRes: Int)
