/*
 * Connects the Dart side to ImageHandler over the method channel flutter_plugin_image.
 * registerWith creates the channel and installs a handler that holds the registrar. Each call
 * takes the registrar's active context when it arrives and is dispatched by method name:
 * getPlatformVersion, compressImage or markImage. Any other name gets notImplemented.
 */
package com.evremex.flutter_plugin_image

import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class FlutterPluginImagePlugin private constructor(private val mRegistrar: PluginRegistry.Registrar) : MethodCallHandler {

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    }else if(call.method == "compressImage"){
      ImageHandler.compressImage(call, result, mRegistrar.activeContext())
    }else if (call.method == "markImage"){
      // Both arguments are required; a missing one throws NullPointerException here, before
      // ImageHandler runs.
      val imagePath = call.argument<String>("imagePath")!!
      val marks = call.argument<ArrayList<String>>("marks")!!
      ImageHandler.addMark(imagePath, marks, mRegistrar.activeContext(), result)
    } else {
      result.notImplemented()
    }
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), "flutter_plugin_image")
      channel.setMethodCallHandler(FlutterPluginImagePlugin(registrar))
    }
  }
}
