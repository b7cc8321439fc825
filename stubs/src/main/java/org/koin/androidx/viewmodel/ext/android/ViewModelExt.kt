// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.androidx.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

typealias ViewModelStoreOwnerDefinition = () -> ViewModelStoreOwner

/** The ViewModel T kept in the store of [from] (this activity/fragment by default), made by Koin. */
inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    key: String? = null,
    name: String? = null,
    noinline from: ViewModelStoreOwnerDefinition = { this as ViewModelStoreOwner },
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModel(from(), T::class, key, name, parameters) }

/** The ViewModel T shared through the store of the fragment's activity (or [from]). */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    key: String? = null,
    name: String? = null,
    noinline from: ViewModelStoreOwnerDefinition = { requireActivity() },
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getViewModel(from(), T::class, key, name, parameters) }

@PublishedApi
internal fun <T : ViewModel> getViewModel(
    owner: ViewModelStoreOwner, clazz: KClass<T>, key: String?, name: String?, parameters: ParameterDefinition
): T {
    val registry = StandAloneContext.getKoin().koinContext.instanceRegistry
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V =
            registry.resolve(InstanceRequest(name ?: "", clazz, null, parameters))
    }
    val provider = ViewModelProvider(owner.viewModelStore, factory)
    return if (key != null) provider.get(key, clazz.java) else provider.get(clazz.java)
}
