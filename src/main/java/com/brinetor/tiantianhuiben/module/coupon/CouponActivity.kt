/*
 * Shows the user's coupon screen with two tabs, and shows or hides one coupon image depending on
 * the selected tab and the switchHas value returned by the mcInfo request. onCreate marks the
 * borrow tab as selected and then starts the request. The response handler and the tab listener
 * apply the same mapping from switchHas to the image. The response handler decides which branch to
 * use from the tabs' isSelected flags, and the tab listener updates those flags. The stored bean
 * lets a tab switch redraw the image without making a new request.
 */
package com.brinetor.tiantianhuiben.module.coupon

import android.os.Bundle
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_coupon.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

//负责我的优惠券界面的业务逻辑
class CouponActivity : BaseActivity() {
    /**
     * Assigned only when the response code is 100. After any other code or a network error it
     * stays uninitialized, so the tab listener below reads it only once it is set.
     */
    lateinit var mcInfoBean: McInfoBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        AppUtil.setWindowStatusBar(this)
        //初始化导航栏中的文字与按钮
        coupon_tab_borrow.isSelected = true
        coupon_tab_pre.isSelected = false
        nav_return.visibility = View.VISIBLE
        nav_title.text = "我的优惠券"
        nav_return.onClick { finish() }

        // This runs after the isSelected flags are set, so a response that arrives before any tab
        // change takes the borrow branch.
        getMcinfo()

        // The listener keeps isSelected in step with the checked button, because getMcinfo reads
        // those flags rather than the group's checked id.
        coupon_top_rg.setOnCheckedChangeListener { _, id ->
            if (id == R.id.coupon_tab_borrow) {
                coupon_tab_borrow.isSelected = true
                coupon_tab_pre.isSelected = false
                // A switch before a successful response only updates the flags, and the response
                // handler draws the image later.
                if (!::mcInfoBean.isInitialized) return@setOnCheckedChangeListener
                // Each value matches at most one branch. A value outside 0..4 leaves the image as
                // it was.
                if (mcInfoBean.i.switchHas == 0) {
                    iv_coupon.visibility = View.INVISIBLE
                }
                if (mcInfoBean.i.switchHas == 1) {
                    iv_coupon.visibility = View.INVISIBLE
                }
                if (mcInfoBean.i.switchHas == 2) {
                    iv_coupon.visibility = View.VISIBLE
                    iv_coupon.imageResource = R.mipmap.coupon_5
                    // The click handler stays attached after a switch to the other tab, but the
                    // image is then INVISIBLE and does not receive clicks.
                    iv_coupon.onClick {
                        startActivity<SelectVipActivity>()
                    }
                }
                if (mcInfoBean.i.switchHas == 3) {
                    iv_coupon.visibility = View.INVISIBLE
                    // The image is swapped here but stays hidden, so switching to the pre tab
                    // later only has to change the visibility.
                    iv_coupon.imageResource = R.mipmap.conpon_5_un
                }
                if (mcInfoBean.i.switchHas == 4) {
                    iv_coupon.visibility = View.INVISIBLE
                }
            }
            if (id == R.id.coupon_tab_pre) {
                coupon_tab_borrow.isSelected = false
                coupon_tab_pre.isSelected = true
                if (!::mcInfoBean.isInitialized) return@setOnCheckedChangeListener
                if (mcInfoBean.i.switchHas == 0) {
                    iv_coupon.visibility = View.INVISIBLE
                }
                if (mcInfoBean.i.switchHas == 1) {
                    iv_coupon.visibility = View.INVISIBLE
                }
                // Example: with switchHas 2, the borrow tab shows the clickable coupon_5 image,
                // and switching here hides it.
                if (mcInfoBean.i.switchHas == 2) {
                    iv_coupon.visibility = View.INVISIBLE
                    iv_coupon.imageResource = R.mipmap.coupon_5

                }
                if (mcInfoBean.i.switchHas == 3) {
                    // Value 3 is the only case where the pre tab shows the image.
                    iv_coupon.visibility = View.VISIBLE
                    iv_coupon.imageResource = R.mipmap.conpon_5_un
                }
                if (mcInfoBean.i.switchHas == 4) {
                    iv_coupon.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * The request result goes to the first lambda and a failure goes to the second. Nothing is
     * retried, and a failed request leaves the image in its layout state.
     */
    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext)
                .subscribe({ bean ->
                    //处理网络请求的响应结果
                    if (bean.m != 100) {
                        // A non-100 code shows a reminder and does not store the bean, so later
                        // tab switches stay on their guard.
                        ResCodeUtil.showRemind(bean.m, applicationContext)
                    } else {
                        // The bean is stored before drawing, so a tab switch after this point
                        // redraws from the same data.
                        mcInfoBean = bean
                        Logger.d(bean.i.switchHas)
                        // Only one of the two flags is true at a time, so at most one of the two
                        // blocks runs.
                        if (coupon_tab_borrow.isSelected) {
                            if (bean.i.switchHas == 0) {
                                iv_coupon.visibility = View.INVISIBLE
                            }
                            if (bean.i.switchHas == 1) {
                                iv_coupon.visibility = View.INVISIBLE
                            }
                            if (bean.i.switchHas == 2) {
                                iv_coupon.visibility = View.VISIBLE
                                iv_coupon.imageResource = R.mipmap.coupon_5
                                iv_coupon.onClick {
                                    startActivity<SelectVipActivity>()
                                }
                            }

                            if (bean.i.switchHas == 3) {
                                iv_coupon.visibility = View.INVISIBLE
                                iv_coupon.imageResource = R.mipmap.conpon_5_un
                            }
                            if (bean.i.switchHas == 4) {
                                iv_coupon.visibility = View.INVISIBLE
                            }
                        }
                        // These rules match the listener's pre branch.
                        if (coupon_tab_pre.isSelected) {
                            if (bean.i.switchHas == 0) {
                                iv_coupon.visibility = View.INVISIBLE
                            }
                            if (bean.i.switchHas == 1) {
                                iv_coupon.visibility = View.INVISIBLE
                            }
                            if (bean.i.switchHas == 2) {
                                iv_coupon.visibility = View.INVISIBLE
                                iv_coupon.imageResource = R.mipmap.coupon_5
                            }

                            if (bean.i.switchHas == 3) {
                                iv_coupon.visibility = View.VISIBLE
                                iv_coupon.imageResource = R.mipmap.conpon_5_un
                            }
                            if (bean.i.switchHas == 4) {
                                iv_coupon.visibility = View.INVISIBLE
                            }
                        }
                    }
                }) { _ ->
                    //处理网络请求错误事件
                    toast("网络异常")
                }
    }
}
