// Stands in for Koin 1.0 (org.koin), which is not served here: a small DI of the members this app calls.
package org.koin.core

class Koin(val koinContext: KoinContext)
