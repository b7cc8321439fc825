// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.core.instance

/** Holds the loaded definitions and resolves requests by class, and by name too when one is given. */
class InstanceRegistry {
    private val definitions = ArrayList<BeanDefinition<*>>()

    @Synchronized
    fun declare(definition: BeanDefinition<*>) {
        // A duplicate name and class silently replaces the earlier definition here, whatever the
        // override flags; Koin 1.0 throws unless override is allowed.
        definitions.removeAll { it.name == definition.name && it.clazz == definition.clazz }
        definitions += definition
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val candidates = synchronized(this) {
            definitions.filter { it.clazz == request.clazz && (request.name.isEmpty() || it.name == request.name) }
        }
        val definition = when {
            candidates.size == 1 -> candidates[0]
            candidates.isEmpty() -> throw IllegalStateException("No definition found for $request")
            else -> candidates.singleOrNull { it.name.isEmpty() }
                ?: throw IllegalStateException("Multiple definitions found for $request: $candidates")
        }
        return definition.create(request.parameters()) as T
    }

    fun createEagerInstances() {
        synchronized(this) { definitions.filter { it.createOnStart } }.forEach { it.create(org.koin.core.parameter.ParameterList()) }
    }
}
