/*
 * Lists the user's prizes. onCreate sets up the navigation bar and builds the RecyclerView with a
 * MyPrenterAdapter. It then calls ApiRandom.getRandomRecord and hands the returned l list to the
 * adapter. The right-bar text opens FourYearActivity, and tapping a row opens
 * MyPresentDetailActivity with that row's image, name and tier. initRecycler must run before
 * getRandomRecord, because the success callback uses the lateinit adapter.
 */
package com.brinetor.tiantianhuiben.module.fouryear

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiRandom
import com.brinetor.tiantianhuiben.bean.MyPresentBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_mypresent.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class MyPresentActivity : BaseActivity() {
    lateinit var adapter: MyPrenterAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mypresent)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "我的奖品"



        nav_right_text.visibility=View.VISIBLE
        nav_right_text.text="活动详情"
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, the same as in MyInviteActivity.
        nav_right_text.textColor=-0x1

        nav_right_text.onClick {
            startActivity<FourYearActivity>()
        }
        nav_return.onClick {
            finish()
        }
        initRecycler()
        getRandomRecord()

    }

    fun initRecycler(){
        rv_mypresent.layoutManager=LinearLayoutManager(applicationContext)
        adapter=MyPrenterAdapter()
        rv_mypresent.adapter=adapter
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val bean= baseQuickAdapter.data[i] as MyPresentBean.LBean
            // The extra keys p, n and t are the ones MyPresentDetailActivity reads. t carries the
            // record's d tier, so "2" here shows the second-prize banner there.
            startActivity<MyPresentDetailActivity>("p" to bean.p,"n" to bean.n,"t" to bean.d)
        }


    }

    fun getRandomRecord(){
        // A code other than 100 goes to ResCodeUtil and leaves the list unchanged, and any error
        // only shows a network toast.
        ApiRandom.getRandomRecord(applicationContext).subscribe({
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
