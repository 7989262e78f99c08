/*
 * Shows a child's growth record screen: profile, weekly and total reading ranks with progress
 * bars, a radar chart of scores and three achievements. The record is fetched through
 * ApiGrowthRecord each time the screen resumes. onCreate sizes and styles the views, restores the
 * saved login data and requests ApiLogin.mcInfo. That response, kept in mcInfoBean together with
 * the login's reg field, decides whether the top-right button shows and which screen its click
 * opens. Both requests deliver results through subscribe callbacks: a response code other than 100
 * goes to ResCodeUtil.showRemind, and a failure shows a network-error toast.
 */
package com.brinetor.tiantianhuiben.module.home

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiGrowthRecord
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.evaluation.ActivityEngEvaluationFinish
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Evaluation_Finish_New
import com.brinetor.tiantianhuiben.module.readplan.MetalActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import java.math.BigDecimal
import java.math.RoundingMode
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.activity_growrecord.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Screen that combines the growth-record request with the mcInfo flags, which gate the top-right
 * button.
 */
class GrowRecordActivity : BaseActivity() {

    var mid : String ? = null
    /**
     * Parsed in onCreate from the JSON stored in SharedPreferences under Constant.LOGIN_DATA;
     * getMcinfo reads its i.reg inside the success callback, so it must be assigned before that
     * callback runs.
     */
    lateinit var mLoginBean: LoginBean
    /**
     * Stays null until getMcinfo succeeds; until then the top-right click finds no lang and does
     * nothing.
     */
    var mcInfoBean : McInfoBean? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_growrecord)
        AppUtil.setWindowStatusBar(this)

        nav_title.text = "成长记录"
        rl_nav_left.setOnClickListener {
            finish()
        }
        nav_return.visibility = View.VISIBLE

        // The request is started before mLoginBean is assigned on the next lines; only its result
        // callback reads mLoginBean.
        getMcinfo()

        var mData = SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String
        mLoginBean = GsonUtil.json2Bean(mData, LoginBean::class.java)


        nav_bedtime.visibility = View.VISIBLE
        nav_bedtime.setImageResource(R.mipmap.grow_result)
        // The click re-checks the flags: when nccp and ncp are both "2" the button is hidden
        // instead of opening anything.
        rl_nav_right.setOnClickListener {
            if(!(mcInfoBean?.i?.nccp!=null&&mcInfoBean?.i?.nccp=="2"&&mcInfoBean?.i?.ncp!=null&&mcInfoBean?.i?.ncp=="2")) {
                rl_nav_right.visibility = View.VISIBLE
                // Only lang "1" and "0" are handled; any other value, including null, makes the
                // click do nothing.
                when(mcInfoBean?.i?.lang){
                    "1"->{
                        // With nccp "2" and ncp "1" only Activity_Evaluation_Finish_New opens;
                        // with nccp "1" and ncp "2" only ActivityEngEvaluationFinish opens.
                        if(mcInfoBean?.i?.nccp!=null&&mcInfoBean?.i?.nccp=="2"&&mcInfoBean?.i?.ncp=="1")
                        startActivity<Activity_Evaluation_Finish_New>()
                        if(mcInfoBean?.i?.nccp=="1"&&mcInfoBean?.i?.ncp=="2")
                        startActivity<ActivityEngEvaluationFinish>()
                        // When both flags are "1" the user picks between the two result screens in
                        // a dialog that is four fifths of the screen wide, and each choice
                        // dismisses it.
                        if(mcInfoBean?.i?.ncp=="1"&&mcInfoBean?.i?.nccp=="1"){
                            var  evaDialog = CommonDialog(this, R.layout.dialog_select_eva)
                            evaDialog.show()
                            evaDialog.setGravity(Gravity.CENTER)
                            evaDialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                            evaDialog.findViewById<View>(R.id.iv_eva_cn).setOnClickListener{
                                startActivity<Activity_Evaluation_Finish_New>()
                                evaDialog.dismiss()
                            }
                            evaDialog.findViewById<View>(R.id.iv_eva_eng).setOnClickListener {
                                startActivity<ActivityEngEvaluationFinish>()
                                evaDialog.dismiss()
                            }}

                    }

                    "0"->{
                        // For lang "0" only ncp matters; nccp is not checked.
                        if(mcInfoBean?.i?.ncp=="1")
                        startActivity<Activity_Evaluation_Finish_New>()
                    }
                }
            }
            else  rl_nav_right.visibility = View.INVISIBLE
        }

        //动态设置图片大小
        var params = title_1.layoutParams
        // Widths follow the screen width, e.g. 1080 px gives each title 324 px.
        params.width = ScreenUtil.getScreenWidth(applicationContext) * 3 / 10
        var params2 = title_2.layoutParams
        params2.width = ScreenUtil.getScreenWidth(applicationContext) * 3 / 10
        // params3 and params4 are the same layoutParams object, so the chart becomes a square of
        // 9/12 of the screen width, 810 px on a 1080 px screen.
        var params3 = radarchart_grow.layoutParams
        params3.width = ScreenUtil.getScreenWidth(applicationContext) * 9 / 12
        var params4 = radarchart_grow.layoutParams
        params4.height = ScreenUtil.getScreenWidth(applicationContext) * 9 / 12

        //雷达表设置
        radarchart_grow.setBackgroundColor(0)
        radarchart_grow.description.isEnabled = false
        radarchart_grow.webLineWidth = 2f
        radarchart_grow.webColor = Color.parseColor("#FFDE00")
        radarchart_grow.webLineWidthInner = 2f
        radarchart_grow.webColorInner = Color.parseColor("#FFDE00")
        radarchart_grow.webAlpha = 255
        radarchart_grow.isRotationEnabled=false

        //进度条显示
        var mProgressWidth = (ScreenUtil.getScreenWidth(applicationContext) - 60) / 3
        // A max of 1 means each bar takes a rank fraction between 0 and 1 as its current count.
        pv_readrecord_week.maxCount = 1f
        pv_readrecord_week.setmColor("#D1EBF5")
        pv_readrecord_all.maxCount = 1f
        pv_readrecord_all.setmColor("#FFF0AC")

        // The second achievement row opens MetalActivity.
        rl_grow_chengjiu2.setOnClickListener {
            startActivity<MetalActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate refreshes the record every time the screen comes
        // back to the foreground.
        getGrowthRecord()
    }

    /**
     * 孩子成长记录信息
     */
    fun getGrowthRecord() {
        ApiGrowthRecord.getGrowthRecord(applicationContext).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                ImageUtil.loadImage(this, it.i.p, iv_growrecord_head, CropCircleTransformation(applicationContext))
                tv_growrecord_name.setText(it.i.nm)
                tv_growrecord_age.setText(it.i.age.toString() + " 岁")
                tv_growrecord_day.setText(it.i.d)
                tv_growrecord_rank.setText("第 " + it.i.bweeknumseq.toString() + " 名")
                // The rank fraction becomes a percentage rounded up, e.g. 0.123 → 12.3 → 13; going
                // through a decimal string makes BigDecimal use the printed digits of the float.
                val numrank = it.i.bweeknumrank.toFloat().toString()
                val pram = BigDecimal(numrank).multiply(BigDecimal(100)).setScale(0, RoundingMode.UP)
                iv_growrecord_beyond.setText("宝宝的阅读量超过了" + pram + "%的同龄小朋友")
                //                本周阅读
                tv_growrecord_read.setText("本周阅读: " + it.i.bweeknum + "本")
                tv_growrecord_yuedu.setText("排名: " + it.i.bweeknumseq.toString())
                // Any fraction other than exactly 1 is raised by 0.01, e.g. 0.5 is drawn as 0.51;
                // a full 1 is left as is.
                var numpro: Float = it.i.bweeknumrank.toFloat()
                if (numpro == 1f) {
                    numpro = numpro
                } else {
                    numpro += 0.01f
                }

                pv_readrecord_week.setCurrentCount(numpro)
                // The total-reading bar gets the same adjustment from snumrank.
                var numpro2: Float = it.i.snumrank.toFloat()
                if (numpro2 == 1f) {
                    numpro2 = numpro2
                } else {
                    numpro2 += 0.01f
                }
                pv_readrecord_all.setCurrentCount(numpro2)
//               总阅读
                tv_growrecord_allread.setText("总阅读量: " + it.i.snum + "本")
                tv_growrecord_allyuedu.setText("排名: " + it.i.snumseq)

                //雷达图显示
                // 数据
                val namelist = ArrayList<String>()
                namelist.clear()
                val cnt = it.i.s.size
                val entries1: ArrayList<RadarEntry> = ArrayList()
                var max = 0.0f
                for (i in 0..(cnt - 1)) {
                    entries1.add(RadarEntry(it.i.s[i].v.toFloat()))
                    if (max < it.i.s[i].v) max = it.i.s[i].v.toFloat()
                    namelist.add(it.i.s[i].n)
                }
                val arr = namelist.toTypedArray()
                val set1 = RadarDataSet(entries1, "")
                set1.setColor(Color.parseColor("#ffdf5a"))
                set1.setFillColor(Color.parseColor("#ffdf5a"))
                set1.setDrawFilled(true)
                // 填充颜色和透明度
                set1.fillAlpha = 200
                set1.lineWidth = 0f
                set1.setDrawHighlightCircleEnabled(true)
                set1.setDrawHighlightIndicators(false)

                val sets = ArrayList<IRadarDataSet>()
                sets.add(set1)
                val data = RadarData(sets)
                data.setDrawValues(true)
                data.setValueTextSize(12f)
                data.setValueTextColor(Color.WHITE)
                //   数据显示
                data.setValueFormatter(object : IValueFormatter {
                    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
                        return value.toInt().toString()
                    }
                })
                //字体设置
                val xAxis = radarchart_grow.xAxis
                xAxis.setTextSize(10f)
                xAxis.setYOffset(0f)
                xAxis.setXOffset(0f)
                // The chart passes the axis index as a float; the modulo wraps it into the name
                // array, e.g. with 5 names index 5 shows names[0].
                xAxis.setValueFormatter(object : IAxisValueFormatter {
                    private val names = arr

                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        return names[value.toInt() % (names.size)]
                    }
                })
                xAxis.setTextColor(Color.WHITE)

                //  y轴的标签
                val yAxis = radarchart_grow.yAxis
                // The label count matters little here because labels are turned off below.
                yAxis.setLabelCount(4, false)
                yAxis.setTextSize(12f)
                yAxis.setAxisMinimum(0f)
                // Setting the top to max + 1 keeps the largest score inside the outer web, e.g. a
                // max of 4 gives a 0 to 5 range.
                yAxis.setAxisMaximum(1 + max)
                yAxis.setDrawLabels(false)
                radarchart_grow.legend.isEnabled = false
                radarchart_grow.data = data
                // invalidate redraws the chart with the newly set data and axis settings.
                radarchart_grow.invalidate()

                //成就显示
                ImageUtil.loadImage(applicationContext, it.i.c[0].p, iv_growrecord_achieve1)
                ImageUtil.loadImage(applicationContext, it.i.c[1].p, iv_growrecord_achieve2)
                ImageUtil.loadImage(applicationContext, it.i.c[2].p, iv_growrecord_achieve3)
                tv_growrecord_achieve1.setText(it.i.c[0].c)
                tv_growrecord_achieve2.setText(it.i.c[1].c)
                tv_growrecord_achieve3.setText(it.i.c[2].c)
            }
        }, {
            toast("网络异常")
        })
    }


    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, applicationContext)
            } else {
                mcInfoBean = it
                // Only a reg of "1" changes the button; any other value leaves the visibility set
                // in onCreate.
                when(mLoginBean.i?.reg){
                    "1"->{
                        // Both nccp and ncp being "2" removes the button from layout with GONE,
                        // while the click handler in onCreate uses INVISIBLE for the same case.
                        if(mcInfoBean?.i?.nccp!=null&&mcInfoBean?.i?.nccp=="2"&&mcInfoBean?.i?.ncp!=null&&mcInfoBean?.i?.ncp=="2")
                            nav_bedtime.visibility = View.GONE
                        else
                            nav_bedtime.visibility = View.VISIBLE
                    }
                }
            }
        }, {
            toast("网络异常")
        })
    }

}
