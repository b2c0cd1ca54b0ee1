/*
 * A picker configuration passed between components as a Parcelable. Nullable numbers and flags are
 * written as a presence int followed by the value, while the strings and the MIME type list are
 * written directly. createFromParcel reads the values back in the same order, so any field that is
 * added, removed or moved must change on both sides together.
 */
package com.yz.file.picker.models

import android.os.Parcel
import android.os.Parcelable

@Suppress("Unused")
data class DocumentFilePickerConfig(
    override val popUpIcon: Int? = null,
    override val popUpText: String? = null,
    val allowMultiple: Boolean? = null,
    val maxFiles: Int? = null,
    val mMimeTypes: List<String>? = null,
    override val askPermissionTitle: String? = null,
    override val askPermissionMessage: String? = null,
    override val settingPermissionTitle: String? = null,
    override val settingPermissionMessage: String? = null
) : BaseConfig(
    popUpIcon = popUpIcon,
    popUpText = popUpText,
    askPermissionTitle = askPermissionTitle,
    askPermissionMessage = askPermissionMessage,
    settingPermissionTitle = settingPermissionTitle,
    settingPermissionMessage = settingPermissionMessage
), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag: a popUpIcon of 7 writes 1 then 7, while null writes only 0.
        if (popUpIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(popUpIcon!!)
        }
        parcel.writeString(popUpText)
        if (allowMultiple == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean takes two ints: true becomes 1,1, false becomes 1,0 and null is just 0.
            parcel.writeInt(if (allowMultiple!!) 1 else 0)
        }
        if (maxFiles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxFiles!!)
        }
        parcel.writeStringList(mMimeTypes)
        parcel.writeString(askPermissionTitle)
        parcel.writeString(askPermissionMessage)
        parcel.writeString(settingPermissionTitle)
        parcel.writeString(settingPermissionMessage)
    }

    companion object CREATOR : Parcelable.Creator<DocumentFilePickerConfig> {
        override fun createFromParcel(parcel: Parcel): DocumentFilePickerConfig {
            // Kotlin evaluates arguments left to right, so each presence read comes before its
            // value read, and the positional order must match the constructor.
            return DocumentFilePickerConfig(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns size empty slots for the framework to fill.
         */
        override fun newArray(size: Int): Array<DocumentFilePickerConfig?> {
            return arrayOfNulls(size)
        }
    }
}
