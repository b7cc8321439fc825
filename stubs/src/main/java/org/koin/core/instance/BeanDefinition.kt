// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.core.instance

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

typealias Definition<T> = (ParameterList) -> T

/** One declared definition: its name, type, kind and (for a single) the instance once made. */
class BeanDefinition<T : Any>(
    val name: String,
    val clazz: KClass<T>,
    val single: Boolean,
    val createOnStart: Boolean,
    val definition: Definition<T>
) {
    private var instance: T? = null

    @Synchronized
    fun create(parameters: ParameterList): T =
        if (!single) definition(parameters) else instance ?: definition(parameters).also { instance = it }

    override fun toString() = "[name='$name', class='${clazz.java.name}', ${if (single) "single" else "factory"}]"
}
