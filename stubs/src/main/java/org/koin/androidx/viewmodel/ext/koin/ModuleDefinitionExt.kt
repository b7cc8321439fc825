// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.androidx.viewmodel.ext.koin

import androidx.lifecycle.ViewModel
import org.koin.core.instance.Definition
import org.koin.dsl.context.ModuleDefinition

/** Declares a ViewModel: a factory that viewModel()/sharedViewModel() hand to the ViewModelProvider. */
inline fun <reified T : ViewModel> ModuleDefinition.viewModel(
    name: String = "",
    override: Boolean = false,
    noinline definition: Definition<T>
) = factory(name, false, override, definition)
