/*
 * Fetches a lesson's pages from ApiEnglishpresence and adds an empty finish page at the end. It
 * shows them all in a ViewPager. Selecting a normal page shows its epit text and plays its ua
 * through a PlayerUtil owned by this screen. Selecting the finish page hides the bottom bar and
 * pauses playback. onDestroy stops the player.
 */
package com.brinetor.tiantianhuiben.module.english

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEnglishpresence
import com.brinetor.tiantianhuiben.bean.EnglishViewPagerBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.PlayerUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_english_listen.*
import org.jetbrains.anko.toast

/**
 * 听: the pages of a lesson ("epkid", "t", "epalid"), each playing its original audio ua.
 */
class Activity_EngLish_Listen : BaseActivity() {
    lateinit var mBean: EnglishViewPagerBean
    val player = PlayerUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_english_listen)
        nav_return.visibility = View.VISIBLE
        nav_title.text = intent.getStringExtra("name")
        rl_nav_left.setOnClickListener { finish() }
        // A missing or non-numeric epkid extra throws here, before any request is sent.
        getEnglishpreinfolist(intent.getIntExtra("t", 0), intent.getStringExtra("epkid").toInt(), intent.getStringExtra("epalid"))
    }

    private fun getEnglishpreinfolist(type: Int, epkid: Int, epalid: String) {
        ApiEnglishpresence.getEnglishpreinfolist(applicationContext, epkid, type, epalid).subscribe({ bean ->
            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                // mBean must be assigned before initViewPager, because the page listener and
                // playOriginal read mBean rather than the bean parameter.
                mBean = bean
                // 最后加一页完成页
                mBean.l.add(EnglishViewPagerBean.LBean("", "", "", "", "", "", "", "", "", ArrayList()))
                initViewPager(mBean)
            }
        }, { toast("网络异常") })
    }

    private fun initViewPager(bean: EnglishViewPagerBean) {
        english_listen_viewpager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, o: Any): Boolean {
                return view == o
            }

            override fun getCount(): Int {
                return bean.l.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view: View
                // The last position is always the appended finish page: 3 pages from the server
                // give size 4, so position 3 uses the finish layout. An empty server list leaves
                // only the finish page.
                if (position != bean.l.size - 1) {
                    view = layoutInflater.inflate(R.layout.item_english_viewpager, container, false)
                    val iv = view.findViewById<ImageView>(R.id.iv_item_english_pager)
                    // Divides before multiplying, so widths round down in steps of 4: 1080 and
                    // 1081 px both give 216 * 4 = 864.
                    iv.layoutParams.width = ScreenUtil.getScreenWidth(applicationContext) / 5 * 4
                    ImageUtil.loadImage(applicationContext, bean.l[position].epip, iv)
                } else {
                    view = layoutInflater.inflate(R.layout.item_english_viewpager_other, container, false)
                    view.findViewById<View>(R.id.tv_finish).setOnClickListener { finish() }
                }
                // The view itself is the page key, which is why isViewFromObject compares the view
                // to the object and destroyItem casts it back to a View.
                container.addView(view)
                return view
            }
        }

        val pagechangelistener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The finish page has no text or audio to show, so the bar is hidden and playback
                // paused rather than started.
                if (position == mBean.l.size - 1) {
                    ll_listen_bottom.visibility = View.INVISIBLE
                    player.pause()
                } else {
                    ll_listen_bottom.visibility = View.VISIBLE
                    tv_english_listen.text = mBean.l[position].epit
                    playOriginal(position)
                }
            }
        }
        english_listen_viewpager.addOnPageChangeListener(pagechangelistener)
        // ViewPager does not report its first page when the listener is added, so page 0 is
        // selected by hand to show its text and start its audio.
        pagechangelistener.onPageSelected(0)

        //原音点击事件
        english_listen_yuanyin.setOnClickListener { playOriginal(english_listen_viewpager.currentItem) }
    }

    fun playOriginal(position: Int) {
        val unitAudio = mBean.l[position].ua
        // A page with a null or empty ua plays nothing, and whatever is playing keeps playing.
        if (!unitAudio.isNullOrEmpty()) {
            player.playUrl(unitAudio)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops this screen's player, so audio does not outlive the activity.
        player.stop()
    }
}
