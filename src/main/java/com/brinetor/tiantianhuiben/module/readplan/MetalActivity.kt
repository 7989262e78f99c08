/*
 * Shows a reading-achievement screen: a four-column grid with a header of three images and
 * captions. onCreate sets up the navigation bar, then builds the grid and header before requesting
 * data, since the response callback writes into both. When m is 100, the grid gets bean.i.x and
 * the header gets the first three entries of bean.i.c. Any other m goes to ResCodeUtil.showRemind,
 * and a failed request shows a toast.
 */
package com.brinetor.tiantianhuiben.module.readplan

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiFriendstate
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentGridLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import org.jetbrains.anko.toast

class MetalActivity : BaseActivity() {

    /**
     * Both fields are lateinit and are assigned only in initRecycler, so reading them before it
     * runs throws.
     */
    lateinit var adapter: AdapterMetal
    lateinit var view: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_metal)
        AppUtil.setWindowStatusBar(this)
        findViewById<TextView>(R.id.nav_title).text = "阅读成就"
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        initRecycler()
        getReadAchieve()
    }

    fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_metal).layoutManager = WrapContentGridLayoutManager(applicationContext, 4)
        view = View.inflate(this, R.layout.header_metal, null)
        adapter = AdapterMetal()
        findViewById<RecyclerView>(R.id.rv_metal).adapter = adapter
        // The header is kept in the field view so that getReadAchieve can fill its images and
        // captions once data arrives.
        adapter.addHeaderView(view)
        adapter.openLoadAnimation(1)
    }

    fun getReadAchieve() {
        ApiFriendstate.getReadAchieve(applicationContext)
                .subscribe({ bean ->
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                        return@subscribe
                    }

                    adapter.setNewData(bean.i.x)
                    // Each header image gets a height of a third of the screen width; for example,
                    // a 1080 px wide screen gives 360 px.
                    val height = ScreenUtil.getScreenWidth(this) / 3
                    // Indexes 0 to 2 of bean.i.c are read directly, so the response needs at least
                    // three entries there.
                    ImageUtil.loadImage(this, bean.i.c[0].p, view.findViewById<ImageView>(R.id.iv_metal_head1))
                    ImageUtil.loadImage(this, bean.i.c[1].p, view.findViewById<ImageView>(R.id.iv_metal_head2))
                    ImageUtil.loadImage(this, bean.i.c[2].p, view.findViewById<ImageView>(R.id.iv_metal_head3))
                    view.findViewById<ImageView>(R.id.iv_metal_head1).layoutParams.height = height
                    view.findViewById<ImageView>(R.id.iv_metal_head2).layoutParams.height = height
                    view.findViewById<ImageView>(R.id.iv_metal_head3).layoutParams.height = height
                    view.findViewById<TextView>(R.id.tv_metal_head1).text = bean.i.c[0].c
                    view.findViewById<TextView>(R.id.tv_metal_head2).text = bean.i.c[1].c
                    view.findViewById<TextView>(R.id.tv_metal_head3).text = bean.i.c[2].c
                }, { error ->
                    toast("网络异常")
                })
    }
}
