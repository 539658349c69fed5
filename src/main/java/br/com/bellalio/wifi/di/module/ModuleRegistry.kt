/*
 * Gathers the Katana modules to load; it currently lists only domainModule.
 */
package br.com.bellalio.wifi.di.module

object ModuleRegistry {
    val modules =
        listOf(domainModule)
}
