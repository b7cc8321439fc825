package com.norteno.bannersapp.ui.dashboard

import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.account.UserService
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.di.KoinHolder

/**
 * LVM for [DashboardFragment].
 */
class DashboardViewModel: ViewModel() {
	/**
	 * UserService is resolved from Koin only on the first load.
	 */
	private val userInteractorLazy = lazy { KoinHolder.koin.get<UserService>() }
	private val userInteractor: UserService by userInteractorLazy

	val userState = ResourceLiveData<UserEntity>()

	/**
	 * Loads the user if nothing was loaded yet,
	 * otherwise refreshes it when user data is present.
	 */
	fun checkUser() {
		// A null value means nothing has loaded yet. A state without data triggers nothing here
		// and waits for a pull-to-refresh.
		if (userState.value == null) loadCurrentUser()
		else if (userState.value?.data != null) refreshUser()
	}

	/**
	 * Loads the current user.
	 */
	fun loadCurrentUser() {
		userState.load(userInteractor.loadCurrentUser())
	}

	/**
	 * Reloads the current user from the DB.
	 */
	fun refreshUser() {
		userState.load(userInteractor.getUserDB())
	}
}
