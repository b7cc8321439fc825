/*
 * Retrofit service interface that ApiFactory creates; it declares no endpoints.
 */
package com.norteno.authsdk.api

internal interface UserApi {
}
