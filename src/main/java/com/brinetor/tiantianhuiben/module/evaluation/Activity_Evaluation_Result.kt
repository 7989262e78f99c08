/*
 * Shows the result screen of a reading assessment. onCreate sends up to three requests that do not
 * depend on each other: membership and price info, the answer results, and a re-login from the
 * saved account. Each response fills its own part of the layout when it arrives. The results go to
 * setData, which stores the dimension list in s and then calls initChart to draw the radar chart
 * from it. The login response writes the child's name into headings and paragraphs, and a failed
 * login opens LoginActivity. The loading bar shown in onCreate is cancelled only at the end of
 * setData.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAnswernew
import com.brinetor.tiantianhuiben.api.ApiClick
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.getEvaluationResultBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.ExcetionImageView
import com.dyhdyh.widget.loading.bar.LoadingBar
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.orhanobut.logger.Logger
import java.text.DecimalFormat
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * One activity holds the result layout, the VIP buttons and the radar chart. All network callbacks
 * write straight into its views.
 */
class Activity_Evaluation_Result : BaseActivity() {

    /**
     * Assigned only by a successful login response, and read only inside that same callback.
     */
    lateinit var mLoginbean: LoginBean
    /**
     * Assigned only when getMcinfo gets code 100. The VIP button checks isInitialized before
     * reading it.
     */
    lateinit var mcInfoBean: McInfoBean
    /**
     * Score dimensions from the results response. setData assigns it before calling initChart, so
     * initChart must not run earlier or the lateinit read throws.
     */
    lateinit var s: ArrayList<getEvaluationResultBean.IBean.SBean>

