/*
 * Gson-mapped auth response holding access and refresh tokens plus a nested data token, all
 * nullable when absent.
 */
package com.norteno.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("data")
    val data: Data?,
    @SerializedName("access_token")
    var accessToken: String?,
    @SerializedName("refresh_token")
    var refreshToken: String?,
) {

    inner class Data(
        @SerializedName("token")
        val token: String?
    )
}
