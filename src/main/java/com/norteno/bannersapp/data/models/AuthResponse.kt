/*
 * Maps the JSON access_token and refresh_token fields onto the two tokens of a login.
 */
package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class AuthResponse(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String
)
