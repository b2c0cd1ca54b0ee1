/*
 * Shows a one-row chooser built from a DocumentFilePickerConfig and, when the row is tapped,
 * launches the system document picker. The chosen document is copied into app storage and handed
 * back to the caller with its Uri and the path of the copy. The activity finishes once the picker
 * returns, whatever the outcome.
 */
package com.yz.file.picker.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yz.file.picker.R
import com.yz.file.picker.databinding.ActivityPopUpBinding
import com.yz.file.picker.databinding.ItemPopUpBinding
import com.yz.file.picker.models.DocumentFilePickerConfig
import com.yz.file.picker.utilities.extentions.copyFileToInternalStorage

/** Pop-up listing the picker's option; choosing it opens the system document picker, whose choice is handed back. */
class PopUpActivity : AppCompatActivity() {
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started.
     */
    private val openDocument = registerForActivityResult(StartActivityForResult()) { result ->
        val uri = result.data?.data ?: result.data?.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri
        // The Uri is the single result or, with multiple selection, the first clip item. On cancel
        // or with no Uri, the default cancelled result is left in place.
        if (result.resultCode == RESULT_OK && uri != null) {
            // clipData is passed on so callers can read every picked item. FILE_PATH is null when
            // copying fails.
            setResult(RESULT_OK, Intent().setData(uri).apply { clipData = result.data?.clipData }
                .putExtra(FilePicker.FILE_PATH, copyFileToInternalStorage(uri)))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = intent.getParcelableExtra<DocumentFilePickerConfig>(CONFIG)
        // Started without a config, the activity shows an error and closes at once.
        if (config == null) {
            Toast.makeText(this, R.string.err_config_null, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val binding = ActivityPopUpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tbToolbar.setTitle(R.string.str_choose_option)
        binding.rvItems.layoutManager = LinearLayoutManager(this)
        binding.rvItems.adapter = object : RecyclerView.Adapter<ItemHolder>() {
            // Exactly one row, for the configured option.
            override fun getItemCount() = 1

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ItemHolder(ItemPopUpBinding.inflate(layoutInflater, parent, false))

            override fun onBindViewHolder(holder: ItemHolder, position: Int) {
                // Falls back to a generic file icon and empty text when the config sets none.
                holder.binding.sivLogo.setImageResource(config.popUpIcon ?: R.drawable.ic_file)
                holder.binding.mtvText.text = config.popUpText.orEmpty()
                holder.binding.root.setOnClickListener { pickDocument(config) }
            }
        }
    }

    private fun pickDocument(config: DocumentFilePickerConfig) {
        val mimeTypes = config.mMimeTypes.orEmpty()
        try {
            openDocument.launch(
                Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(mimeTypes.singleOrNull() ?: "*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.allowMultiple == true)
            )
        } catch (e: ActivityNotFoundException) {
            // When no app handles ACTION_OPEN_DOCUMENT, the pop-up stays open after the toast.
            Toast.makeText(this, R.string.err_document_pick_error, Toast.LENGTH_SHORT).show()
        }
    }

    class ItemHolder(val binding: ItemPopUpBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        const val CONFIG = "CONFIG"
    }
}
