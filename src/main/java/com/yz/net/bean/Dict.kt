/*
 * Dictionary entry with key, value, type, parent key and sort order, plus a nullable selection
 * flag.
 */
package com.yz.net.bean

data class Dict (var dictId: Long = 0, var id: Long = 0, var key:String? = "",var value: String? = "",var valueEn: String? = "",
                 var dictType: String? = "",var dictInfo: String? = "",
                 var dicParentKey: String? = "",var orderIndex:Int = 0){
    var isSelect: Boolean? = false
    override fun toString(): String {

        // Shows the value when it is set, otherwise the key, otherwise an empty string.
        return if (this.value!=null){
            this.value!!
        }else{
            this.key?:""
        }
    }

}
