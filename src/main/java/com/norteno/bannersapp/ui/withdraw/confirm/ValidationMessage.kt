/*
 * Carries a string resource id for an error shown to the user.
 */
package com.norteno.bannersapp.ui.withdraw.confirm

class ValidationMessage(val resId: Int)
