package com.norteno.bannersapp.data.resource

import androidx.lifecycle.Observer

internal class ResourceObserver<T>(
    private val onSuccess: ((T) -> Unit)?,
    private val onValueAndCode: ((T, Int) -> Unit)?,
    private val onError: ((Map<String, String>) -> Unit)?,
    private val onLoading: ((Boolean) -> Unit)?
) : Observer<Resource<T>> {

    /**
     * Status SUCCESS, ERROR and LOADING of Resource; any other status is ignored. Loading is
     * switched off before the result callback runs.
     */
    override fun onChanged(resource: Resource<T>?) {
        resource?.let {
            when (it.status) {
                // Casos de la resolucion exitosa
                Resource.SUCCESS -> {
                    onLoading?.invoke(false)

                    when {
                        // onValueAndCode wins over onSuccess. A success must carry data, or !!
                        // throws.
                        onValueAndCode != null -> onValueAndCode.invoke(it.data!!, it.flags)
                        else -> onSuccess?.invoke(it.data!!)
                    }
                }

                // Caso de la resolucion con errores
                Resource.ERROR -> {
                    onLoading?.invoke(false)
                    // An error must carry errors, or !! throws.
                    onError?.invoke(it.errors!!)
                }

                // Caso de la resolucion mientras carga los datos
                Resource.LOADING -> onLoading?.invoke(true)

                else -> Unit
            }
        }
    }
}
