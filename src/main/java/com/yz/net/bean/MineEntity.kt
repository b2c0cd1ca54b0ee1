/*
 * Pairs two Int ids, a string and an image, both defaulting to zero.
 */
package com.yz.net.bean

data class MineEntity(val stringId:Int = 0,val imageId:Int = 0)
