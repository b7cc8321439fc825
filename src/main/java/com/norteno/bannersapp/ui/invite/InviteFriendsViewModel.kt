/*
 * Holds the referral link as a ResourceLiveData that the invite screen observes and reads. The
 * UserService behind it is resolved from Koin lazily, on the first load.
 */
package com.norteno.bannersapp.ui.invite

import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.account.UserService

class InviteFriendsViewModel : ViewModel() {

    private object UserInteractorProvider : () -> UserService {

        override fun invoke(): UserService {
            return KoinHolder.koin.get()
        }
    }

    private val userInteractor: UserService by lazy(UserInteractorProvider)

    private val shareLink = ResourceLiveData<String>()

    fun getShareLink(): ResourceLiveData<String> = shareLink

    /**
     * This is null until the live data holds a value with data.
     */
    fun getCurrentShareLink(): String? = shareLink.value?.data

    fun requestShareLink() {
        fetchShareLinkIfNeeded()
    }

    // Loads the link only once per view model
    private fun fetchShareLinkIfNeeded() {
        // A value that is already present skips the call, so repeated requests from a recreated
        // view reuse the same live data.
        if (shareLink.value == null) {
            shareLink.load(userInteractor.getReferralLink())
        }
    }
}
