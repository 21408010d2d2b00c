/*
 * Exercises the image plugin through its channel just as Dart would, using ask, on JPEGs made on
 * the fly in the activity's files folder. It also checks ImageHandler and FileUtil directly.
 * Compression, marking, the scanner broadcast and the folder layout are each asserted on the files
 * themselves.
 */
package com.evremex.flutter_plugin_image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import io.flutter.plugin.common.PluginRegistry
import java.io.File
import java.util.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class FlutterPluginImagePluginTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * JUnit builds a fresh instance for each test, so each test gets its own activity and its own
   * registered plugin.
   */
  private val registrar = PluginRegistry.Registrar(activity).also { FlutterPluginImagePlugin.registerWith(it) }

  /** A square JPEG of random noise (large on disk) or of plain black (small). */
  private fun image(size: Int, noise: Boolean): String {
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val random = Random(1)
    // OR-ing with BLACK makes the noise opaque. Seed 1 repeats the same image on every run, and
    // noise compresses poorly, so a 600-pixel square is large on disk.
    bitmap.setPixels(IntArray(size * size) { if (noise) random.nextInt() or Color.BLACK else Color.BLACK }, 0, size, 0, 0, size, size)
    val file = File.createTempFile("image", ".jpg", activity.filesDir)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    return file.path
  }

  /**
   * The bounds are loose because JPEG blurs the edges of drawn white text.
   */
  private fun white(pixel: Int) = Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200

  @Test
  fun getPlatformVersionAnswersTheRelease() {
    assertEquals("Android 15", registrar.ask("getPlatformVersion", null))
  }

  @Test
  fun compressImageAnswersASmallerFileInTheCache() {
    val path = image(600, true)
    val compressed = File(registrar.ask("compressImage", path) as String)
    // The stub compressor writes its output into the cache folder, at half size and quality 60.
    assertEquals(activity.cacheDir, compressed.parentFile)
    assertTrue(compressed.length() < File(path).length())
  }

  @Test
  fun compressImageKeepsASmallFileAndAnswersAnErrorForAnUnreadablePath() {
    val path = image(50, false)
    // A black 50-pixel square is small enough to be answered unchanged, while an undecodable path
    // answers the error code.
    assertEquals(path, registrar.ask("compressImage", path))
    assertEquals("压缩图片错误", registrar.ask("compressImage", "/no/such/image.jpg"))
  }

  @Test
  fun markImageDrawsTheFirstMarkLowestInWhiteAtTheBottomRight() {
    val path = image(400, false)
    // The marks are drawn into the given file itself, and its path is answered.
    assertEquals(path, registrar.ask("markImage", mapOf("imagePath" to path, "marks" to arrayListOf("WWWWWWWW", "I"))))
    val marked = BitmapFactory.decodeFile(path)
    val whiteIn = { xs: IntRange, ys: IntRange -> xs.any { x -> ys.any { y -> white(marked.getPixel(x, y)) } } }
    // In a 400-pixel image the wide first mark lies in the bottom strip, rows 360 to 379. The same
    // columns just above show no white, and the top-left corner stays black.
    assertTrue(whiteIn(250..340, 360..379))
    assertFalse(whiteIn(250..340, 330..355))
    assertFalse(whiteIn(0..100, 0..100))
  }

  @Test
  fun anotherMethodIsNotImplemented() {
    assertEquals("not implemented", registrar.ask("rotateImage", null))
  }

  @Test
  fun saveBmp2GalleryWritesAJpegAndAsksTheScannerForIt() {
    ImageHandler.saveBmp2Gallery(activity, BitmapFactory.decodeFile(image(50, false)))
    // single() fails unless exactly one broadcast was sent.
    val intent = shadowOf(activity.application).broadcastIntents.single()
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intent.action)
    val file = File(intent.data!!.path!!)
    assertEquals(FileUtil.PATH_APP_IMG, file.parent)
    assertTrue(file.name.matches(Regex("\\d+_image\\.jpg")))
    assertEquals(50, BitmapFactory.decodeFile(file.path).width)
  }

  @Test
  fun initDirsMakesTheFoldersAndDeleteAllKeepsTheCrashFiles() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    FileUtil.initDirs()
    val folders = listOf(FileUtil.PATH_APP_IMG, FileUtil.PATH_APP_VIDEO, FileUtil.PATH_APP_UPDATE, FileUtil.PATH_APP_CRASH).map { File(it) }
    assertTrue(folders.all { it.isDirectory })
    val files = folders.map { File(it, "file").apply { createNewFile() } }
    FileUtil.deleteAll()
    // Only the crash folder keeps its file.
    assertEquals(listOf(false, false, false, true), files.map { it.exists() })
  }

  @Test
  fun initDirsDoesNothingWhileStorageIsNotMounted() {
    // The folder is cleared first so that one left by another test can't satisfy the check.
    File(FileUtil.PATH_APP).deleteRecursively()
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
    FileUtil.initDirs()
    assertFalse(File(FileUtil.PATH_APP).exists())
  }
}
