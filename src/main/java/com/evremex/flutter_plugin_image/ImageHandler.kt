/*
 * Compresses and watermarks image files and writes bitmaps out as JPEG. compressImage hands the
 * file to Luban and replies asynchronously with the output path. addMark decodes the file into a
 * mutable bitmap, draws the text lines near the bottom-right corner, and overwrites the original
 * file, replying with that same path. addMark and saveBmp2Gallery both write through saveImage.
 */
package com.evremex.flutter_plugin_image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * luban 图片压缩
 */
object ImageHandler{
    fun compressImage(call: MethodCall, result: MethodChannel.Result, context: Context){
        // The whole channel argument must be the path string; any other type throws
        // ClassCastException.
        val imagePath = call.arguments as String
        Luban.with(context)
                .load(File(imagePath))
                .ignoreBy(100)
                .setCompressListener(object : OnCompressListener{
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File) {
                        result.success(file.absolutePath)
                    }

                    override fun onError(e: Throwable) {
                        result.error("压缩图片错误", null, e)
                    }

                }).launch()
    }

    /**
     * 添加水印
     */
    fun addMark(path: String, marks: List<String>, context: Context,result: MethodChannel.Result){
        try {
            // Decoding, drawing and writing all run inside this try, so any failure, including an
            // unreadable image, becomes an error reply.
            val savedPath = saveImage(drawTextOnRightBottom(path, marks, context), path)
            result.success(savedPath)
        } catch (e: Exception) {
            result.error("添加水印错误", null, e)
        }
    }

    fun saveBmp2Gallery(context: Context, bitmap: Bitmap) {
        val time = System.currentTimeMillis()
        val savedPath = saveImage(bitmap, FileUtil.PATH_APP_IMG + File.separator + time + "_image.jpg")
        // The media scanner broadcast asks Android to index the new file so gallery apps can list
        // it.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(File(savedPath))
        context.sendBroadcast(intent)
    }

    private fun drawTextOnRightBottom(path: String, marks: List<String>, context: Context):Bitmap{

        val paint = initPaint()

        val bitmap = initBitmap(path)

        val canvas = Canvas(bitmap)
        for ((index, item) in marks.withIndex()){
            val rect = Rect()
            paint.getTextBounds(item, 0, item.length, rect)
            // dp2px is nested, so the gap scales by density squared, and each later mark moves up
            // one text height; y is a baseline. For example, with density 2, a 1000x800 bitmap and
            // 100x30 text bounds, dp2px(dp2px(2)) is dp2px(4), which is 8. Index 0 then draws at
            // x=872 and y=780, and index 1 at y=800-30-8-20=742.
            canvas.drawText(item, bitmap.width - rect.width()-dp2px(dp2px(2F, context).toFloat(), context)-20f,
                    bitmap.height - (rect.height() * index)-dp2px(dp2px(index*2F,context).toFloat(), context)-20f, paint)
        }

        return bitmap

    }

    private fun initPaint(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        // 字体大小
        paint.textSize = 30F
        // 图像抖动处理
        paint.isDither = true
        // 位图过滤
        paint.isFilterBitmap = true

        paint.fontMetrics.leading = 12F

        return paint
    }

    private fun initBitmap(path: String): Bitmap {
        var bitmap = BitmapFactory.decodeFile(path)
        // decodeFile yields an immutable bitmap, or null if the file can't be decoded. The mutable
        // copy lets Canvas draw on it, and a null config falls back to ARGB_8888.
        bitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        return bitmap
    }

    private fun saveImage(bitmap: Bitmap, originPath: String): String {
        val file = File(originPath)
        if (!file.exists()) {
            file.parentFile.mkdirs()
            file.createNewFile()
        }
        try {
            val fos = FileOutputStream(file)
            // Output is always JPEG at quality 100, even when it overwrites a file of another
            // format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
        // Write errors are printed and thrown again, so the caller can report them.
        return originPath
    }

    private fun dp2px(dp: Float,  context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 2dp at density 2.75 gives 5.5+0.5=6.
        return (dp * scale + 0.5f).toInt()
    }
}
