/*
 * Shows a message hub with system, member and borrowing entries, each opening a detail screen or
 * showing a toast. Each onResume fetches the message list through ApiNews; a successful response
 * is kept in msgListBean, and its unread system messages set a red badge on the system icon. The
 * system and borrowing entries read that stored response, while the member entry reads a count
 * from SharedPreferences instead.
 */
package com.brinetor.tiantianhuiben.module.msg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiNews
import com.brinetor.tiantianhuiben.bean.MsgListBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import org.jetbrains.anko.toast
import q.rorbin.badgeview.QBadgeView

class MsgActivity : BaseActivity() {

    /**
     * Null until the first successful fetch; the system and borrowing click handlers return
     * without action while it is null.
     */
    var msgListBean: MsgListBean? = null
    lateinit var qBadgeView: QBadgeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "消息"

        // Created in onCreate, which runs before the first onResume calls msgList, so the lateinit
        // badge is set up before use.
        qBadgeView = QBadgeView(this)
        //系统消息红点提示
        qBadgeView.bindTarget(findViewById<ImageView>(R.id.msg_sys_icon))

        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener { this@MsgActivity.finish() }
        findViewById<LinearLayout>(R.id.msg_sys_ll).setOnClickListener {
            if (msgListBean == null) return@setOnClickListener
            if (msgListBean!!.i.sy.isEmpty())
                toast("暂无消息")
            else
                startActivity(Intent(this@MsgActivity, SysMsgActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.msg_vip_ll).setOnClickListener {
            val vip_num = SPUtil.get(this, Constant.VIP_NUM, 0) as Int
            if (vip_num == 0) {
                toast("暂无会员通知")
            } else if (vip_num == 1 || vip_num == 3 || vip_num == 7) {
                startActivity(Intent(this@MsgActivity, VipMsgActivity::class.java).putExtra("vip_num", vip_num))
            }
        }
        findViewById<LinearLayout>(R.id.msg_borrow_ll).setOnClickListener {
            if (msgListBean == null) return@setOnClickListener
            if (msgListBean!!.i.jy.isNotEmpty())
                startActivity(Intent(this@MsgActivity, BorrowMsgActivity::class.java).putExtra("borrow_msg", msgListBean!!.i.jy))
            else
                toast("暂无借阅通知")
        }
    }

    override fun onResume() {
        super.onResume()
        msgList()
    }

    //消息列表
    fun msgList() {
        ApiNews.msgList(applicationContext).subscribe({
            // A code m other than 100 is passed to ResCodeUtil and leaves the previous msgListBean
            // and badge unchanged.
            if (it.m != 100)
                ResCodeUtil.showRemind(it.m, applicationContext)
            else {
                msgListBean = it
                //红点提示
                qBadgeView.setBadgeNumber(it.i.sy.filter { it.r == 0 }.size)
            }
        }, {
            toast("网络异常")
        })
    }
}
