/*
 * Adds nothing to FileProvider and only gives the provider its own class name.
 */
package com.yz.update

import androidx.core.content.FileProvider

class UpdateVersionFileProvider : FileProvider()
