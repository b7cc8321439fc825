package com.norteno.authsdk.domain

import com.norteno.authsdk.api.UserApi
import com.norteno.provider.userApiProvider

internal class UserRepository {

    /**
     * Comes from the userApiProvider delegate. UserApi declares no requests.
     */
    private val api by userApiProvider()
}
