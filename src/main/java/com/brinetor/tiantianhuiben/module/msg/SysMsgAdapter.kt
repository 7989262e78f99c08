/*
 * Binds each system message to an item_sys_msg row: t, d and c fill the title, time and content
 * views, and the unread tag is visible only when r is 0.
 */
package com.brinetor.tiantianhuiben.module.msg

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.MsgListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SysMsgAdapter : BaseQuickAdapter<MsgListBean.IBean.SyBean, BaseViewHolder>(R.layout.item_sys_msg){
    override fun convert(helper: BaseViewHolder, item: MsgListBean.IBean.SyBean) {
        helper.setText(R.id.sysmsg_title, item.t)
        helper.setText(R.id.sysmsg_time, item.d)
        helper.setText(R.id.sysmsg_content, item.c)
        helper.setVisible(R.id.sysmsg_unread_tag, item.r == 0)
    }
}
