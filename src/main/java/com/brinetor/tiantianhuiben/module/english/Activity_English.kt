/*
 * Shows the English levels returned by the API as a scrolling list and opens a level's list screen
 * when one is tapped. onCreate sets up the navigation bar and the difficulty button, then calls
 * initRecycler before getEnglishlevel, so the adapter exists by the time the response adds items
 * to it. Levels are placed in alternating left and right item types, and a tap reads the level's
 * eid from whichever bean type sits at that position.
 */
package com.brinetor.tiantianhuiben.module.english

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiEnglishpresence
import com.brinetor.tiantianhuiben.bean.english_level.EngLevelLeftBean
import com.brinetor.tiantianhuiben.bean.english_level.EngLevelRightBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Activity_English : BaseActivity() {

    /**
     * Assigned in initRecycler, which must run before getEnglishlevel's callback calls addData, or
     * the lateinit access throws.
     */
    lateinit var adapter:AdapterEnglish
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_english)
        AppUtil.setWindowStatusBar(this)
        findViewById<ImageView>(R.id.nav_return).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nav_title).text = "趣学英语"
        findViewById<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_nandu).setOnClickListener {
            startActivity<Activity_English_Difficulty>()
        }
        initRecycler()
        getEnglishlevel()
    }

    fun initRecycler() {
        findViewById<RecyclerView>(R.id.rc_english).layoutManager = LinearLayoutManager(applicationContext)
        adapter = AdapterEnglish()
        // The view type picks which bean class to cast to; both branches pass the same eid extra,
        // and items of any other type do nothing on tap.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            when (baseQuickAdapter.getItemViewType(i)){
                EnglishLevelData.ENGLEVEL_LEFT->{
                    var eid = (baseQuickAdapter.data[i] as EngLevelLeftBean).bean.eid
                    startActivity<Activity_English_List>("eid" to eid)
                }
                EnglishLevelData.ENGLEVEL_RIGHT->{
                    var eid = (baseQuickAdapter.data[i] as EngLevelRightBean).bean.eid
                    startActivity<Activity_English_List>("eid" to eid)
                }
            }
        }
        adapter.openLoadAnimation(1)
        adapter.openLoadAnimation(1)
        findViewById<RecyclerView>(R.id.rc_english).adapter = adapter
    }

    fun getEnglishlevel(){
        ApiEnglishpresence.getEnglishlevel(applicationContext).subscribe({
            // A code of 100 is handled as success; any other code is passed to ResCodeUtil to show
            // a message, and a failed request reaches the toast below.
            when(it.m){
                100->{
                    // Levels alternate between left and right item layouts
                    it.l.forEachIndexed { index, bean ->
                        if (index%2==0){
                            adapter.addData(EngLevelLeftBean(EnglishLevelData.ENGLEVEL_LEFT,bean))
                        }else{
                            adapter.addData(EngLevelRightBean(EnglishLevelData.ENGLEVEL_RIGHT,bean))
                        }
                    }
                }
                else->{
                    ResCodeUtil.showRemind(it.m,applicationContext)}
            }
        },{
            toast("网络异常")
        })
    }
}
