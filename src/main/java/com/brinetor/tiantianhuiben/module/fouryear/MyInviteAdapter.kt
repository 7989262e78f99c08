/*
 * Binds each invite record to an item_my_invite row, writing its n field to the name view and its
 * p field to the phone view. MyInviteActivity supplies the rows through setNewData.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.MyInviteBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyInviteAdapter : BaseQuickAdapter<MyInviteBean.LBean,BaseViewHolder>(R.layout.item_my_invite){
    override fun convert(helper: BaseViewHolder, item: MyInviteBean.LBean) {
        helper.getView<TextView>(R.id.item_invite_name).text = item.n
        helper.getView<TextView>(R.id.item_invite_phone).text = item.p
    }

}
