/*
 * Drives both plugins end to end under Robolectric. One registrar over an activity with mounted
 * storage carries every channel call, and each answer is printed. The image folder is then listed
 * around the FileUtil and ImageHandler calls. Last, an info window is built from the title and
 * snippet properties, its visible rows are printed, and for a station card the navigate button is
 * clicked.
 */
package com.evremex.flutter_plugin_image

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import io.flutter.plugin.common.PluginRegistry
import java.io.File
import me.nordador.amapbase.AMapBasePlugin
import me.nordador.amapbase.R
import me.nordador.amapbase.map.views.HightechInfoWindowAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/**
 * The project's start, not a test: plays the Flutter engine, Dart and the map for both plugins with the
 * values given as -Dimage, -Dmarks, -Dtitle and -Dsnippet, and prints what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val registrar = PluginRegistry.Registrar(activity)
    FlutterPluginImagePlugin.registerWith(registrar)
    AMapBasePlugin.registerWith(registrar)

    val image = System.getProperty("image")
    // Without -Dmarks this is a list holding one empty string, because splitting "" on a comma
    // gives [""].
    val marks = ArrayList(System.getProperty("marks", "").split(","))
    println("getPlatformVersion: " + registrar.ask("getPlatformVersion", null))
    // When the answer is the error code rather than a path, this File is not a file, so takeIf
    // gives null and nothing is copied.
    val compressed = File(registrar.ask("compressImage", image).toString())
    // Robolectric deletes the app's cache folder at exit, so the compressed file is kept beside the image.
    println("compressImage: $compressed, kept as " + compressed.takeIf { it.isFile }?.copyTo(File("$image.compressed.jpg"), true))
    println("markImage: " + registrar.ask("markImage", mapOf("imagePath" to image, "marks" to marks)))
    println("openAlbum: " + registrar.ask("openAlbum", null))

    // The folder is listed afresh on each call; list() gives null while the folder is missing.
    val images = { File(FileUtil.PATH_APP_IMG).list()?.toList() }
    FileUtil.initDirs()
    println("image folder after initDirs: " + images())
    ImageHandler.saveBmp2Gallery(activity, BitmapFactory.decodeFile(image))
    println("image folder after saveBmp2Gallery: " + images())
    FileUtil.deleteAll()
    println("image folder after deleteAll: " + images())

    val marker = Marker(null, MarkerOptions().title(System.getProperty("title")).snippet(System.getProperty("snippet")), "marker")
    val window = HightechInfoWindowAdapter().getInfoWindow(marker)!!
    for (id in listOf(R.id.tv_title, R.id.tv_number, R.id.tv_leader, R.id.tv_mobile, R.id.tv_address)) {
      val row = window.findViewById<TextView>(id)
      // A row counts only if it and each of its ancestors are VISIBLE, because hiding a container
      // such as ll_address_container leaves the rows inside it VISIBLE.
      if (generateSequence(row as View) { it.parent as? View }.all { it.visibility == View.VISIBLE }) println("info window: " + row.text)
    }
    if (marker.title == "showInfoWindow") {
      window.findViewById<View>(R.id.tv_nav).performClick()
      // The route stub starts an activity instead of showing a page, and that activity's extras
      // hold the destination.
      val route = shadowOf(activity).nextStartedActivity
      println("route page to: " + route.getDoubleExtra("latitude", 0.0) + ", " + route.getDoubleExtra("longitude", 0.0))
    }
  }
}
