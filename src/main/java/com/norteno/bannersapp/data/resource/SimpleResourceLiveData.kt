/*
 * Makes setValue public so callers can push Resource states directly instead of going through
 * load.
 */
package com.norteno.bannersapp.data.resource

@SuppressWarnings("unused")
class SimpleResourceLiveData<T>: ResourceLiveData<T>() {

    public override fun setValue(value: Resource<T>?) {
        super.setValue(value)
    }

}
