/*
 * Shows a VIP purchase screen whose prices come from the server. onCreate sets up the navigation
 * bar, shows a large decoded image and calls getMcinfo. On response code 100, getMcinfo stores the
 * result in mcInfoBean and fills the price labels from the fourth price entry. The right header
 * button reads the stored login JSON and opens the invite-binding or redeem screen depending on
 * its reg value. tv_topay proceeds only once mcInfoBean is set and i.my is nonzero, and onDestroy
 * recycles the bitmap decoded in onCreate.
 */
package com.brinetor.tiantianhuiben.module.vip

import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_onetovip.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OneToVipActivity : BaseActivity() {

    /**
     * Assigned only in the success branch of getMcinfo, which is why the tv_topay handler checks
     * isInitialized before reading it.
     */
    lateinit var mcInfoBean: McInfoBean
    lateinit var result_finish_laibu: Bitmap
    /**
     * Indexed with i.my - 1, so my values 1 to 4 map to these labels in order; a my of 0 is
     * refused by the tv_topay check.
     */
    val payTitle = arrayOf("1个月", "3个月","6个月","12个月")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.setWindowStatusBar(this)
        setContentView(R.layout.activity_onetovip)
        nav_return.visibility = View.VISIBLE
        nav_right_text.visibility = View.VISIBLE
        nav_right_text.text = "兑换会员"
        rl_nav_right.setOnClickListener {
            val login = SPUtil.get(this.applicationContext, Constant.LOGIN_DATA, "") as String
            val mLoginBean = GsonUtil.json2Bean<LoginBean>(login, LoginBean::class.java)
            // If mLoginBean or its i is null, the when receives null and matches no branch, so the
            // tap does nothing; any reg other than "0" or "1" is ignored the same way.
            when (mLoginBean?.i?.reg) {
                "0" -> startActivity<BindInviteActivity>()
                "1" -> startActivity<ConvertVipActivity>()
            }
        }
        nav_title.text = "VIP会员"
        rl_nav_left.setOnClickListener {
            this.finish()
        }
        getMcinfo()
        // Kept in a field so onDestroy can recycle the same bitmap.
        result_finish_laibu = ImageUtil.readBitMap(this, R.mipmap.onetovip_3)
        iv_long.setImageBitmap(result_finish_laibu)
        ll_click.setOnClickListener {
            startActivity<SelectVipActivity>()
            this.finish()
        }
        tv_topay.setOnClickListener {
            if (this::mcInfoBean.isInitialized && mcInfoBean.i.my != 0) {
                // For example, my = 3 sends price[2].p with the label "6个月"; the screen then
                // closes, so going back from payment does not return here.
                startActivity<PayActivity>("type" to 1, "price" to mcInfoBean.i.price[mcInfoBean.i.my - 1].p, "name" to payTitle[mcInfoBean.i.my - 1], "payCode" to 4)
                this.finish()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        result_finish_laibu.recycle()

        System.gc()

    }

    fun getMcinfo() {

        // A reply whose m is not 100 only shows a reminder and leaves mcInfoBean unset, so the pay
        // button stays inert; a failed request shows a toast.
        ApiLogin.mcInfo(applicationContext).subscribe({ bean ->

            if (bean.m != 100) {
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                mcInfoBean = bean
                // Requires price to hold at least four entries, because every label here reads
                // index 3.
                val spanStr = SpannableString("原价 ¥" + mcInfoBean.i.price[3].ori)
                // The strikethrough covers the whole string, including the "原价 ¥" prefix.
                spanStr.setSpan(StrikethroughSpan(), 0, spanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                rl_top.text = spanStr
                val spannableString = SpannableString("价格:" + mcInfoBean.i.price[3].p + "/年")
                val relativeSizeSpan = RelativeSizeSpan(1.4f)
                // enlarge the price, which starts after the 3-character label
                spannableString.setSpan(relativeSizeSpan, 3, 3 + mcInfoBean.i.price[3].p.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                tv_pri.text = spannableString
                ontovip_above.text = mcInfoBean.i.price[3].p + "元/年"
                // For example, p = "365" gives 1.0, shown as "每天1.0块钱", and p = "199" gives
                // 0.545…, shown as 0.5. p must parse as a double.
                ontovip_mid.text = "每天" + doubleToString(mcInfoBean.i.price[3].p.toDouble() / 365) + "块钱"
            }

        }, {
            toast("网络异常")
        })
    }

    /**
     * Pattern "0.0" always prints exactly one decimal and keeps a leading zero, so 0.545 becomes
     * "0.5".
     */
    fun doubleToString(num: Double): String {
        //使用0.00不足位补0，#.##仅保留有效位
        return DecimalFormat("0.0").format(num)
    }
}
