/*
 * Mutable area entry with a selection flag, printed as its name.
 */
package com.yz.net.bean.city

class CityBean {
    var select = false
    var areaId = ""
    var areaIndex = ""
    var areaName = ""
    var parentAreaId = ""
    override fun toString(): String {
        return areaName
    }
}
