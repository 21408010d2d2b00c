// Plain stand-in for the Flutter engine's io.flutter.plugin.common types that the plugins call; the engine
// itself can't be had here. A host registers a plugin with a Registrar and delivers calls through send().
package io.flutter.plugin.common

import android.app.Activity
import android.content.Context

class MethodCall(val method: String, val arguments: Any?) {
  @Suppress("UNCHECKED_CAST")
  fun <T> argument(key: String): T? = (arguments as Map<*, *>)[key] as T?
}

class BinaryMessenger {
  private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

  fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
    handlers[channel] = handler
  }

  fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
    // An unregistered channel throws here, and calls run synchronously on the caller's thread,
    // unlike the engine's message passing.
    handlers.getValue(channel).onMethodCall(call, result)
  }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  interface Result {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()
  }

  interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  fun setMethodCallHandler(handler: MethodCallHandler) {
    messenger.setMessageHandler(name, handler)
  }
}

interface PluginRegistry {
  /** A registrar over one activity, as the engine hands it to each plugin. */
  class Registrar(private val activity: Activity) {
    private val messenger = BinaryMessenger()

    fun messenger(): BinaryMessenger = messenger
    fun context(): Context = activity.applicationContext
    fun activeContext(): Context = activity
    fun activity(): Activity = activity
  }
}
