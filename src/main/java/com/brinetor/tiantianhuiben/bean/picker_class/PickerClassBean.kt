/*
 * A picker option that keeps an id next to its name; the picker wheel shows the name.
 */
package com.brinetor.tiantianhuiben.bean.picker_class

import com.bigkoo.pickerview.model.IPickerViewData

data class PickerClassBean(var cId: String, var name: String) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
