/*
 * Follows a document pick end to end. The builder's Intent is parcelled and read back, as the
 * system would deliver it, and PopUpActivity lists the configured option. A click on that option
 * asks for ACTION_OPEN_DOCUMENT with the configured MIME types, and the returned URI is copied to
 * a local file. The result carries the original URI and, under FILE_PATH, the path of the copy,
 * named after the URI's last segment.
 */
package com.yz.file.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.yz.file.picker.databinding.ItemPopUpBinding
import com.yz.file.picker.models.DocumentFilePickerConfig
import com.yz.file.picker.ui.FilePicker
import com.yz.file.picker.ui.PopUpActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilePickerTest {

    @Test
    fun pickedDocumentComesBackAsItsUriAndThePathOfItsCopy() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The label and the single PDF type set here are what the pop-up row and the document
        // request must show.
        val config = DocumentFilePickerConfig(null, "选择文件", false, 1, listOf("application/pdf"), null, null, null, null)
        // the system hands the Intent on in a Parcel
        val parcel = Parcel.obtain().apply { writeParcelable(FilePicker.Builder(caller).pickDocumentFileBuild(config), 0); setDataPosition(0) }
        // Setting the extras class loader lets the new activity unparcel the config extra.
        val intent = parcel.readParcelable<Intent>(Intent::class.java.classLoader)!!.apply { setExtrasClassLoader(javaClass.classLoader) }
        val popUp = Robolectric.buildActivity(PopUpActivity::class.java, intent).setup().get()
        // Idling the main looper lets the list lay out its rows before the first child is read.
        shadowOf(Looper.getMainLooper()).idle()

        val item = ItemPopUpBinding.bind(popUp.findViewById<RecyclerView>(R.id.rvItems).getChildAt(0))
        assertEquals("选择文件", item.mtvText.text.toString())
        item.root.performClick()
        val request = shadowOf(popUp).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        assertArrayEquals(arrayOf("application/pdf"), request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))

        val uri = Uri.parse("content://documents/document/thesis.pdf")
        // The registered stream is what the picker reads to make its copy, so the same text must
        // come back from the copied file.
        shadowOf(popUp.contentResolver).registerInputStream(uri, "%PDF-1.4".byteInputStream())
        shadowOf(popUp).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(popUp.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(popUp).resultCode)
        val result = shadowOf(popUp).resultIntent
        assertEquals(uri, result.data)
        val copy = File(result.getStringExtra("FILE_PATH")!!)
        assertEquals("thesis.pdf", copy.name)
        assertEquals("%PDF-1.4", copy.readText())
    }
}
