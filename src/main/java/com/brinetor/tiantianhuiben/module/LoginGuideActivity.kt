/*
 * Shows a two-page guide pager before login, with two indicator dots that follow the page. The
 * button that opens LoginActivity is made visible only on the second page. The back key does
 * nothing here, so leaving this screen depends on that button.
 */
package com.brinetor.tiantianhuiben.module

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.utils.AppUtil

import kotlinx.android.synthetic.main.activity_loginguide.*

import org.jetbrains.anko.startActivity

/**
 * 登录启动页
 */
class LoginGuideActivity : BaseActivity() {
    /**
     * Guide images indexed by page position; the adapter's fixed count of 2 must match this size.
     */
    val images = intArrayOf(R.mipmap.login_guide1, R.mipmap.login_guide2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loginguide)
        AppUtil.setWindowStatusBar(this)
        loginguide_tohome.setOnClickListener {
            // Opens the login screen with empty username and password, restart set to false and
            // isLast set to true.
            startActivity<LoginActivity>(
                    "username" to "",
                    "password" to "",
                    "restart" to false,
                    "isLast" to true)
        }
        initViewPager()
        // The page listener does not fire for the starting page, so the first dot is selected by
        // hand.
        showDot(0)
    }

    override fun onBackPressed() { //禁止返回键
    }

    fun showDot(pos: Int) {
        // Only positions 0 and 1 select a dot; any other value clears both.
        loginguide_dot1.isSelected = pos == 0
        loginguide_dot2.isSelected = pos == 1
    }

    fun initViewPager() {
        loginguide_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                loginguide_tohome.visibility = if (position == 1) View.VISIBLE else View.GONE
                showDot(position)
            }

        })
        // With two pages, a limit of 2 keeps both pages in range, so once created neither is
        // destroyed and re-inflated.
        loginguide_viewpager.offscreenPageLimit = 2
        loginguide_viewpager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = 2
            override fun isViewFromObject(view: View, any: Any): Boolean = view == any

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                val view = any as View
                container.removeView(view)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // A fresh view is inflated for each call; nothing is cached by position.
                val view = LayoutInflater.from(applicationContext).inflate(R.layout.item_banner, container, false)
                val banner_image = view.findViewById(R.id.banner_image) as ImageView
                banner_image.setImageResource(images[position])
                container.addView(view)
                return view
            }
        }
    }
}
