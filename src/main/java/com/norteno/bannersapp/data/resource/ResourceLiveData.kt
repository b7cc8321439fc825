/*
 * LiveData of Resource states fed by an RxJava Observable: load posts a loading state on
 * subscribe, then success with the emitted value and flags or an error built by ErrorMapper. The
 * observe overloads wrap callbacks in a ResourceObserver, one passing the value alone and the
 * other passing the value with the flags. Subscriptions live in a CompositeDisposable that is
 * cleared when no observer is active.
 */
package com.norteno.bannersapp.data.resource

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.norteno.bannersapp.data.ErrorMapper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

open class ResourceLiveData<T> : LiveData<Resource<T>>() {

    private val compositeDisposable by lazy { CompositeDisposable() }

    /** Observador para resoluciones */
    fun observe(owner: LifecycleOwner,
                onSuccess: ((T) -> Unit)? = null,
                onError: ((Map<String, String>) -> Unit)? = null,
                onLoading: ((Boolean) -> Unit)? = null) {

        // Fragments are observed through their view lifecycle, so the callbacks stop when the view
        // is destroyed even if the fragment lives on.
        val lifecycleOwner = (owner as? Fragment)?.viewLifecycleOwner ?: owner
        observe(lifecycleOwner, ResourceObserver(onSuccess, null, onError, onLoading))
    }

    /** Observador para resoluciones con código */
    fun observe(owner: LifecycleOwner,
                onSuccess: ((T, Int) -> Unit)?,
                onFailure: ((Map<String, String>) -> Unit)?,
                onStateChange: ((Boolean) -> Unit)?) {

        val lifecycleOwner = (owner as? Fragment)?.viewLifecycleOwner ?: owner
        observe(lifecycleOwner, ResourceObserver(null, onSuccess, onFailure, onStateChange))
    }

    /** Carga un Observable en un recurso */
    @SuppressLint("CheckResult")
    fun load(observable: Observable<T>, flags: Int = Resource.CACHED) {
        observable
            .doOnSubscribe { compositeDisposable.add(it); value = Resource.loading(null, flags) }
            .subscribe(
                { value = Resource(Resource.SUCCESS, it, flags) },
                { value = Resource.error(ErrorMapper.getErrorMessages(it)) }
            )
    }

    override fun onInactive() {
        super.onInactive()
        // Clearing disposes loads still in flight once observers go inactive, so their results
        // never arrive and data must be loaded again.
        compositeDisposable.clear()
    }
}
