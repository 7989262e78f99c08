/*
 * Shows an evaluation report built from values passed in the launching Intent, and offers a way
 * into a paid membership. onCreate reads the extras, fills the score and the text paragraphs with
 * the child's name, draws a radar chart from the list s through initChart, and shows three
 * recommendations from the list b. At the same time it starts two background requests. getMcinfo
 * stores its result in mcInfoBean, which the membership button needs before it reacts. login signs
 * in again with stored credentials, and if that fails, loginError opens LoginActivity. The
 * membership button uses mcInfoBean fields to choose between PayActivity and VipInfoActivity.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.CardView
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiClick
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiReadPlan
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.answerEvalutationBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.pay.PayActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.ExcetionImageView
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
import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Activity_Evaluation_Finish : BaseActivity() {

    /**
     * Declared lateinit but not assigned anywhere in this class, so reading it would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : Adapter_Eva_Finish
    lateinit var p:String
    lateinit var b:ArrayList<answerEvalutationBean.IBean.BBean>
    lateinit var s:ArrayList<answerEvalutationBean.IBean.SBean>
    lateinit var c:String
    lateinit var e:String
    lateinit var n:String
    lateinit var rm:String
    lateinit var dp:String
    lateinit var name:String
    /**
     * Chooses which eva_finish_biao image is shown. Only 1 to 4 have a case, so the default 0 from
     * a missing extra keeps the layout's own image.
     */
    var selectNum = 0
    /**
     * Assigned only inside the getMcinfo success callback, so it stays uninitialized when that
     * request fails or returns a non-100 code.
     */
    lateinit var mcInfoBean: McInfoBean
    /**
     * Indexed with mcInfoBean.i.my - 1 in the membership listener, so that value must be 1 to 4
     * when it is non-zero.
     */
    val payTitle = arrayOf("1个月", "3个月", "6个月", "12个月")
    var chooseList = ArrayList<Boolean>()
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation_finish)
        AppUtil.setWindowStatusBar(this)
        find<TextView>(R.id.nav_title).text = "阅读力测评"
        // Called before the extras are read because the request is asynchronous; its result
        // arrives later on the subscriber's callback and fills mcInfoBean.
        getMcinfo()
        // The launching Intent must carry every extra read below, and the parcelable lists must
        // not be null.
        b = intent.extras.getParcelableArrayList("b")
        s = intent.extras.getParcelableArrayList("s")
        e = intent.getStringExtra("e")
        p = intent.getStringExtra("p")
        n = intent.getStringExtra("n")
        c = intent.getStringExtra("c")
        rm = intent.getStringExtra("rm")
        dp = intent.getStringExtra("dp")
        name = intent.getStringExtra("name")
        selectNum = intent.getIntExtra("selectNum",0)
        find<TextView>(R.id.eva_finish_name).text = name+"的测试报告"

        //登陆
        val accountStr = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
        // The stored account must have the form "user%%password"; an empty or separator-less value
        // splits into one element and the login is skipped.
        val account = accountStr.split("%%")
        if (account.size > 1) {
            login(account[0], account[1])
        }

        // The first two cards take a third of the screen width each, and the third takes a third
        // plus 20dp. On a 1080px screen at density 3, that is 360, 360 and 420px.
        find<CardView>(R.id.card1).layoutParams.width = ScreenUtil.getScreenWidth(this) / 3
        find<CardView>(R.id.card2).layoutParams.width = ScreenUtil.getScreenWidth(this) / 3
        find<CardView>(R.id.card3).layoutParams.width = ScreenUtil.getScreenWidth(this) / 3 + DensityUtil.dp2px(this,20f)

        find<TextView>(R.id.tv_to_vip_1).setOnClickListener {
            if (!::mcInfoBean.isInitialized) return@setOnClickListener
            // The flag is set to true first. It is cleared again only on the non-member path
            // below, so it stays true when VipInfoActivity is opened.
            SPUtil.put(this,Constant.EVALUATION_TO_VIP, true)
            // The tracking call is fire-and-forget. Its result only shows a reminder for a non-100
            // code or a toast on a network error.
            ApiClick.maidian(6,1,applicationContext)
                .subscribe({
                    if (it.m != 100){
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }
                }){
                    toast("网络异常")
                }
            finish()
            // mcInfoBean is only assigned when the getMcinfo response arrives, so a tap before
            // then is ignored by the check at the top of this listener.
            if (mcInfoBean.i.mc != 1){
                SPUtil.put(applicationContext,Constant.EVALUATION_TO_VIP, false)
                // my = 0 opens nothing. Otherwise it picks the matching price and label by index.
                // For example, my = 2 sends price[1].p and "3个月".
                if (mcInfoBean.i.my != 0) {
                    startActivity<PayActivity>(
                        "type" to 1,
                        "price" to mcInfoBean.i.price[mcInfoBean.i.my - 1].p,
                        "name" to payTitle[mcInfoBean.i.my - 1],
                        "payCode" to 4
                    )
                }
            }else{
                startActivity<VipInfoActivity>()
            }
        }

        find<TextView>(R.id.tv_shaohou).setOnClickListener {
            alert("确定不加入么？","") {
                positiveButton("再想想") {}
                negativeButton("残忍拒绝") {
                    // Only the destructive button acts, by passing HomeActivity to
                    // ActivityManager.saveActivityExceptOne. The other button just closes the
                    // dialog.
                    ActivityManager.saveActivityExceptOne(HomeActivity::class.java)
                }
            }.show()
        }

        // The span covers only the trailing "分". For n = "85" the range is 2 to 3, so the digits
        // keep full size and the unit is drawn at 40%.
        var powerScore = SpannableString(n+"分")
        powerScore.setSpan(RelativeSizeSpan(0.4f), n.length, n.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        find<TextView>(R.id.eva_finish_num).text = powerScore
        find<TextView>(R.id.tv_finish_bang).text = e
        find<TextView>(R.id.tv_finish_cg).text = p
        find<TextView>(R.id.tv_eva_long1).text = dp
        initChart()
        find<TextView>(R.id.tv_eva_dyfx).text = name+"的多元分析图"

        // 以下段落开头的两个字用透明色显示，充当首行缩进
        var duoyuanfenxiSpan = SpannableStringBuilder("缩进"+name+"在保持优势能力的同时，一定要注意多元智能的均衡发展。" +
                "依据上面的多元化智能对比图可以看出，长期保持科学系统阅读的小朋友，各项智能均呈现非常明显的优势，您如果" +
                "为"+name+"打造科学的阅读计划，"+name+"可以很快实现各项能力的飞跃式变化。");
        // 0x000000 as an ARGB int has alpha 0, which is what hides the text. The range 0 to 2
        // covers exactly the two placeholder characters "缩进" at the start of each paragraph.
        duoyuanfenxiSpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        find<TextView>(R.id.tv_eva_bcys).text = duoyuanfenxiSpan

        val ywydSpan = SpannableStringBuilder("缩进因为以读图为主的绘本，符合儿童的心理特点，长期阅读能潜移默化的提升孩子能力，借以绘本阅读唤醒或强化某种或多种智能的做法，是促进孩子多元智能均衡发展的有效途径。");
        ywydSpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        find<TextView>(R.id.tv_eva_ywyd).text = ywydSpan



        find<TextView>(R.id.tv_eva_mzyd).text = rm

        val wmdySpan = SpannableStringBuilder("缩进我们的阅读专家提出，孩子升入幼儿园的三年内，最理想的阅读量要达到1000本。根据统计，在小书虫近10万的家庭中，约有69%的孩子可以达到这个标准，并在园内调查中发现，这些孩子在语言能力、逻辑思维能力、审美能力和创造力等其他领域的表现也十分突出。");
        wmdySpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        find<TextView>(R.id.tv_eva_wmdy).text = wmdySpan

        val tsmgSpan = SpannableStringBuilder("缩进同时，美国权威教育组织 Renaissance Learning也在多年阅读研究中发现，一个孩子的成绩不佳，如果能注重提升阅读理解力，在理解力测试中达到75%水平，成绩就能提升6个百分点；高于85%时，成绩可以提升16个百分点。");
        tsmgSpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        find<TextView>(R.id.tv_eva_tsmg).text = tsmgSpan
        val gjipSpan = SpannableStringBuilder("缩进根据I PICK科学选书原则，结合"+name+"目前的阅读能力和实际年龄，匹配最适合的专属书单，我们推荐其在这个能力阶段下阅读的书目：");
        gjipSpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        find<TextView>(R.id.tv_eva_gjip).text = gjipSpan

        val jyjzSpan = SpannableStringBuilder("缩进建议家长可以根据小书虫划分的5个阅读等级，对宝宝进行分级阅读，从入门到提高。小书虫书单按照6个年龄区间，8大智能分类，6个主题模块进行分布，不同阅读等级可以匹配最适合宝宝当前能力的绘本学习计划，一年后，孩子的阅读力可以提升一个台阶！");
        jyjzSpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        find<TextView>(R.id.tv_eva_jyjz).text = jyjzSpan

        val gjcpSpan = SpannableStringBuilder("缩进根据测评结果中"+name+"目前的阅读情况，建议您每天保证10分钟的亲子共读，放掉手里的一切，全身心和孩子读一本绘本。");
        gjcpSpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        find<TextView>(R.id.tv_eva_gjcp).text = gjcpSpan
        val hhzqSpan = SpannableStringBuilder("缩进"+name+"和孩子亲子共读前，先用2-3分钟进行预习，如果您不了解具体方法，可以根据小书虫阅读专家指导进行共读，读完绘本之后，还可以根据导读提示，进行绘本延伸游戏活动。");
        hhzqSpan.setSpan(ForegroundColorSpan(0x000000), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        find<TextView>(R.id.tv_eva_hhzq).text = hhzqSpan

        // Each value loads a different mipmap into the same ImageView, and any value outside 1 to
        // 4 falls through with no change.
        when(selectNum){
            1->find<ImageView>(R.id.iv_select).setImageResource(R.mipmap.eva_finish_biao1)
            2->find<ImageView>(R.id.iv_select).setImageResource(R.mipmap.eva_finish_biao2)
            3->find<ImageView>(R.id.iv_select).setImageResource(R.mipmap.eva_finish_biao3)
            4->find<ImageView>(R.id.iv_select).setImageResource(R.mipmap.eva_finish_biao4)
        }

        // Each of these images is decoded to a Bitmap through ImageUtil.readBitMap and then set on
        // an ExcetionImageView, not assigned by resource id.
        var eva_finish_step = ImageUtil.readBitMap(this,R.mipmap.eva_finish_step)
        find<ExcetionImageView>(R.id.iv_finish_step).setImageBitmap(eva_finish_step)
        var eva_finish_yuedutixing = ImageUtil.readBitMap(this,R.mipmap.eva_finish_yuedutixing)
        find<ExcetionImageView>(R.id.iv_finish_yuedutixing).setImageBitmap(eva_finish_yuedutixing)
        var result_finish_duwan = ImageUtil.readBitMap(this,R.mipmap.eva_finish_duwan)
        find<ExcetionImageView>(R.id.iv_finish_duwan).setImageBitmap(result_finish_duwan)
        var result_meitian = ImageUtil.readBitMap(this,R.mipmap.result_meitian)
        find<ExcetionImageView>(R.id.iv_finish_meitian).setImageBitmap(result_meitian)
        var result_finish_laibu = ImageUtil.readBitMap(this,R.mipmap.eva_finish_laibu)
        find<ExcetionImageView>(R.id.iv_finish_laibu).setImageBitmap(result_finish_laibu)

        // b must hold at least three entries or these lookups throw IndexOutOfBoundsException.
        // Entries past index 2 are not shown.
        var i0 = b[0].pic
        ImageUtil.loadImage(this,i0,find<ImageView>(R.id.iv_tui1))
        var i1 = b[1].pic
        ImageUtil.loadImage(this,i1,find<ImageView>(R.id.iv_tui2))
        var i2 = b[2].pic
        ImageUtil.loadImage(this,i2,find<ImageView>(R.id.iv_tui3))
        find<TextView>(R.id.tv_tui1).text = b[0].nm
        find<TextView>(R.id.tv_tui2).text = b[1].nm
        find<TextView>(R.id.tv_tui3).text = b[2].nm
    }
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Builds one radar entry and one axis label per element of s, in list order. It scales the
     * value axis from the largest value and then binds the data to the chart. It must run after s
     * has been read from the Intent in onCreate.
     */
    fun initChart() {
        // The chart is kept square, with each side three quarters of the screen width. For
        // example, 810px on a 1080px screen.
        find<RadarChart>(R.id.radarchart_eva_1).layoutParams.width = ScreenUtil.getScreenWidth(applicationContext) * 9/12
        find<RadarChart>(R.id.radarchart_eva_1).layoutParams.height = ScreenUtil.getScreenWidth(applicationContext) * 9/12
        find<RadarChart>(R.id.radarchart_eva_1).setBackgroundColor(Color.TRANSPARENT)
        find<RadarChart>(R.id.radarchart_eva_1).description.isEnabled = false//去掉右下角标签
        find<RadarChart>(R.id.radarchart_eva_1).webLineWidth = 2f//蜘蛛网线线条的宽度
        find<RadarChart>(R.id.radarchart_eva_1).webColor = Color.parseColor ( "#FFDE00" )//蜘蛛网线颜色
        find<RadarChart>(R.id.radarchart_eva_1).webLineWidthInner = 2f//蜘蛛网内部线的宽度
        find<RadarChart>(R.id.radarchart_eva_1).webColorInner = Color.parseColor ( "#FFDE00" )//蜘蛛网内部线的颜色

        find<RadarChart>(R.id.radarchart_eva_1).webAlpha = 200//设置内部和外部线不透明度
        find<RadarChart>(R.id.radarchart_eva_1).isRotationEnabled = false//是否可以通过手动旋转

        var namelist = ArrayList<String>()
        namelist.clear()
        var cnt = s.size

        var yMax = 0f
        var yvals1 = ArrayList<RadarEntry>()


        // Each element becomes one spoke: its v gives the radius and its n gives the label at the
        // same index. yMax keeps the largest v for the axis range below.
        for (j in 0 until cnt){
            var multi = s[j].v
            // Dividing by 1f produces a Float from the value, which is then stored in the
            // RadarEntry.
            var v1 = multi/1f
            val yValue = v1.toFloat()
            yvals1.add(RadarEntry(yValue))
            if(yMax<s[j].v){
                yMax = s[j].v.toFloat()
            }
            namelist.add(s[j].n)
        }
        var xLabel = namelist.toTypedArray()
        var set1 = RadarDataSet(yvals1,"")
        set1.color = Color.parseColor("#ffdf5a")//雷达图线的颜色
        set1.fillColor = Color.parseColor("#ffdf5a")//填充颜色
        set1.setDrawFilled(true)//设置雷达图是否填充颜色
        set1.fillAlpha = 200//雷达图填充颜色不透明度
        set1.lineWidth = 0f//雷达图线的宽度
        set1.isDrawHighlightCircleEnabled = true//设置雷达图高亮时辅助圆是否可用
        set1.setDrawHighlightIndicators(false)

        var sets = ArrayList<IRadarDataSet>()
        sets.add(set1)

        var data = RadarData(sets)
        data.setDrawValues(false)
        data.setValueTextSize(12f)
        data.setValueTextColor(Color.BLACK)
        // Turns each value into its integer part, so 4.7 would be shown as "4".
        var formatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
                return value.toInt().toString()
            }
        }
        data.setValueFormatter(formatter)

        var xAxis = find<RadarChart>(R.id.radarchart_eva_1).getXAxis()
        xAxis.textSize = 10f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f

        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // The chart asks for labels by spoke index. The modulo keeps any index inside
                // xLabel, so with 5 labels, index 6 maps to label 1.
                return xLabel[(value.toInt() % xLabel.size)]
            }

        }
        xAxis.textColor = Color.BLACK


        var yAxis = find<RadarChart>(R.id.radarchart_eva_1).getYAxis()
        // Three labels are requested without forcing the count.
        yAxis.setLabelCount(3,false)

        yAxis.textSize = 12f
        yAxis.axisMinimum = 0f
        // The extra unit keeps the largest spoke inside the outer web ring. For values 3, 5 and 4,
        // yMax is 5 and the axis runs from 0 to 6.
        yAxis.axisMaximum = yMax+1
        yAxis.setDrawLabels(false)

        find<RadarChart>(R.id.radarchart_eva_1).getLegend().setEnabled(false)
        // Data is set after all axis and dataset settings, and invalidate then redraws the chart
        // with them.
        find<RadarChart>(R.id.radarchart_eva_1).setData(data)
        find<RadarChart>(R.id.radarchart_eva_1).invalidate()
    }


    fun initRecycler() {
    }

    /**
     * The country code falls back to 86 when none is stored. On success the whole response is
     * saved as JSON under LOGIN_DATA. A non-100 code or a network error goes through loginError.
     */
    fun login(p:String, m:String) {
        var code = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86)as Int
        ApiLogin.login(p, m, code)
            .subscribe ({ loginBean ->
                if (loginBean.m != 100) {
                    // loginError runs before the reminder, so LoginActivity is started even when
                    // the message is about to be shown.
                    loginError()
                    ResCodeUtil.showRemind(loginBean.m, applicationContext)
                }else{
                    SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(loginBean))
                }
            }, {
                loginError()
                toast("网络异常")
            })
    }

    /**
     * Re-reads and splits the stored account, then hands both parts to LoginActivity. It needs at
     * least two parts, which holds here because onCreate calls login only when the split gives
     * more than one element.
     */
    fun loginError() {
        val data = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
        val account = data.split("%%")
        startActivity<LoginActivity>("username" to account[0],
            "password" to account[1],
            "restart" to true,
            "isLast" to true)
    }

    /**
     * Sends the given strings to ApiReadPlan.planAnOrders. Only a 100 response opens OrderActivity
     * with type 1 and closes this screen; other codes show a reminder.
     */
    fun planAnOrders(arr: Array<String>) {
        ApiReadPlan.planAnOrders(applicationContext, arr)
            .subscribe({bean ->
                if (bean.m != 100) {
                    ResCodeUtil.showRemind(bean.m, applicationContext)
                } else {
                    startActivity<OrderActivity>("type" to 1)
                    finish()
                }
            }, {
                toast("网络异常")
            })
    }
    /**
     * On a 100 response it stores the bean, which unlocks the membership button, and loads the
     * image from i.tp into iv_ty. Any other code, or a network error, leaves mcInfoBean unset.
     */
    fun getMcinfo(){
        ApiLogin.mcInfo(applicationContext)
            .subscribe ({mcinfo ->
                if (mcinfo.m != 100) {
                    ResCodeUtil.showRemind(mcinfo.m, applicationContext)
                } else {
                    mcInfoBean = mcinfo

                    // The non-null assertion throws if the response has no tp, after mcInfoBean
                    // has already been assigned.
                    var tpurl = mcinfo.i.tp!!
                    ImageUtil.loadImage(this,tpurl,find<ImageView>(R.id.iv_ty))

                }
            }, {
                toast("网络异常")
            })
    }
}
