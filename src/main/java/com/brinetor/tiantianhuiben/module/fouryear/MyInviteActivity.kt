/*
 * Shows the user's invite records in a list. onCreate sets up the navigation bar and builds the
 * RecyclerView with a MyInviteAdapter. It then asks ApiRandom.getRandomRecordInfo for records and
 * hands the returned l list to the adapter. The right-bar text opens MyInviteRulerActivity, and
 * the back button finishes the activity. initRecycler must run before imprestList, because the
 * success callback writes into the lateinit adapter.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiRandom
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_my_invite.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class MyInviteActivity : BaseActivity() {
    lateinit var adapter :MyInviteAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_invite)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "我的邀请"

        nav_return.onClick {
            finish()
        }


        nav_right_text.visibility=View.VISIBLE
        nav_right_text.text="邀请规则"
        // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        nav_right_text.textColor=-0x1

        nav_right_text.onClick {
            startActivity<MyInviteRulerActivity>()
        }
        initRecycler()
        imprestList()

    }

    fun initRecycler() {
        rv_myinvite.layoutManager = LinearLayoutManager(applicationContext)
        adapter = MyInviteAdapter()
        rv_myinvite.adapter =adapter

    }

    fun imprestList() {

        // The first lambda handles each response and the second handles any error, which only
        // shows a network toast. A code other than 100 goes to ResCodeUtil and leaves the list as
        // it was.
        ApiRandom.getRandomRecordInfo(applicationContext).subscribe({
            Logger.d(it)
            // 100 is the success code
            if (it.m!= 100){
                ResCodeUtil.showRemind(it.m,applicationContext)
            }else{
                adapter.setNewData(it.l)

            }
        }){
            toast("网络异常")
        }
    }

}
