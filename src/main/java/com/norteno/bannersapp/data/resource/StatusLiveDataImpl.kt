/*
 * Makes setValue public so callers can set a LoadStatus directly.
 */
package com.norteno.bannersapp.data.resource

class StatusLiveDataImpl: StatusLiveData() {

    public override fun setValue(value: LoadStatus?) {
        super.setValue(value)
    }

}
