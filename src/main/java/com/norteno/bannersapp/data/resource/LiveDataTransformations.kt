/*
 * Derives a plain LiveData from a ResourceLiveData by mapping each resource's data.
 */
package com.norteno.bannersapp.data.resource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <X, Y> ResourceLiveData<X>.map(nullValue: Y,
                                   mapFunction: (X) -> Y): LiveData<Y> {

    return MediatorLiveData<Y>().apply {
        this.addSource(this@map) {
            // A resource without data emits nullValue instead, as does a map result of null; for
            // example, with nullValue 0 the loading state emits 0.
            this.value = it.data?.run(mapFunction) ?: nullValue
        }
    }
}
