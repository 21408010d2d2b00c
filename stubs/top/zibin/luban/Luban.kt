// Small working replacement for the Luban image compressor, with the members ImageHandler calls. A file of
// ignoreBy KB or less comes back as it is; a larger one is decoded at half size and written as a new JPEG
// into the cache folder. It runs on the caller's thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

interface OnCompressListener {
  fun onStart()
  fun onSuccess(file: File)
  fun onError(e: Throwable)
}

class Luban private constructor(private val context: Context) {
  private lateinit var file: File
  private var ignoreKb = 100
  private var listener: OnCompressListener? = null

  fun load(file: File) = apply { this.file = file }
  fun ignoreBy(kb: Int) = apply { ignoreKb = kb }
  fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

  fun launch() {
    listener?.onStart()
    try {
      listener?.onSuccess(compress())
    } catch (e: IOException) {
      listener?.onError(e)
    }
  }

  private fun compress(): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    if (bounds.outWidth <= 0) throw IOException("can't decode " + file.path)
    if (file.length() <= ignoreKb * 1024L) return file
    // The real Luban picks its sample size from the image's dimensions; here it is always 2, so a
    // 600×600 image decodes to 300×300.
    val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = 2 })
    val out = File(context.cacheDir, "${System.currentTimeMillis()}.jpg")
    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
    return out
  }

  companion object {
    @JvmStatic
    fun with(context: Context) = Luban(context)
  }
}
