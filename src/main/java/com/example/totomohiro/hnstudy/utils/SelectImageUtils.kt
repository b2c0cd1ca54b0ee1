/*
 * Helpers for picking and processing images. showSelectDialog offers a bottom menu, and the choice
 * launches the ISNav picker with or without the camera, passing code along as the request
 * identifier. getBitmapFile decodes a file, shrinks it with compressImage and a further JPEG pass
 * at quality 50, and writes the bytes to a timestamped .jpg in the app cache directory.
 * rotateBitmapByDegree and drawableToBitmap are standalone conversions.
 */
package com.example.totomohiro.hnstudy.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import com.yz.base.ContextHolder
import com.yz.base.dialog.BottomDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object SelectImageUtils {

    /**
     * 选择图片 显示菜单
     * @param activity
     * @param num      最大张数
     * @param code     回调标识
     */
    @JvmStatic
    fun showSelectDialog(activity: AppCompatActivity?, num: Int, code: Int) {
        // Requests storage permission first. The menu appears only when activity is non-null, and
        // choosing item 0 (take photo) enables the camera in the picker.
        BaseUtil.requestStoragePermissions(activity)
        activity?.let {
            BottomDialog(
                activity,
                arrayOf("拍照", "从相册中选择"),
                object : BottomDialog.OnBottomDialogItemClickListener {
                    override fun onItemClick(position: Int) {
                        activity.albumSelect(num, code, position == 0)
                    }
                }).show()
        }
    }

    /**
     * 选择图片
     * @param num      最大张数
     * @param needCamera 是否需要拍照
     * @param code     回调标识
     */
    fun AppCompatActivity?.albumSelect(num: Int, code: Int, needCamera: Boolean) {
        BaseUtil.requestStoragePermissions(this)
        // The picker allows multi-select up to num images, does not remember earlier picks, and
        // crops to a 1:1 ratio at 200 by 200; any exception is logged and swallowed.
        try {
            ISNav.getInstance().toListActivity(
                this,
                ISListConfig.Builder().title("图片")
                    .multiSelect(true)
                    .rememberSelected(false)
                    .needCrop(true)
                    .cropSize(1, 1, 200, 200)
                    .needCamera(needCamera)
                    .maxNum(num)
                    .build(), code
            )
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    /**
     * 压缩图片
     */
    private fun Bitmap.compressImage(): Bitmap? {
        val baos = ByteArrayOutputStream()
        // Encodes once at quality 70, then re-encodes from quality 100 downward in steps of 10
        // while the integer KB size is above 500. For example, an 800 KB result is retried at 100,
        // 90, 80 and so on until it is at most 500 KB or quality 0 has been tried.
        compress(Bitmap.CompressFormat.JPEG, 70, baos) //质量压缩方法
        var options = 100
        while (baos.toByteArray().size / 1024 > 500 && options >= 0) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset() //重置baos即清空baos
            compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10
        }
        val isBm = ByteArrayInputStream(baos.toByteArray()) //把压缩后的数据baos存放到ByteArrayInputStream中
        // Decodes the compressed bytes back into a new Bitmap.
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    /**
     * 旋转Bitmap（照片旋转角度）
     */
    @JvmStatic
    fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        // If createBitmap throws OutOfMemoryError, the input is returned unrotated.
        var returnBm: Bitmap? = null
        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }
        if (returnBm == null) {
            returnBm = bm
        }
        // createBitmap can return bm itself, for example at degree 0, so bm is recycled only when
        // a distinct bitmap came back; callers must not use bm afterwards in that case.
        if (bm != returnBm) {
            bm.recycle()
        }
        return returnBm
    }

    /**
     * 压缩并生成新图片
     */
    fun getBitmapFile(path: String?): File? {
        var file: File? = null
        try {
            // Any failure is caught and logged and null is returned, including a null decode when
            // path is null or unreadable.
            val bm = BitmapFactory.decodeFile(path?.let { File(it).path })
            val bm1 = bm.compressImage()
            val baos = ByteArrayOutputStream()
            bm1?.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            // The file name is the current time in milliseconds, so two calls within the same
            // millisecond target the same file.
            val bitmapFile = File(ContextHolder.applicationContext.cacheDir.toString() + "/" + System.currentTimeMillis() + ".jpg")
            KLog.dLog("createBitmapFile=" + bitmapFile.createNewFile())

            FileOutputStream(bitmapFile).use { fos ->
            val isBm =
                ByteArrayInputStream(baos.toByteArray()) //把压缩后的数据baos存放到ByteArrayInputStream中

            var len: Int
            val buffer = ByteArray(1024 * 100)
            // Copies the bytes in 100 KB chunks; use closes the stream even if a write fails.
            while (isBm.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
            }
            return bitmapFile
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        return file
    }


    /**
     * Drawable转Bitmap
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap? = drawable.run {
        // Uses the drawable's intrinsic size, so a drawable without one makes createBitmap throw;
        // the exception is logged and null is returned.
        var bitmap: Bitmap? = null
        try {
            val width = intrinsicWidth
            val height = intrinsicHeight
            // Non-opaque drawables get ARGB_8888 so transparency is kept, while opaque ones use
            // the smaller RGB_565.
            bitmap = Bitmap.createBitmap(
                width,
                height,
                if (opacity != PixelFormat.OPAQUE)
                    Bitmap.Config.ARGB_8888
                else
                    Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            // Sets the drawable's own bounds to fill the bitmap before drawing, which also changes
            // the drawable for any other user.
            setBounds(0, 0, width, height)
            draw(canvas)
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        bitmap
    }
}
