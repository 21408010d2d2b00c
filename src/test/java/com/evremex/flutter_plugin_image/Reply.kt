/*
 * ask wraps the call in a MethodCall, sends it on the messenger and reads Reply.value straight
 * away. This works only because the messenger delivers synchronously, and a handler that never
 * answers leaves null.
 */
package com.evremex.flutter_plugin_image

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/** Keeps what a plugin answered: the success value, the error code, or "not implemented". */
class Reply : MethodChannel.Result {
  var value: Any? = null

  override fun success(result: Any?) {
    value = result
  }

  override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
    // Only the code is kept; the message and details are dropped.
    value = errorCode
  }

  override fun notImplemented() {
    value = "not implemented"
  }
}

/** Plays Dart's part: sends one call on the "flutter_plugin_image" channel and answers what came back. */
fun PluginRegistry.Registrar.ask(method: String, arguments: Any?): Any? =
    Reply().also { messenger().send("flutter_plugin_image", MethodCall(method, arguments), it) }.value
