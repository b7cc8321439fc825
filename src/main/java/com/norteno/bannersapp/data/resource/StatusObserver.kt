/*
 * Turns LoadStatus updates into callbacks. LOADING reports loading as true. ERROR and SUCCESS
 * first report loading as false and then call the error or success callback. Null values are
 * skipped.
 */
package com.norteno.bannersapp.data.resource

import androidx.lifecycle.Observer

internal class StatusObserver(
    private val onSuccess: (() -> Unit)?,
    private val onError: ((Map<String, String>) -> Unit)?,
    private val onLoadingChanged: ((Boolean) -> Unit)?
): Observer<LoadStatus> {

    override fun onChanged(status: LoadStatus?) {
        if (status == null) {
            return
        }

        when (status.status) {
            LoadStatus.ERROR -> {
                onLoadingChanged?.invoke(false)
                // LoadStatus.error always supplies a map. An ERROR status built directly without
                // errors would throw here.
                onError?.invoke(status.errors!!)
            }
            LoadStatus.LOADING -> {
                onLoadingChanged?.invoke(true)
            }
            LoadStatus.SUCCESS -> {
                onLoadingChanged?.invoke(false)
                onSuccess?.invoke()
            }
        }
    }

}
