package com.yz.file.picker.models

import android.os.Parcelable

/** What every picker config gives its pop-up: the option's icon and text, and the texts of the permission dialogs. */
abstract class BaseConfig(
    open val popUpIcon: Int?,
    open val popUpText: String?,
    open val askPermissionTitle: String?,
    open val askPermissionMessage: String?,
    open val settingPermissionTitle: String?,
    open val settingPermissionMessage: String?
) : Parcelable {
    override fun describeContents(): Int = 0
}
