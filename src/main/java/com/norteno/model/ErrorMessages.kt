/*
 * Groups message texts for authentication and registration errors, each of which may be omitted.
 */
package com.norteno.model

class ErrorMessages(
    val credentialInvalid: String = "",
    val accountAlreadyConfirmed: String = "",
    val accountNotConfirmed: String = "",
    val loginExists: String = "",
    val emailExists: String = ""
) {

}
