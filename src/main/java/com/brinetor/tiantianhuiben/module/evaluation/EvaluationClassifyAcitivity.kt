/*
 * Shows the evaluation result for one category. The launching intent supplies a title under "n"
 * and a key under "k". The key is sent through ApiAnswernew, and a response whose m is 100 is
 * handed to initData, which builds two groups of collapsible question rows, a radar chart of
 * scores and a card for the first recommended book. The chart's size and web styling are set in
 * onCreate before any data arrives, while its axis labels and range are set only once data exists.
 * Other response codes go to ResCodeUtil, and request errors show a network toast.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAnswernew
import com.brinetor.tiantianhuiben.bean.ResultParsingBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.book.BookDetailActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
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
import kotlinx.android.synthetic.main.activity_evaluation_classify.*
import kotlinx.android.synthetic.main.item_eva_classify.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class EvaluationClassifyAcitivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation_classify)
        AppUtil.setWindowStatusBar(this)
        //返回按钮
        nav_return.visibility = View.VISIBLE
        nav_title.text = intent.getStringExtra("n")
        rl_nav_left.setOnClickListener { finish() }

        // Both sides use the same width fraction, so the chart is square: on a 1080 px wide screen
        // each side is 1080 * 9 / 12 = 810 px.
        classify_chart.layoutParams.width = ScreenUtil.getScreenWidth(this) * 9 / 12
        classify_chart.layoutParams.height = ScreenUtil.getScreenWidth(this) * 9 / 12
        classify_chart.setBackgroundColor(0)

        classify_chart.description.isEnabled = false // 去除最下面备注

        classify_chart.setWebLineWidth(2f)
        classify_chart.webColor = Color.parseColor("#FFDE00")
        classify_chart.setWebLineWidthInner(2f)
        classify_chart.webColorInner = Color.parseColor("#FFDE00")
        classify_chart.setWebAlpha(255)
        classify_chart.isRotationEnabled = false //是否可以旋转

        // The key is passed on as the request argument, so the result shown depends entirely on
        // what the caller put under "k".
        var k = intent.getStringExtra("k")
        getResultParsing(k)
    }

    /**
     * The first lambda handles a parsed response and the second handles a failed request. Only a
     * code of 100 reaches initData, so the views stay empty on any other outcome.
     */
    fun getResultParsing(ab: String) {
        ApiAnswernew.getResultParsing(getApplicationContext(), ab).subscribe({
            if (it.m !== 100) {
                ResCodeUtil.showRemind(it.m, getApplicationContext())
            } else {
                initData(it)
                Logger.d(it)
            }
        }, { toast("网络异常") })
    }

    /**
     * Fills every result view from one bean. It appends rows and does not clear ll_zuodao or
     * ll_meizuodao, so a second call would add a duplicate set.
     */
    fun initData(bean: ResultParsingBean) {
        Logger.d(GsonUtil.bean2Json(bean))
        tv_e.text = "[" + bean.i.e + "]"
        tv_dp.text = bean.i.dp

        // Each entry of d becomes its own inflated row. Its isExpan flag is captured by that row's
        // listener alone, so rows toggle independently: while the flag is true, a tap shows the
        // details and turns the arrow down, and the next tap hides them again.
        for ((index, dBean) in bean.i.d.withIndex()) {
            val view = View.inflate(this, R.layout.item_eva_classify, null)
            var isExpan = true
            val tv_details: TextView = view.tv_details
            val iv_right: ImageView = view.iv_right
            view.rl_click.setOnClickListener {
                if (isExpan) {
                    tv_details.visibility = View.VISIBLE
                    isExpan = false
                    iv_right.setImageResource(R.mipmap.question_down)
                } else {
                    tv_details.visibility = View.GONE
                    isExpan = true
                    iv_right.setImageResource(R.mipmap.question_right)
                }
            }
            view.tv_title.text = bean.i.d[index].tit
            tv_details.text = bean.i.d[index].ars
            ll_zuodao.addView(view)
        }

        // Same row building as above, but for the nd entries, which go into ll_meizuodao.
        for ((index, ndBean) in bean.i.nd.withIndex()) {
            val view = View.inflate(this, R.layout.item_eva_classify, null)
            var isExpan = true
            val tv_details: TextView = view.tv_details
            val iv_right: ImageView = view.iv_right
            view.rl_click.setOnClickListener {
                if (isExpan) {
                    tv_details.visibility = View.VISIBLE
                    isExpan = false
                    iv_right.setImageResource(R.mipmap.question_down)
                } else {
                    tv_details.visibility = View.GONE
                    isExpan = true
                    iv_right.setImageResource(R.mipmap.question_right)
                }
            }
            view.tv_title.text = bean.i.nd[index].tit
            tv_details.text = bean.i.nd[index].ars
            ll_meizuodao.addView(view)
        }


        var namelist = ArrayList<String>()
        namelist.clear()

        // max starts at 0, so with all scores at or below 0 the Y axis still spans 0 to 1.
        var max: Float = 0F

        var cnt = bean.i.s.size
        var entries1 = java.util.ArrayList<RadarEntry>()
        for (i in 0 until cnt) {
            // Each score is plotted after toInt, and names are added in the same loop, so label i
            // always matches entry i.
            entries1.add(RadarEntry(bean.i.s[i].v.toInt().toFloat()))
            val integer = bean.i.s[i].v.toInt()
            if (max < integer)
                max = integer.toFloat()

            namelist.add(bean.i.s[i].n)
        }

        var arr = namelist.toTypedArray()

        val set1 = RadarDataSet(entries1, "")
        set1.color = Color.parseColor("#ffdf5a")
        set1.fillColor = Color.parseColor("#ffdf5a")
        set1.setDrawFilled(true)
        set1.fillAlpha = 200
        set1.lineWidth = 0f
        set1.isDrawHighlightCircleEnabled = true
        set1.setDrawHighlightIndicators(false)
        val sets = java.util.ArrayList<IRadarDataSet>()
        sets.add(set1)
        val data = RadarData(sets)
        // Values are hidden, so the text size, colour and integer formatter below apply only if
        // value drawing is turned back on.
        data.setDrawValues(false) //不显示点的值
        data.setValueTextSize(12f)
        data.setValueTextColor(Color.BLACK)
        data.setValueFormatter(object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
                return value.toInt().toString()
            }
        })

        //描述坐标轴标签
        val xAxis = classify_chart.xAxis
        xAxis.textSize = 10f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // Labels are picked by the axis index modulo the label count: with 5 names, index
                // 6 shows arr[1].
                return arr[value.toInt() % arr.size]
            }
        }
        xAxis.textColor = Color.BLACK

        //Y轴的标签
        val yAxis = classify_chart.yAxis
        yAxis.setLabelCount(3, false)
        yAxis.textSize = 12f
        yAxis.axisMinimum = 0f
        // The top of the axis is one above the highest score, e.g. a highest score of 8 gives an
        // axis from 0 to 9, so the largest point sits inside the outer web.
        yAxis.axisMaximum = 1 + max
        yAxis.setDrawLabels(false)

        val l = classify_chart.legend
        l.isEnabled = false //不显示图例
        classify_chart.data = data
        classify_chart.invalidate()

        // Only the first element of b is used for the book card, and tapping the picture opens
        // BookDetailActivity with that book's id under "bId".
        ImageUtil.loadImage(this, bean.i.b[0].book_pic, borrow3_item_pic)
        borrow3_item_pic_rl.setOnClickListener {
            startActivity<BookDetailActivity>("bId" to bean.i.b[0].book_id)
        }
        borrow3_item_title.text = bean.i.b[0].book_name
        // This book_name text is replaced a few lines down by the bracketed abname, which is what
        // stays on screen.
        borrow3_item_classify.text = bean.i.b[0].book_name
        borrow3_item_reason.text = bean.i.b[0].book_bjtj
        borrow3_item_classify.text = "[" + bean.i.b[0].abname + "]"


    }
}
