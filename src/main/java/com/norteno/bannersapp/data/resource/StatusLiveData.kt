/*
 * Publishes a LoadStatus for a Completable: loading on subscribe, then success or error,
 * optionally reset to null afterward. Callers attach through observeStatus, which wraps their
 * callbacks in a StatusObserver. Tracked subscriptions are disposed of when the LiveData loses its
 * last active observer.
 */
package com.norteno.bannersapp.data.resource

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import com.norteno.bannersapp.data.ErrorMapper
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable

open class StatusLiveData: LiveData<LoadStatus>() {

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    @SuppressLint("CheckResult")
    fun trackCompletable(completable: Completable, clearOnFinish: Boolean = true) {
        completable
            .doOnSubscribe {
                compositeDisposable.add(it)
                // LiveData's value setter needs the main thread, so the completable must subscribe
                // and signal there.
                value = LoadStatus.loading()
            }
            .doAfterTerminate {
                // Runs after the subscriber has set the result. When clearOnFinish is set, the value
                // is then reset to null, which StatusObserver ignores.
                if (clearOnFinish) {
                    value = null
                }
            }
            .subscribe({
                value = LoadStatus.success()
            }, { e ->
                value = LoadStatus.error(ErrorMapper.getErrorMessages(e))
            })
    }

    fun observeStatus(
        lifecycleOwner: LifecycleOwner,
        onSuccess: (() -> Unit)? = null,
        onErrors: ((Map<String, String>) -> Unit)? = null,
        onLoading: ((Boolean) -> Unit)? = null
    ) {
        // Fragments are observed through their view lifecycle
        lifecycleOwner.run {
            // A fragment's view lifecycle is used when it exists, so the observer is removed when
            // the view is destroyed, not only when the fragment is.
            when (this) {
                is Fragment -> (viewLifecycleOwner ?: this)
                else -> this
            }
        }.also {
            observe(it, StatusObserver(onSuccess, onErrors, onLoading))
        }
    }

    override fun onInactive() {
        super.onInactive()
        // Disposing here cancels any running completable, so its final success or error is never
        // set.
        compositeDisposable.clear()
    }

}
