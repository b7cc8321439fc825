// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.core.scope

/** A named scope; this app passes none (null), so definitions live for the whole context. */
class Scope(val id: String)
