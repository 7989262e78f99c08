/*
 * Binds each address to an item_address row, showing consignee, phone, detail and a default check
 * icon. It registers child clicks for the default toggle, edit and delete, which the activity
 * handles by position.
 */
package com.brinetor.tiantianhuiben.module.address

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.AddressBean
import com.brinetor.tiantianhuiben.view.SwipeMenuView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressAdapter(val clickable: Boolean) : BaseQuickAdapter<AddressBean.IBean, BaseViewHolder>(R.layout.item_address){

    override fun convert(helper: BaseViewHolder, item: AddressBean.IBean) {
        val itemRoot = helper.getView<SwipeMenuView>(R.id.address_item_root)
        itemRoot.setIos(false)
        itemRoot.setLeftSwipe(true)
        // In selection mode (clickable true) the delete button is hidden, so addresses cannot be
        // deleted while picking one.
        helper.setVisible(R.id.address_item_delete,!clickable)
        helper.setText(R.id.address_item_consignee,"收货人:${item.pe}")
        helper.setText(R.id.address_item_phone,item.ph)
        helper.setText(R.id.address_item_detail,item.des)

        helper.addOnClickListener(R.id.address_item_default_ll)
        // Only isd "1" shows the pressed icon; any other value shows the normal one.
        helper.setImageResource(R.id.address_item_default,if (item.isd == "1") R.mipmap.check_press else R.mipmap.check_normal)

        helper.addOnClickListener(R.id.address_item_edit)
        helper.addOnClickListener(R.id.address_item_delete)

    }
}
