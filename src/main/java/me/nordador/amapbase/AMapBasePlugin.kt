/*
 * Stores the registrar given to registerWith in a static field; a later call replaces it, and
 * reading it before any call throws.
 */
package me.nordador.amapbase

import io.flutter.plugin.common.PluginRegistry

class AMapBasePlugin {
  companion object {
    /** Read by the map views for their context and activity. */
    lateinit var registrar: PluginRegistry.Registrar

    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      this.registrar = registrar
    }
  }
}
