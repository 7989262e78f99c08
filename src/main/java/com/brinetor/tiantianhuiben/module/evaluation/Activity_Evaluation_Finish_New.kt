/*
 * Shows the result screen of a reading assessment and fills it from up to three independent server
 * requests. onCreate starts the member-info request, the result request and, when a saved account
 * exists, a login, and each response handler fills its own part of the screen. The result path
 * runs getAnswerResults, then setData, then initChart, passing the score items through the shared
 * field s. The login path writes the user's name into the headings and the advice paragraphs, or
 * sends the user to LoginActivity when the login fails. The VIP button depends on mcInfoBean, and
 * that field is filled only by a successful getMcinfo response.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAnswernew
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.bean.getEvaluationResultBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.youyue.StartYouyueActivity
import com.brinetor.tiantianhuiben.module.youyue.YouyueActivity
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
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.orhanobut.logger.Logger
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.text.DecimalFormat

class Activity_Evaluation_Finish_New : BaseActivity() {

    /**
     * Assigned only in the success branch of login, and only read inside that same branch, right
     * after the assignment.
     */
    lateinit var mLoginbean: LoginBean
    /**
     * Lateinit. It stays uninitialized when the member-info request fails or returns a code other
     * than 100, because getMcinfo assigns it only on a 100 response.
     */
    lateinit var mcInfoBean: McInfoBean
    val payTitle = arrayOf("1个月","3个月","6个月","12个月")
    /**
     * Score items from the result response. setData assigns this before it calls initChart, so
     * initChart must not run earlier, or reading the lateinit field throws.
     */
    lateinit var s:ArrayList<getEvaluationResultBean.IBean.SBean>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eva_result_toyouyue)
        AppUtil.setWindowStatusBar(this)

        findViewById<TextView>(R.id.nav_title).setText("阅读力测评")
        getMcinfo()
        // The loading bar covers the whole layout until the result request finishes.
        LoadingBar.make(findViewById<LinearLayout>(R.id.ll_all)).show()
        getAnswerResults()

        // With the default empty string, split returns a single empty element, so the size is 1
        // and no login is attempted.
        val account = SPUtil.get(applicationContext,Constant.AUTO_ACCOUNT,"") as String
        val strings = account.split("%%")
        // The stored account is expected as "<username>%%<password>"; the first part is sent as
        // the user and the second as the password, and a value without "%%" skips the login.
        if (strings.size > 1) {
            login(strings[0],strings[1])
        }

        // The switch config and the saved login data are read from preferences again on every tap.
        // A login that completes after onCreate therefore takes effect, because login writes
        // LOGIN_DATA.
        findViewById<TextView>(R.id.tv_to_vip_1).setOnClickListener {
            val switchBean = GsonUtil.json2Bean(SPUtil.get(this, Constant.SWITCH_ALL, "") as String, SwitchBean::class.java)
            val mLoginBean =  GsonUtil.json2Bean(SPUtil.get(this, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
            val reg = mLoginBean?.i?.reg
            // A null reg, for example when no saved login data parses, also counts as not equal to
            // "1" and opens the invite-binding screen.
            if (reg != "1") {
                startActivity<BindInviteActivity>()
                return@setOnClickListener
            }else{
                // This needs the stored switch JSON to parse (the !! throws otherwise) and to hold
                // at least eleven entries. A status of 0 only shows that entry's tips text.
                if (switchBean!!.l[10].status == 0 ){
                    toast(switchBean.l[10].tips)
                }else{
                    // This reads mcInfoBean, which getMcinfo() sets only after a 100 response. A
                    // tap before that does nothing.
                    if (!::mcInfoBean.isInitialized) {
                        return@setOnClickListener
                    }
                    // Only yzx values "0" and "1" lead anywhere. Any other value makes the tap do
                    // nothing.
                    if (mcInfoBean.i.yzx =="0"){
                        startActivity<StartYouyueActivity>()
                    }
                    if (mcInfoBean.i.yzx =="1"){
                        startActivity<YouyueActivity>()
                    }
                }
            }
        }
    }

    /**
     * The loading bar is cancelled here only on failure paths. On a 100 response, setData cancels
     * it after it has filled the views.
     */
    fun getAnswerResults() {
        ApiAnswernew.getAnswerResults(applicationContext).subscribe ({bean->
            if (bean.m != 100) {
                LoadingBar.cancel(findViewById<LinearLayout>(R.id.ll_all))
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                Logger.d(GsonUtil.bean2Json(bean))
                setData(bean)

            }
        }){
            LoadingBar.cancel(findViewById<LinearLayout>(R.id.ll_all))
            toast("网络异常")
        }
    }

    /**
     * The score gets a unit character appended, and the span shrinks only that character to 40%.
     * For n = "85", the text is "85分" and the span covers index 2 to 3.
     */
    fun setData(bean: getEvaluationResultBean) {


        //分数
        val numP = SpannableString(bean.i.n + "分")
        //相对大小
        val sizeSpan = RelativeSizeSpan(0.4f)
        //单位“分”按相对大小缩小
        numP.setSpan(sizeSpan, bean.i.n.length, bean.i.n.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.eva_result_num).text= numP
        findViewById<TextView>(R.id.tv_result_bang).text = bean.i.e
        findViewById<TextView>(R.id.tv_result_cg).text = bean.i.p
        findViewById<TextView>(R.id.tv_result_long1).text = bean.i.dp
        // Stored before initChart, because initChart reads the items from this field and does not
        // take them as a parameter.
        s = bean.i.s
        initChart()
        findViewById<TextView>(R.id.tv_result_nengli).text = bean.i.tkdp

        //显示雷达图的文字
        findViewById<TextView>(R.id.xiang0).text = bean.i.s[0].n
        // The five label views are bound to indices 0 to 4. Fewer than five items throws an
        // IndexOutOfBoundsException, and items past the fifth get no label here, although
        // initChart plots every item.
        findViewById<TextView>(R.id.xiang1).text = bean.i.s[1].n
        findViewById<TextView>(R.id.xiang2).text = bean.i.s[2].n
        findViewById<TextView>(R.id.xiang3).text = bean.i.s[3].n
        findViewById<TextView>(R.id.xiang4).text = bean.i.s[4].n
        // Each label opens the category screen with the matching item's k and n as extras under
        // the keys "k" and "n".
        findViewById<TextView>(R.id.xiang0).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[0].k,"n" to bean.i.s[0].n)
        }
        findViewById<TextView>(R.id.xiang1).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[1].k,"n" to bean.i.s[1].n)
        }
        findViewById<TextView>(R.id.xiang2).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[2].k,"n" to bean.i.s[2].n)
        }
        findViewById<TextView>(R.id.xiang3).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[3].k,"n" to bean.i.s[3].n)
        }
        findViewById<TextView>(R.id.xiang4).setOnClickListener {
            startActivity<EvaluationClassifyAcitivity>("k" to bean.i.s[4].k,"n" to bean.i.s[4].n)
        }

        // These images are fixed resources and do not depend on the response. They are decoded
        // here through ImageUtil.readBitMap and set as bitmaps.
        val stepBM = ImageUtil.readBitMap(this, R.mipmap.eva_finish_step)
        findViewById<ExcetionImageView>(R.id.iv_result_step).setImageBitmap(stepBM)
        val yuedutixingBM = ImageUtil.readBitMap(this, R.mipmap.eva_finish_yuedutixing)
        findViewById<ExcetionImageView>(R.id.iv_result_yuedutixing).setImageBitmap(yuedutixingBM)
        val duwanBM = ImageUtil.readBitMap(this, R.mipmap.eva_finish_duwan)
        findViewById<ExcetionImageView>(R.id.iv_result_duwan).setImageBitmap(duwanBM)

        val mm = ImageUtil.readBitMap(this, R.mipmap.result_meitian)
        findViewById<ExcetionImageView>(R.id.iv_result_meitian).setImageBitmap(mm)
        val laibuBM = ImageUtil.readBitMap(this, R.mipmap.eva_finish_laibu)
        findViewById<ExcetionImageView>(R.id.iv_result_laibu).setImageBitmap(laibuBM)

        // Cancelled last, so the overlay stays until every view above has been filled.
        LoadingBar.cancel(findViewById<LinearLayout>(R.id.ll_all))

    }

    /**
     * Both layout dimensions are set to 9/12 of the screen width, so the chart is square. For
     * example, a 1080-pixel-wide screen gives 810 × 810.
     */
    fun initChart() {
        val para = findViewById<RadarChart>(R.id.radarchart_result_1).getLayoutParams()
        para.width = ScreenUtil.getScreenWidth(applicationContext)*9/12
        val para1 = findViewById<RadarChart>(R.id.radarchart_result_1).getLayoutParams()
        para1.height = ScreenUtil.getScreenWidth(applicationContext)*9/12



        findViewById<RadarChart>(R.id.radarchart_result_1).setBackgroundColor(0)//设置背景颜色
        findViewById<RadarChart>(R.id.radarchart_result_1).getDescription().setEnabled(false)

        findViewById<RadarChart>(R.id.radarchart_result_1).setWebLineWidth(2f)//设置网格线宽度
        findViewById<RadarChart>(R.id.radarchart_result_1).setWebColor(Color.parseColor("#FFDE00"))//设置蜘蛛网颜色
        findViewById<RadarChart>(R.id.radarchart_result_1).setWebLineWidthInner(2f)//设置网格线的宽度
        findViewById<RadarChart>(R.id.radarchart_result_1).setWebColorInner(Color.parseColor("#FFDE00"))//设置内部网格线的颜色
        findViewById<RadarChart>(R.id.radarchart_result_1).setWebAlpha(200)//设置网格的透明度
        findViewById<RadarChart>(R.id.radarchart_result_1).setRotationEnabled(false)//设置是否可以拖动旋转

        //轴数据
        val namelist = ArrayList<String>()
        namelist.clear()
        var max = 0f
        val entries1 = ArrayList<RadarEntry>()
        // A single pass builds one radar entry and one axis name per item and tracks the largest
        // value. Because max starts at 0, it stays 0 when every value is 0 or below.
        for ( i in 0..(s.size - 1)){
            entries1.add(RadarEntry(s[i].v.toFloat()))

            if (max < s.get(i).v){
                max = s[i].v.toFloat()
            }
            namelist.add(s[i].n)
        }
        // The axis formatter below looks labels up in this array by entry index, so the order
        // matches the entries.
        val name = namelist.toTypedArray()
        val set1 = RadarDataSet(entries1, "")
        set1.color = Color.parseColor("#ffdf5a")//设置数据表颜色
        set1.fillColor = Color.parseColor("#ffdf5a")//设置填充颜色
        set1.setDrawFilled(true)//设置是否填充
        set1.fillAlpha = 200//设置填充透明度
        set1.lineWidth = 0f//设置线条宽度
        set1.setDrawHighlightCircleEnabled(true)//设置是否高亮
        set1.setDrawHighlightIndicators(false)//设置不高亮
        val sets = ArrayList<RadarDataSet>()
        sets.add(set1)

        val data = RadarData(sets)
        data.setDrawValues(false)//设置是否显示数值
        data.setValueTextSize(12f)//设置数值字体大小
        data.setValueTextColor(Color.BLACK)//设置数值字体颜色
        data.setValueFormatter(IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
            value.toInt().toString()//数值格式化
        })

        val xAxis = findViewById<RadarChart>(R.id.radarchart_result_1).getXAxis()//获取x轴

        xAxis.textSize = 10f//设置字体大小
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // The axis value is the vertex index. The modulo keeps the lookup inside the array
                // when the chart asks for an index at or past the item count.
                return name[value.toInt() % name.size]
            }
        }//设置x轴文字方式
        xAxis.textColor = Color.BLACK

        // The y-axis labels are hidden, so the axis only sets the scale. The top is one above the
        // largest score: values 3, 5, 2, 4 and 1 give a maximum of 6, so the highest score never
        // reaches the outer web.
        val yAxis = findViewById<RadarChart>(R.id.radarchart_result_1).getYAxis()//获取y轴
        yAxis.setLabelCount(3, false)//设置数值数量
        yAxis.textSize = 12f//设置字体大小
        yAxis.axisMinimum = 0f//设置y轴最小值
        yAxis.axisMaximum = max + 1//设置y轴最大值
        yAxis.setDrawLabels(false)//设置是否显示标签

        val l = findViewById<RadarChart>(R.id.radarchart_result_1).getLegend()//获取图例
        l.setEnabled(false)
        findViewById<RadarChart>(R.id.radarchart_result_1).setData(data)//设置数据
        findViewById<RadarChart>(R.id.radarchart_result_1).invalidate()//刷新
    }



    fun login(p: String, m: String) {
        // The country code defaults to 86 when none is stored, and it is sent with the username
        // and password.
        val code: Int = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int
        ApiLogin.login(p, m,code).subscribe({
            it.run {
                // On a code other than 100, the redirect to the login screen starts before the
                // remind message for that code is shown.
                if (it.m != 100) {
                    loginError()
                    ResCodeUtil.showRemind(it.m, applicationContext)
                } else {



                    // The whole response is saved as JSON under LOGIN_DATA, which is the same key
                    // the VIP button parses on each tap.
                    SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(this))
                    mLoginbean = it
                    // Both headings use the name from the login response, so they stay at their
                    // layout text when no login happens or the login fails.
                    findViewById<TextView>(R.id.eva_result_name).setText(mLoginbean.i.n+"的测试报告")
                    findViewById<TextView>(R.id.tv_result_dyfx).setText(mLoginbean.i.n+"的多元分析图")



                    // Each advice paragraph starts with two placeholder characters that are
                    // coloured transparent. They keep their width but cannot be seen, so the text
                    // looks indented by two characters. Changing that prefix length requires
                    // changing the span end of 2 to match.
                    val gjipspan = SpannableStringBuilder("缩进根据I PICK科学选书原则，结合${mLoginbean.i.n}目前的阅读能力和实际年龄，匹配最适合的专属书单，我们推荐其在这个能力阶段下阅读的书目：" )
                    val foregroundColorSpan = ForegroundColorSpan(Color.TRANSPARENT)

                    gjipspan.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tv_result_gjip).setText(gjipspan)

                    // This paragraph has no name in it, yet it is set only after a successful
                    // login, together with the others.
                    val jyjzspan = SpannableStringBuilder("缩进建议家长可以根据彩虹树划分的5个阅读等级，对宝宝进行分级阅读，从入门到提高。彩虹树书单按照6个年龄区间，8大智能分类，6个主题模块进行分布，不同阅读等级可以匹配最适合宝宝当前能力的绘本学习计划，一年后，孩子的阅读力可以提升一个台阶！" )
                    jyjzspan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tv_result_jyjz).setText(jyjzspan)

                    val gjcpspan = SpannableStringBuilder("缩进根据测评结果中${mLoginbean.i.n}目前的阅读情况，建议您每天保证10分钟的亲子共读，放掉手里的一切，全身心和孩子读一本绘本。" )
                    gjcpspan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tv_result_gjcp).setText(gjcpspan)


                    val hhzqspan = SpannableStringBuilder("缩进和孩子亲子共读前，先用2-3分钟进行预习，如果您不了解具体方法，可以根据彩虹树阅读专家指导进行共读，读完绘本之后，还可以根据导读提示，进行绘本延伸游戏活动。" )
                    hhzqspan.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tv_result_hhzq).setText(hhzqspan)

                }
            }


        }, {
            loginError()
            toast("网络异常")


        })
    }



    /**
     * This re-reads and splits the saved account instead of taking parameters. It is only called
     * from login, which runs only when the split produced at least two parts, so index 1 exists on
     * that path.
     */
    fun loginError() {


        val account = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
        val strings = account.split("%%")
        // The LoginActivity extras restart and isLast are both set to true, and the stored
        // username and password are passed under the keys username and password.
        startActivity<LoginActivity>("username" to strings[0], "password" to strings[1],"restart" to true,"isLast" to true)


    }
    /**
     * The error handler is empty. A network failure here shows nothing and leaves mcInfoBean
     * uninitialized, so the VIP button's guard then ignores taps.
     */
    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe({
            it.run {
                    if (m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        //显示图片
                        this@Activity_Evaluation_Finish_New.mcInfoBean = this
                        // The !! throws if the response has no tp, which happens after mcInfoBean
                        // has already been assigned.
                        val tps = i.tp!!
                        ImageUtil.loadImage(this@Activity_Evaluation_Finish_New, tps, this@Activity_Evaluation_Finish_New.findViewById<ImageView>(R.id.iv_ty))

                    }
            }

        },{

        })
    }



    /**
     * The "0.0" pattern always gives exactly one decimal place, using DecimalFormat's default
     * half-even rounding. For example, 3.14 gives "3.1" and 2.0 gives "2.0".
     */
    fun doubleToString(num: Double): String {
        //保留一位小数，不足位补0

        return DecimalFormat("0.0").format(num)
    }
}
