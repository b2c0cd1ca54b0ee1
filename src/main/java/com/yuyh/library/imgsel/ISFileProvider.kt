/*
 * Subclasses the AndroidX FileProvider unchanged, giving this library its own provider class.
 */
package com.yuyh.library.imgsel

import androidx.core.content.FileProvider

class ISFileProvider : FileProvider()
