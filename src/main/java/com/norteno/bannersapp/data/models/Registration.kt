package com.norteno.bannersapp.data.models

import com.norteno.bannersapp.extensions.formatDate
import java.util.Date

data class Registration(
        var username: String? = null,
        var password: String? = null,
        var email: String? = null,
        var firstName: String? = null,
        var lastName: String? = null,
        var dateOfBirth: Date? = null,
        var referral: String? = null) {

    /**
     * Null fields are left out, as Retrofit rejects null form fields; the server then reports them
     * as missing. The username is sent under the "login" key.
     */
    fun toMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any?>(
                "login" to username,
                "password" to password,
                "email" to email,
                "firstName" to firstName,
                "lastName" to lastName,
                "dateOfBirth" to dateOfBirth?.formatDate("yyyy-MM-dd")
        )
        // The referral goes out as "sponsorLogin" only when it is non-empty. With null or "" the
        // key is left out.
        if (!referral.isNullOrEmpty()) {
            result.put("sponsorLogin", referral)
        }
        return result.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
    }
}
