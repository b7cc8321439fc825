/*
 * Base ViewModel that collects subscriptions and disposes of them when the ViewModel is cleared.
 */
package com.norteno.bannersapp.data.resource

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class DisposableViewModel : ViewModel() {

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes of every added subscription, and the container stays usable afterward.
        compositeDisposable.clear()
    }

}
