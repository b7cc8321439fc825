package com.norteno.authsdk.domain

import com.norteno.authsdk.api.UserApi
import com.norteno.provider.sessionManager

internal class UserRepository {

    /**
     * Comes from the sessionManager delegate. UserApi declares no requests.
     */
    private val api by sessionManager()
}
