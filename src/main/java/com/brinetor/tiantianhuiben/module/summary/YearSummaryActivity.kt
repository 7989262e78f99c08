/*
 * Builds a yearly reading summary screen from a single server response. onCreate sizes and styles
 * two radar charts, then getYearSummary subscribes to ApiGrowthRecord's yearly report. On a
 * response code of 100, the callback fills the headline texts, up to six book pictures and five
 * ProgressView bars, and passes the bean to setRadar_1 and setRadar_2, which build each chart's
 * entries, labels and axis range. The subscription is kept in a field so onDestroy can cancel it.
 * Any other code goes to ResCodeUtil, and a stream error shows a toast.
 */
package com.brinetor.tiantianhuiben.module.summary

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiGrowthRecord
import com.brinetor.tiantianhuiben.bean.YearSummaryBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.ProgressView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import org.jetbrains.anko.toast
import rx.Subscription
import rx.functions.Action1

class YearSummaryActivity : BaseActivity() {

    /**
     * Holds the pending report request so onDestroy can cancel it; otherwise the callback could
     * still run and touch views of an activity that is already gone.
     */
    private var yearSummarySubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_year_summary)
        val width = ScreenUtil.getScreenWidth(this)
        val i = width * 1242 / 1180

        // Both charts are made square at five sixths of the screen width; a 1080 px wide screen
        // gives 900 by 900 px.
        findViewById<RadarChart>(R.id.summary_radar_1).layoutParams.width = ScreenUtil.getScreenWidth(this)*5/6
        findViewById<RadarChart>(R.id.summary_radar_1).layoutParams.height = ScreenUtil.getScreenWidth(this)*5/6
        findViewById<RadarChart>(R.id.summary_radar_1).setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<RadarChart>(R.id.summary_radar_1).description.isEnabled = false
        // The first chart's web lines are 1 dp converted to pixels, while the second chart below
        // uses a raw 0.5f, so their line weights scale differently across densities.
        findViewById<RadarChart>(R.id.summary_radar_1).webLineWidth = DensityUtil.dp2px(this,1f).toFloat()
        findViewById<RadarChart>(R.id.summary_radar_1).webColor = Color.parseColor("#ffdf5a")
        findViewById<RadarChart>(R.id.summary_radar_1).webLineWidthInner = DensityUtil.dp2px(this,1f).toFloat()
        findViewById<RadarChart>(R.id.summary_radar_1).webColorInner = Color.parseColor("#ffdf5a")
        findViewById<RadarChart>(R.id.summary_radar_1).webAlpha = 180
        findViewById<RadarChart>(R.id.summary_radar_1).setRotationEnabled(false)

        findViewById<RadarChart>(R.id.summary_radar_2).layoutParams.width = ScreenUtil.getScreenWidth(this)*5/6
        findViewById<RadarChart>(R.id.summary_radar_2).layoutParams.height = ScreenUtil.getScreenWidth(this)*5/6
        findViewById<RadarChart>(R.id.summary_radar_2).setBackgroundColor(Color.parseColor("#FFFAC4"))
        findViewById<RadarChart>(R.id.summary_radar_2).description.isEnabled = false
        findViewById<RadarChart>(R.id.summary_radar_2).webLineWidth = 0.5f
        findViewById<RadarChart>(R.id.summary_radar_2).webColor = Color.parseColor("#B1DCE9")
        findViewById<RadarChart>(R.id.summary_radar_2).webLineWidthInner = 0.5f
        findViewById<RadarChart>(R.id.summary_radar_2).webColorInner = Color.parseColor("#B1DCE9")
        findViewById<RadarChart>(R.id.summary_radar_2).webAlpha = 180
        findViewById<RadarChart>(R.id.summary_radar_2).setRotationEnabled(false)
        // The request starts only after both charts are styled; setRadar_1 and setRadar_2 later
        // set only data, axes and legend, so the web styling set here stays in place.
        getYearSummary()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops the report callback from running against views
        // that are being torn down.
        yearSummarySubscription?.unsubscribe()
        super.onDestroy()
    }

    fun getYearSummary(){
        yearSummarySubscription = ApiGrowthRecord.getYearlyeport(applicationContext).subscribe (Action1{
            // Only code 100 is treated as success; any other code is handed to ResCodeUtil and no
            // view is filled.
            if (it.m != 100) ResCodeUtil.showRemind(it.m,applicationContext)
            else{
                // The fixed prefix "2017年，" is six characters, so the child's name starts at index
                // 6 and the first span enlarges exactly the name.
                val spannableString = SpannableString("2017年，"+ it.i.nm+"小朋友平均每月读书"+it.i.mpmonthnum+"本!")
                val sizeSpan01 = RelativeSizeSpan(1.4f)
                val sizeSpan02 = RelativeSizeSpan(1.4f)
                spannableString.setSpan(sizeSpan01,6,it.i.nm.length+6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The text ends with the two characters "本!", so the count's digits sit just
                // before them; with mpmonthnum 12 and text length L, the span covers L-4 to L-2,
                // which is "12".
                spannableString.setSpan(sizeSpan02,spannableString.length-2-it.i.mpmonthnum.toString().length,spannableString.length-2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_summary_2).text = spannableString
                findViewById<TextView>(R.id.tv_summary_3).text = "2017年的阅读小达人是来自"+it.i.rcsnm+"的"+it.i.rcnm+"小朋友，累计读书"+it.i.rcnum+",平均每月"+it.i.rcpmonthnum+"本"

                setRadar_1(it)
                setRadar_2(it)

                // With no books, the picture area is hidden and the loop below breaks on its first
                // pass.
                if (it.i.mb.size == 0) findViewById<ImageView>(R.id.iv_summary_pics).visibility = View.GONE
                val arr = arrayOf(findViewById<ImageView>(R.id.iv_summary_pic1),findViewById<ImageView>(R.id.iv_summary_pic2),findViewById<ImageView>(R.id.iv_summary_pic3),
                findViewById<ImageView>(R.id.iv_summary_pic4),findViewById<ImageView>(R.id.iv_summary_pic5),findViewById<ImageView>(R.id.iv_summary_pic6))
                val arrText = arrayOf(findViewById<TextView>(R.id.tv_summary_pic1),findViewById<TextView>(R.id.tv_summary_pic2),findViewById<TextView>(R.id.tv_summary_pic3),
                        findViewById<TextView>(R.id.tv_summary_pic4),findViewById<TextView>(R.id.tv_summary_pic5),findViewById<TextView>(R.id.tv_summary_pic6))
                // Image and caption slots are paired by index, and only the first min(6, book
                // count) are filled; unused slots keep their layout defaults.
                for ((i,v) in arr.withIndex()){
                    // fewer books than picture slots
                    if (i >= it.i.mb.size) break
                    // Each picture is a third of the width left after 60 dp; on a 1080 px screen
                    // at density 3, that is (1080 - 180) / 3 = 300 px high.
                    v.layoutParams.height = (ScreenUtil.getScreenWidth(this)-DensityUtil.dp2px(this,60f))/3
                    // The same default icon serves as both placeholder and error image, so a slot
                    // never shows empty while loading or after a failed load.
                    Glide.with(this)
                            .load(it.i.mb[i].pic)
                            .placeholder(resources.getDrawable(R.mipmap.default_icon))
                            .error(resources.getDrawable(R.mipmap.default_icon))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(v)
                    arrText[i].text = it.i.mb[i].nm
                }

                // Both monthly bars share one maximum, one and a half times the larger of the two
                // averages, so their lengths are comparable; with 4 and 6 the maximum is 9, and
                // the bars fill 4/9 and 6/9.
                findViewById<ProgressView>(R.id.progress_summary_1).setMaxCount(if (it.i.mpmonthnum.toFloat() > it.i.tpmonthnum) it.i.mpmonthnum + it.i.mpmonthnum.toFloat() /2
                    else it.i.tpmonthnum + it.i.tpmonthnum.toFloat() /2)
                findViewById<ProgressView>(R.id.progress_summary_1).setCurrentCount(it.i.mpmonthnum)
                findViewById<ProgressView>(R.id.progress_summary_1).setmColor("#ff886d")
                findViewById<ProgressView>(R.id.progress_summary_1).setmTextColor("#ff886d")
                findViewById<ProgressView>(R.id.progress_summary_1).setmText(it.i.mpmonthnum.toString()+"本")
                findViewById<ProgressView>(R.id.progress_summary_2).setMaxCount(if (it.i.mpmonthnum.toFloat() > it.i.tpmonthnum) it.i.mpmonthnum + it.i.mpmonthnum.toFloat() /2
                    else it.i.tpmonthnum + it.i.tpmonthnum.toFloat() /2)
                findViewById<ProgressView>(R.id.progress_summary_2).setCurrentCount(it.i.tpmonthnum)
                findViewById<ProgressView>(R.id.progress_summary_2).setmColor("#43be92")
                findViewById<ProgressView>(R.id.progress_summary_2).setmTextColor("#43be92")
                findViewById<ProgressView>(R.id.progress_summary_2).setmText(it.i.tpmonthnum.toString()+"本")

                // The three type rows read rdt[0] to rdt[2] directly, so rdt must hold at least
                // three entries.
                findViewById<TextView>(R.id.tv_type_1).text = it.i.rdt[0].n
                findViewById<TextView>(R.id.tv_type_2).text = it.i.rdt[1].n
                findViewById<TextView>(R.id.tv_type_3).text = it.i.rdt[2].n
                // The three type bars share a maximum of about one and a half times the largest of
                // the three values, so the longest bar fills roughly two thirds of its track.
                val max = Math.max(Math.max(it.i.rdt[0].v,it.i.rdt[1].v),it.i.rdt[2].v)
                findViewById<ProgressView>(R.id.progress_summary_3).setMaxCount(max.toFloat() + max/2)
                findViewById<ProgressView>(R.id.progress_summary_4).setMaxCount(max.toFloat() + max/2)
                findViewById<ProgressView>(R.id.progress_summary_5).setMaxCount(max.toFloat() + max/2)
                findViewById<ProgressView>(R.id.progress_summary_3).setCurrentCount(it.i.rdt[0].v)
                findViewById<ProgressView>(R.id.progress_summary_4).setCurrentCount(it.i.rdt[1].v)
                findViewById<ProgressView>(R.id.progress_summary_5).setCurrentCount(it.i.rdt[2].v)
                findViewById<ProgressView>(R.id.progress_summary_3).setmText(it.i.rdt[0].v.toString())
                findViewById<ProgressView>(R.id.progress_summary_4).setmText(it.i.rdt[1].v.toString())
                findViewById<ProgressView>(R.id.progress_summary_5).setmText(it.i.rdt[2].v.toString())
                findViewById<ProgressView>(R.id.progress_summary_3).setmTextColor("#ff886d")
                findViewById<ProgressView>(R.id.progress_summary_3).setmColor("#ff886d")
                findViewById<ProgressView>(R.id.progress_summary_4).setmTextColor("#43be92")
                findViewById<ProgressView>(R.id.progress_summary_4).setmColor("#43be92")
                findViewById<ProgressView>(R.id.progress_summary_5).setmTextColor("#54a4cd")
                findViewById<ProgressView>(R.id.progress_summary_5).setmColor("#54a4cd")

                // The padding scales with the screen. On a 1080 px screen the sides are 1080/7 =
                // 154 px and the top is 1080/5*2 = 432 px, with the division applied before the
                // multiplication.
                findViewById<TextView>(R.id.tv_summary_1).setPadding(ScreenUtil.getScreenWidth(this)/7,ScreenUtil.getScreenWidth(this)/5*2,ScreenUtil.getScreenWidth(this)/7,0)
                findViewById<TextView>(R.id.tv_summary_1).text = "　　2010年5月20日，天天小朋友正式加入彩虹岛绘本王国，开启神奇的阅读之旅!"
                findViewById<TextView>(R.id.tv_summary_1_2).text = "　　今年，"+it.i.nm+"小朋友在彩虹岛累计读了200本书，已经坚持阅读360本书，已经坚持阅读100天！"
                findViewById<TextView>(R.id.tv_summary_1_2).setPadding(ScreenUtil.getScreenWidth(this)/7,0,ScreenUtil.getScreenWidth(this)/7,0)
            }
        },Action1 {
            // Any error emitted by the report stream ends here with a generic network toast; no
            // view is updated.
            toast("网络异常")
        })
    }

    /**
     * Turns bean.i.s into one filled radar data set. Each item's v becomes an entry and its n
     * becomes the spoke label at the same index, and the largest value sets the outer edge of the
     * web.
     */
    fun setRadar_1(bean: YearSummaryBean){
        val namelist = ArrayList<String>()
        namelist.clear()
        var x = 0f
        val cnt = bean.i.s.size
        val entries1 = ArrayList<RadarEntry>()
        for (i in 0..cnt-1){
            // v is parsed with Integer.valueOf, so a non-numeric string throws here.
            val v = Integer.valueOf(bean.i.s[i].v)
            entries1.add(RadarEntry(v.toFloat()))
            if (x < v) x = v.toFloat()
            namelist.add(bean.i.s[i].n)
        }
        val arr = namelist.toTypedArray()

        val set1 = RadarDataSet(entries1, "")
        set1.color = Color.parseColor("#ffdf5a")
        set1.fillColor = Color.parseColor("#fff4c9")
        set1.setDrawFilled(true)
        set1.fillAlpha = 180
        set1.lineWidth = DensityUtil.dp2px(this,1f).toFloat()
        set1.isDrawHighlightCircleEnabled = true
        set1.setDrawHighlightIndicators(false)
        val sets = ArrayList<IRadarDataSet>()
        sets.add(set1)
        val data1 = RadarData(sets)
        data1.setDrawValues(true)
        data1.setValueTextSize(8f)
        data1.setValueTextColor(Color.BLACK)
        // Values drawn on the chart are shown truncated to whole numbers, so 7.0 appears as "7".
        val formatter1 = IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->  value.toInt().toString()}
        data1.setValueFormatter(formatter1)

        val xAxis = findViewById<RadarChart>(R.id.summary_radar_1).xAxis
        xAxis.textSize = 10f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        // The chart asks for a label by spoke index; the modulo keeps the index inside the name
        // array, so index i shows the name of item i.
        xAxis.valueFormatter = object :IAxisValueFormatter{
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return arr[(value.toInt()%arr.size)]
            }
        }
        xAxis.textColor = Color.BLACK
        val yAxis = findViewById<RadarChart>(R.id.summary_radar_1).yAxis
        yAxis.setLabelCount(0, false)
        yAxis.textSize = 9f
        yAxis.axisMinimum = 0f
        // The axis runs from 0 to the largest value plus one, so the biggest point sits just
        // inside the outer web; with values 3, 7 and 5 the axis spans 0 to 8.
        yAxis.axisMaximum = x + 1
        yAxis.setDrawLabels(false)
        findViewById<RadarChart>(R.id.summary_radar_1).legend.isEnabled = false

        findViewById<RadarChart>(R.id.summary_radar_1).data = data1

        findViewById<RadarChart>(R.id.summary_radar_1).invalidate()
    }

    /**
     * Like setRadar_1, but the values come from bean.i.ms and the spoke labels are the fixed five
     * names below, matched to ms by position.
     */
    fun setRadar_2(bean: YearSummaryBean){
        val arr = arrayOf("阅读小大人打卡","评价","书评字数","连续阅读天数","卡牌")
        var x = 0f
        val cnt = bean.i.ms.size
        val entries1 = ArrayList<RadarEntry>()
        for (i in 0..cnt-1){
            entries1.add(RadarEntry(bean.i.ms[i].toFloat()))
            if (x < bean.i.ms[i].toFloat()) x = bean.i.ms[i].toFloat()
        }
        val set2 = RadarDataSet(entries1, "")
        set2.color = Color.parseColor("#bce4ed")
        set2.fillColor = Color.parseColor("#bce4ed")
        set2.setDrawFilled(true)
        set2.fillAlpha = 180
        // With a zero line width, only the translucent fill marks the data shape.
        set2.lineWidth = 0f
        set2.isDrawHighlightCircleEnabled = true
        set2.setDrawHighlightIndicators(false)
        val sets = ArrayList<IRadarDataSet>()
        sets.add(set2)
        val data = RadarData(sets)
        data.setDrawValues(true)
        data.setValueTextSize(8f)
        data.setValueTextColor(Color.BLACK)
        val formatter1 = IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->  value.toInt().toString()}
        data.setValueFormatter(formatter1)
        val xAxis = findViewById<RadarChart>(R.id.summary_radar_2).xAxis
        xAxis.textSize = 9f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.valueFormatter = object :IAxisValueFormatter{
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                // If ms has more than five values, the labels wrap around through the modulo, so
                // spoke 5 reuses the first name.
                return arr[(value.toInt()%arr.size)]
            }
        }
        xAxis.textColor = Color.BLACK
        val yAxis = findViewById<RadarChart>(R.id.summary_radar_2).yAxis
        yAxis.setLabelCount(0, false)
        yAxis.textSize = 9f
        yAxis.axisMinimum = 0f
        // The same plus-one headroom as the first chart keeps the largest ms value just inside the
        // web.
        yAxis.axisMaximum = x +1
        yAxis.setDrawLabels(false)

        findViewById<RadarChart>(R.id.summary_radar_2).legend.isEnabled = false
        findViewById<RadarChart>(R.id.summary_radar_2).data = data
        findViewById<RadarChart>(R.id.summary_radar_2).invalidate()
    }

}
