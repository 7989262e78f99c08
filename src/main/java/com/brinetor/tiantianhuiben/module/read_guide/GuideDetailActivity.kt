/*
 * Shows a book's expert reading guide: onCreate sets up the list with a header view, then requests
 * the guide and separately reports that it was opened. When the guide arrives, the first kp group
 * fills the header title and picture, the optional audio gets a play/pause toggle, and each later
 * group becomes one collapsible row in GuideDetaulsAdapter. The PlayerUtil field is shared by the
 * play toggle and onDestroy.
 */
package com.brinetor.tiantianhuiben.module.read_guide

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiGuide
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.bean.NewGuideDetailsBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.PlayerUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

class GuideDetailActivity : BaseActivity() {

    /**
     * List header, created in initRecycler; the guide callback reads its play button, title and
     * picture views.
     */
    lateinit var headview: View
    val player = PlayerUtil()
    lateinit var adapter: GuideDetaulsAdapter
    /**
     * Set only on a successful guide response; the play listener reads the audio url from it, and
     * that listener exists only after this is set.
     */
    lateinit var mBean: NewGuideDetailsBean
    /**
     * Taken from the hasChild intent extra, 0 when the extra is absent.
     */
    var hasChild = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_readguide)
        AppUtil.setWindowStatusBar(this)

        findViewById<TextView>(R.id.nav_title).text = "专家导读（家长版）"

        findViewById<TextView>(R.id.nav_right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_right_text).setTextColor(Color.WHITE)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        val top_left = findViewById<RelativeLayout>(R.id.rl_nav_left)
        top_left.setOnClickListener { finish() }

        this.hasChild = intent.getIntExtra("hasChild", 0)

        // Runs before the two requests so headview and adapter, both lateinit, are ready when a
        // response callback uses them.
        initRecycler()



        getBookGuideInfo(intent.extras.getString("bId"))
        addReadGuide(intent.extras.getString("bId"))
    }

    fun initRecycler() {
        findViewById<RecyclerView>(R.id.rc_guide).layoutManager = WrapContentLinearLayoutManager(applicationContext)
        headview = View.inflate(this, R.layout.head_guide_details, null)
        adapter = GuideDetaulsAdapter()
        adapter.addHeaderView(headview)
        findViewById<RecyclerView>(R.id.rc_guide).adapter = adapter

    }

    fun addReadGuide(bId: String) {
        // Reports the opened guide for bId; code 100 shows nothing, any other code goes to
        // ResCodeUtil, and a failed request shows a network toast.
        ApiGuide.addReadGuide(bId, applicationContext).subscribe(Action1<BaseResBean> { baseResBean ->

        if (baseResBean.m != 100) {
            ResCodeUtil.showRemind(baseResBean.m, applicationContext)
        }

    }, Action1<Throwable> { toast("网络异常") })

    }

    fun getBookGuideInfo(bId: String) {

        // The progress indicator is cancelled in both the success and the error callback.
        showProgress()
        ApiReadPlan.getBookGuideInfo(applicationContext, bId).subscribe(Action1<NewGuideDetailsBean> { bean ->
            cancelProgress()

            if (bean.m == 100) {

                this.mBean = bean
                val head_play = headview.findViewById<ImageView>(R.id.iv_head_play)

                if (!bean.i.url.isBlank()) {

                    head_play.visibility = View.VISIBLE

                    // Selected means the next tap plays: each tap acts and then flips the flag, so
                    // taps go playUrl, pause, playUrl again and so on.
                    head_play.isSelected = true

                    head_play.setOnClickListener {
                        if (head_play.isSelected) {
                            player.playUrl(mBean.i.url)
                        } else {
                            player.pause()
                        }
                        head_play.isSelected = !head_play.isSelected
                    }
                } else {
                    head_play.visibility = View.GONE
                }
                // The first group, kp[0], only feeds the header: its first entry gives the title
                // here and the picture below.
                headview.findViewById<TextView>(R.id.tv_head_txt).text = bean.i.kp!![0]!![0].bn
                val dataList = ArrayList<ArrayList<NewGuideDetailsBean.IBean.KPBean>>()
                // 中英文
                if (bean.i.ys == "1") {
                    // A ys of "1" makes the right nav area open the translation screen for the
                    // same bId and close this one; any other value hides the text.
                    findViewById<TextView>(R.id.nav_right_text).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.nav_right_text).text = "中英译文"
                    findViewById<RelativeLayout>(R.id.rl_nav_right).setOnClickListener {
                        startActivity<ActivityGuideTranslate>("bId" to intent.extras.getString("bId"))
                        finish()
                    }
                } else {
                    findViewById<TextView>(R.id.nav_right_text).visibility = View.GONE
                }


                (0..bean.i.kp!!.size - 1).forEach {

                    // Index 0 is skipped, so a kp of three groups gives two rows; each later
                    // non-null group is copied entry by entry into its own list.
                    if (it > 0) {
                        val item = ArrayList<NewGuideDetailsBean.IBean.KPBean>()
                        (0..bean.i.kp!![it]!!.size - 1).forEach { i ->
                            if (bean.i.kp!![it] != null) {
                                item.add(bean.i.kp!![it]!![i])
                            }
                        }
                        if (bean.i.kp!![it] != null) {
                            dataList.add(item)
                        }

                    }
                }



                adapter.setNewData(dataList)
                ImageUtil.loadImage(this, bean.i.kp!![0]!![0].pic, headview.findViewById<ImageView>(R.id.iv_head))
            } else {
                // Any code other than 100 leaves the header and list as they were and lets
                // ResCodeUtil show the reminder.
                ResCodeUtil.showRemind(bean.m, applicationContext)
            }
        }, Action1<Throwable> {
            cancelProgress()
            toast("网络异常")
        })
    }

    override fun onDestroy() {
        // Releases the guide audio, also one still preparing, before the screen goes away.
        player.stop()
        super.onDestroy()
    }

}
