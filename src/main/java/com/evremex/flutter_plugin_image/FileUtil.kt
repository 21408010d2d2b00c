/*
 * Builds fixed paths under external storage: an app root named com.evremex.files with image,
 * video, update and crash subfolders, plus a DCIM/Pictures gallery path. initDirs creates the four
 * subfolders and deleteAll empties three of them. Both do nothing unless external storage is
 * mounted.
 */
package com.evremex.flutter_plugin_image

import android.os.Environment
import java.io.File

object FileUtil {
    val SDCARD_PATH: String? = Environment.getExternalStorageDirectory().absolutePath
    /**
     * Declared after SDCARD_PATH because object properties initialize top to bottom, and this
     * concatenation reads that value.
     */
    val PATH_APP = SDCARD_PATH + File.separator + "com.evremex.files"
    /**系统相册路径 */
    val GALLERY_PATH: String = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM +
            File.separator + "Pictures" + File.separator
    val PATH_APP_IMG = PATH_APP + File.separator + "image"
    val PATH_APP_VIDEO = PATH_APP + File.separator + "video"
    val PATH_APP_UPDATE = PATH_APP + File.separator + "update"
    val PATH_APP_CRASH =  PATH_APP + File.separator + "crash"
    /** 检测是否有SD卡。 */
    fun hasSdCard(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
    /** 初始化文件夹。 */
    fun initDirs() {
        if (hasSdCard()) {
            initDir(PATH_APP_IMG)
            initDir(PATH_APP_VIDEO)
            initDir(PATH_APP_UPDATE)
            initDir(PATH_APP_CRASH)
        }
    }
    /** 删除所有文件。 */
    fun deleteAll() {
        // The crash folder is not in this list, so its files survive.
        if (hasSdCard()) {
            deleteDir(PATH_APP_IMG)
            deleteDir(PATH_APP_VIDEO)
            deleteDir(PATH_APP_UPDATE)
        }
    }

    /** 初始化文件夹。 */
    private fun initDir(path: String) {
        val file = File(path)
        if (!file.exists()) {
            // mkdirs also creates the app root if it is missing, so initDirs needs no separate
            // step for it.
            file.mkdirs()
        }
    }

    /** 删除该路径下的所有文件。 */
    private fun deleteDir(path: String) {
        val file = File(path)
        // Only direct children are deleted, and the results of delete are ignored; a path that is
        // not a directory is left alone.
        if (file.isDirectory) {
            for (fileItem in file.listFiles()) {
                fileItem.delete()
            }
        }
    }

    /** 检测是否有SD卡 */
    fun hasSdcard(): Boolean {
        // Same check as hasSdCard.
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED
    }
}