    /**
     * Indexed by mcInfoBean.i.my - 1. For example, my = 3 picks "6个月" together with price[2].
     */
    val payTitle = arrayOf("1个月", "3个月", "6个月", "12个月")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eva_result)
        AppUtil.setWindowStatusBar(this)

        findViewById<TextView>(R.id.nav_title).text = "阅读力测评"
        getMcinfo()
        // setData is the only place that cancels this bar, so it stays up until a results response
        // with code 100 arrives.
        LoadingBar.make(findViewById<LinearLayout>(R.id.ll_all)).show()

        getAnswerResults()

        val o = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
        // The stored account is "user%%password". Without the separator, or with the empty
        // default, the login is skipped.
        val account: List<String> = o.split("%%")
        if (account.size > 1) {
            login(account[0], account[1])
        }

        findViewById<TextView>(R.id.tv_to_vip_1).setOnClickListener {
            if (!::mcInfoBean.isInitialized) {
                getMcinfo()
                return@setOnClickListener
            }
            // Set to true before leaving the screen. Only the PayActivity branch below sets it
            // back to false.
            SPUtil.put(this, Constant.EVALUATION_TO_VIP, true)

            // The tracking result is used only to show a reminder for a non-100 code. The code
            // below does not wait for it.
            ApiClick.maidian(6, 2, applicationContext)
                    .subscribe({
                        if (it.m != 100) {
                            ResCodeUtil.showRemind(it.m, applicationContext)
                        }
                    }, { toast("网络异常") })
            // finish() runs before the branch below, so this screen closes whichever screen, if
            // any, is started next.
            finish()
            // mcInfoBean is set only when getMcinfo succeeds. A tap before that returns early
            // above and requests it again.
            if (mcInfoBean.i.mc != 1) {
                // When my is 0, nothing is started and EVALUATION_TO_VIP stays true.
                if (mcInfoBean.i.my != 0) {
                    SPUtil.put(applicationContext, Constant.EVALUATION_TO_VIP, false)
                    // Opens payment with payCode 4, using the price and label at index my - 1. For
                    // example, my = 1 sends price[0].p and "1个月".
                    startActivity<PayActivity>("type" to 1, "price" to mcInfoBean.i.price[mcInfoBean.i.my - 1].p, "name" to payTitle[mcInfoBean.i.my - 1], "payCode" to 4)
                }
            } else {
                // When mc is 1, the membership info screen opens instead of payment.
                startActivity<VipInfoActivity>()
            }
        }

        findViewById<TextView>(R.id.tv_shaohou).setOnClickListener {
            // "再想想" only closes the dialog. "残忍拒绝" clears the activity stack except for
            // HomeActivity.
            alert("确定不加入么？", "") {
                positiveButton("再想想")
                { }
                negativeButton("残忍拒绝")
                {
                    ActivityManager.saveActivityExceptOne(HomeActivity::class.java) //根据class name saveHomeActivity不被销毁
                }
            }.show()

        }

    }

    /**
     * Code 100 counts as success. The bean is logged as JSON and handed to setData, and any other
     * code only shows a reminder.
     */
    fun getAnswerResults() {
        ApiAnswernew.getAnswerResults(applicationContext)
                .subscribe({
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        Logger.d(GsonUtil.bean2Json(it))
                        setData(it)
                    }
                }, { toast("网络异常") })
    }


    fun setData(bean: getEvaluationResultBean) {
        // Shrinks only the appended "分" to 40%. For n = "85", the text is "85分" and the span
        // covers index 2 to 3.
        val spannableString = SpannableString(bean.i.n + "分")
        val relativeSizeSpan = RelativeSizeSpan(0.4f)
        spannableString.setSpan(relativeSizeSpan, bean.i.n.length, bean.i.n.length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.eva_result_num).text = spannableString
        findViewById<TextView>(R.id.tv_result_bang).text = bean.i.e
        findViewById<TextView>(R.id.tv_result_cg).text = bean.i.p

        findViewById<TextView>(R.id.tv_result_long1).text = bean.i.dp

        // Stored in the field because initChart reads s, not the bean.
        s = bean.i.s

        initChart()

        findViewById<TextView>(R.id.tv_result_nengli).text = bean.i.tkdp


        // setData expects at least five entries in bean.i.s. The five labels and their click
        // targets map to indexes 0 to 4.
        findViewById<TextView>(R.id.xiang0).text = bean.i.s[0].n
        findViewById<TextView>(R.id.xiang1).text = bean.i.s[1].n
        findViewById<TextView>(R.id.xiang2).text = bean.i.s[2].n
        findViewById<TextView>(R.id.xiang3).text = bean.i.s[3].n
        findViewById<TextView>(R.id.xiang4).text = bean.i.s[4].n

        // Each label opens EvaluationClassifyAcitivity with the k and n of its own dimension.
        findViewById<TextView>(R.id.xiang0).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[0].k, "n" to bean.i.s[0].n)
        }
        findViewById<TextView>(R.id.xiang1).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[1].k, "n" to bean.i.s[1].n)
        }
        findViewById<TextView>(R.id.xiang2).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[2].k, "n" to bean.i.s[2].n)
        }
        findViewById<TextView>(R.id.xiang3).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[3].k, "n" to bean.i.s[3].n)
        }
        findViewById<TextView>(R.id.xiang4).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[4].k, "n" to bean.i.s[4].n)
        }

        // Each step image is decoded with ImageUtil.readBitMap and set on its ExcetionImageView
        // after the text is in place.
        val resultFinishStep = ImageUtil.readBitMap(this@Activity_Evaluation_Result, R.mipmap.eva_finish_step)
        findViewById<ExcetionImageView>(R.id.iv_result_step).setImageBitmap(resultFinishStep)

        val resultFinishYuedutixing = ImageUtil.readBitMap(this@Activity_Evaluation_Result, R.mipmap.eva_finish_yuedutixing)
        findViewById<ExcetionImageView>(R.id.iv_result_yuedutixing).setImageBitmap(resultFinishYuedutixing)

        val resultFinishDuwan = ImageUtil.readBitMap(this@Activity_Evaluation_Result, R.mipmap.eva_finish_duwan)
        findViewById<ExcetionImageView>(R.id.iv_result_duwan).setImageBitmap(resultFinishDuwan)

        val resultMeitian = ImageUtil.readBitMap(this@Activity_Evaluation_Result, R.mipmap.result_meitian)
        findViewById<ExcetionImageView>(R.id.iv_result_meitian).setImageBitmap(resultMeitian)

        val resultFinishLaibu = ImageUtil.readBitMap(this@Activity_Evaluation_Result, R.mipmap.eva_finish_laibu)
        findViewById<ExcetionImageView>(R.id.iv_result_laibu).setImageBitmap(resultFinishLaibu)

        // Removes the loading bar shown in onCreate, now that the results and chart are filled in.
        LoadingBar.cancel(findViewById<LinearLayout>(R.id.ll_all))
    }

    /**
     * Sizes and styles the radar chart, builds one filled data set from s, and scales the value
     * axis to the highest score.
     */
    fun initChart() {
        val layoutParams = findViewById<RadarChart>(R.id.radarchart_result_1).layoutParams
        // Width and height are both 9/12 of the screen width, which keeps the chart square. On a
        // 1080 px screen both become 810 px.
        layoutParams.width = ScreenUtil.getScreenWidth(applicationContext) * 9 / 12
        val layoutParams1 = findViewById<RadarChart>(R.id.radarchart_result_1).layoutParams
        layoutParams1.height = ScreenUtil.getScreenWidth(applicationContext) * 9 / 12

        findViewById<RadarChart>(R.id.radarchart_result_1).setBackgroundColor(Color.TRANSPARENT)
        findViewById<RadarChart>(R.id.radarchart_result_1).description.isEnabled = false
        findViewById<RadarChart>(R.id.radarchart_result_1).webLineWidth = 2f
        findViewById<RadarChart>(R.id.radarchart_result_1).webColor = Color.parseColor("#FFDE00")
        findViewById<RadarChart>(R.id.radarchart_result_1).webLineWidthInner = 2f
        findViewById<RadarChart>(R.id.radarchart_result_1).webColorInner = Color.parseColor("#FFDE00")
        findViewById<RadarChart>(R.id.radarchart_result_1).webAlpha = 200
        findViewById<RadarChart>(R.id.radarchart_result_1).setRotationEnabled(false)

        // Collects the dimension names in the same order as the entries, so axis label i matches
        // entry i.
        val namelist = ArrayList<String>()
        namelist.clear()
        val cnt = s.size //维度数量
        val entries1 = ArrayList<RadarEntry>()
        var x = 0f
        // Each v is a numeric string that toFloat and Integer.valueOf must both accept. x ends as
        // the largest score, for example 8 for scores 3, 8 and 5.
        for (i in 0 until cnt) {
            val f = s[i].v.toFloat()
            entries1.add(RadarEntry(f))
            if (x < Integer.valueOf(s[i].v)) {
                x = s[i].v.toFloat()
            }
            namelist.add(s[i].n)
        }
        // Captured as an array for the axis label formatter below.
        val arr = namelist.toTypedArray()
        var set1 = RadarDataSet(entries1, "")
        set1.color = Color.parseColor("#ffdf5a")
        set1.fillColor = Color.parseColor("#ffdf5a")
        set1.setDrawFilled(true) //图表以下区域填充颜色
        set1.fillAlpha = 200 //透明度
        // Zero line width leaves only the filled area visible.
        set1.lineWidth = 0f
        set1.isDrawHighlightCircleEnabled = true
        set1.setDrawHighlightIndicators(false)

        val sets = ArrayList<IRadarDataSet>()
        sets.add(set1)

        val data = RadarData(sets)
        data.setDrawValues(false)
        data.setValueTextSize(12f)
        data.setValueTextColor(Color.BLACK)
        // Would show each value as a truncated whole number, for example 7.8 as "7".
        data.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
                return value.toInt().toString()
            }
        })

        val xAxis = findViewById<RadarChart>(R.id.radarchart_result_1).xAxis
        xAxis.textSize = 10f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.valueFormatter = object : IAxisValueFormatter {

            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // The modulo wraps the label index. With five names, value 6 shows arr[1].
                return arr[value.toInt() % arr.size]
            }
        }
        xAxis.textColor = Color.BLACK

        val yAxis = findViewById<RadarChart>(R.id.radarchart_result_1).yAxis
        yAxis.setLabelCount(3, false)
        yAxis.textSize = 12f
        yAxis.axisMinimum = 0f
        // One unit of headroom above the top score keeps the highest point off the outer web. A
        // top score of 8 gives an axis from 0 to 9.
        yAxis.axisMaximum = 1 + x //根据最大值设定maximum
        yAxis.setDrawLabels(false)

        findViewById<RadarChart>(R.id.radarchart_result_1).legend.isEnabled = false

        // invalidate forces a redraw with the new data.
        findViewById<RadarChart>(R.id.radarchart_result_1).data = data
        findViewById<RadarChart>(R.id.radarchart_result_1).invalidate()
    }

    /**
     * Logs in with the saved user and password, using the stored country code (default 86). On
     * success it saves the response JSON under LOGIN_DATA and fills the name-based texts.
     */
    fun login(p: String, m: String) {
        val code = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int
        ApiLogin.login(p, m, code)
                .subscribe({
                    if (it.m != 100) {
                        loginError()
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(it))
                        mLoginbean = it
                        findViewById<TextView>(R.id.eva_result_name).text = mLoginbean.i.n + "的测试报告"
                        findViewById<TextView>(R.id.tv_result_dyfx).text = mLoginbean.i.n + "的多元分析图"

                        val gjipspan = SpannableStringBuilder("缩进根据I PICK科学选书原则，结合" + mLoginbean.i.n + "目前的阅读能力和实际年龄，匹配最适合的专属书单，我们推荐其在这个能力阶段下阅读的书目：")
                        // Makes the two leading placeholder characters transparent so they act as
                        // a first-line indent. Each paragraph below uses the same 0-to-2 span.
                        gjipspan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //缩进
                        findViewById<TextView>(R.id.tv_result_gjip).text = gjipspan

                        val jyjzspan = SpannableStringBuilder("缩进建议家长可以根据星河童书划分的5个阅读等级，对宝宝进行分级阅读，从入门到提高。星河童书书单按照6个年龄区间，8大智能分类，6个主题模块进行分布，不同阅读等级可以匹配最适合宝宝当前能力的绘本学习计划，一年后，孩子的阅读力可以提升一个台阶！")
                        jyjzspan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //缩进
                        findViewById<TextView>(R.id.tv_result_jyjz).text = jyjzspan

                        val gjcpspan = SpannableStringBuilder("缩进根据测评结果中" + mLoginbean.i.n + "目前的阅读情况，建议您每天保证10分钟的亲子共读，放掉手里的一切，全身心和孩子读一本绘本。")
                        gjcpspan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //缩进
                        findViewById<TextView>(R.id.tv_result_gjcp).text = gjcpspan

                        val hhzqspan = SpannableStringBuilder("缩进和孩子亲子共读前，先用2-3分钟进行预习，如果您不了解具体方法，可以根据星河童书阅读专家指导进行共读，读完绘本之后，还可以根据导读提示，进行绘本延伸游戏活动。")
                        hhzqspan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //缩进
                        findViewById<TextView>(R.id.tv_result_hhzq).text = hhzqspan
                    }
                }, {
                    loginError()
                    toast("网络异常")
                })
    }

    /**
     * Opens LoginActivity prefilled from the stored account, with restart and isLast set. It reads
     * account[1], so the stored value must still contain the separator.
     */
    fun loginError() {
        val o = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
        val account: List<String> = o.split("%%")
        startActivity<LoginActivity>("username" to account[0], "password" to account[1], "restart" to true, "isLast" to true)
    }

    /**
     * Called from onCreate, and again from the VIP button while mcInfoBean is not set.
     */
    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext)
                .subscribe({
                    // Failures show a reminder, and network errors show a notice. In both cases
                    // mcInfoBean stays unset.
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        mcInfoBean = it
                        // price[3] is shown as the yearly price and divided by 365 for the daily
                        // figure. For p = "365", the text is "每天1.0块钱".
                        findViewById<TextView>(R.id.ontovip_above).text = mcInfoBean.i.price[3].p + "元/年"
                        findViewById<TextView>(R.id.ontovip_mid).text = "每天" + doubleToString(mcInfoBean.i.price[3].p.toDouble() / 365) + "块钱"

                        // tp must be non-null, because !! throws otherwise.
                        val tp = it.i.tp!!
                        val view = findViewById<ImageView>(R.id.iv_ty)
                        ImageUtil.loadImage(this, tp, view)
                    }
                }, {
                    toast("网络异常")
                })
    }


    /**
     * DecimalFormat rounds half-even by default. For 198 / 365 = 0.542…, the result is "0.5".
     */
    fun doubleToString(num: Double): String {//0.0：保留一位小数，不足位补0
        return DecimalFormat("0.0").format(num)
    }
}
