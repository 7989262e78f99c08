/*
 * Loads a list of English evaluation questions, lets the user answer them in a RecyclerView and
 * submits the answers. evaluationList fills mBean and the adapter. The scroll listener and the
 * submit button only act once mBean is set. The submit handler turns each item's isChoosed into a
 * string and passes the array to answerEvalutation. A response code of 100 stores the answered
 * count and moves on to the finish screen. Any other code, or a failed request, makes the button
 * clickable again.
 */
package com.brinetor.tiantianhuiben.module.evaluation

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAnswernew
import com.brinetor.tiantianhuiben.api.ApiClick
import com.brinetor.tiantianhuiben.bean.EnglishAnswerListBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.CommonDialog

import kotlinx.android.synthetic.main.activity_eng_eva.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ActivityEnglishEvaluation : BaseActivity() {
    lateinit var adapter: Adapter_Eng_Evaluation
    lateinit var emptyView: View
    /**
     * Stays null until evaluationList gets a response code of 100, so the submit click and the
     * scroll progress do nothing before that.
     */
    var mBean: EnglishAnswerListBean? = null
    var sdy = 0
    /**
     * Set to true in the submit handler once any item has an isChoosed other than -1. It decides
     * between submitting at once and asking for confirmation first.
     */
    var tag = false
    /**
     * Number of items whose isChoosed is not -1, computed on submit and written to preferences
     * only after a successful submission.
     */
    var selectNum = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eng_eva)
        AppUtil.setWindowStatusBar(this)
        nav_title.text = "阅读力测评"
        initRecyclerview()
        tv_evaluation_done.setOnClickListener {
            mBean?.let {
                evaluationBean ->
                evaluationBean.l?.let {
                    // Keeps list order, one string per item, with -1 meaning unanswered: choices
                    // 2, -1 and 0 give ["2", "-1", "0"].
                    val answers = Array(it.size) { i -> "${it[i].isChoosed}" }
                    selectNum = it.count { item -> item.isChoosed != -1 }
                    for (i in it.indices) {
                        if (it[i].isChoosed != -1) {        //选中的个数不为零
                            tag = true
                        }
                    }
                    if (tag) {
                        // Blocks repeated taps while the request is in flight; answerEvalutation
                        // makes it clickable again on any non-success result.
                        tv_evaluation_done.isClickable = false
                        answerEvalutation(answers)
                    } else {
                        // With nothing answered the user must confirm before an all -1 array is
                        // sent. Cancel only dismisses the dialog, so the button stays clickable.
                        val dialog = CommonDialog(this, R.layout.dialog_eva_finish)
                        dialog.show()
                        dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                        val eva_dialog_title = dialog.findViewById<TextView>(R.id.eva_dialog_title);
                        eva_dialog_title.setText("您当前没有做任何的勾选，提交后不能重做哦！是否继续？")
                        val dialogEnter = dialog.findViewById<View>(R.id.eva_dialog_enter)
                        dialogEnter.setOnClickListener {
                            dialog.dismiss()
                            tv_evaluation_done.isClickable = false
                            answerEvalutation(answers)
                        }
                        val dialogCancel = dialog.findViewById<View>(R.id.eva_dialog_cancel)
                        dialogCancel.setOnClickListener { dialog.dismiss() }
                    }
                }

            }
        }

        evaluationList()
    }


    private fun initRecyclerview() {
        rv_evaluation.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = Adapter_Eng_Evaluation()
        adapter.openLoadAnimation(1)
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        rv_evaluation.adapter = adapter
        rv_evaluation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Progress is the last fully or partly visible adapter position plus one: if the item
            // at index 4 is the last one shown, the seekbar reads 5 out of the max set in
            // evaluationList.
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mBean?.let {
                    val adapterNowPos = (rv_evaluation.layoutManager as LinearLayoutManager)
                            .findLastVisibleItemPosition()
                    seekbar_evaluation.setCurrentCount((adapterNowPos + 1).toFloat())
                }
            }
        })
    }


    /**
     * Any result other than 100, or a network error, re-enables the submit button so the user can
     * retry. On success this activity finishes after launching the finish screen.
     */
    fun answerEvalutation(array: Array<String>) {
        ApiAnswernew.onEnglishAnswer(applicationContext, array)
                .subscribe(
                        {
                            if (it.m == 100) {
                                // Written before finish() so the finish screen can read the
                                // answered count from preferences.
                                SPUtil.put(applicationContext, Constant.EVA_SELECT_NUM, selectNum)
                                startActivity<ActivityEngEvaluationFinish>()
                                finish()
                            } else {
                                tv_evaluation_done.isClickable = true
                                ResCodeUtil.showRemind(it.m, applicationContext)
                            }
                        },
                        {
                            tv_evaluation_done.isClickable = true
                            toast("网络异常")
                        })
    }

    fun evaluationList() {
        ApiAnswernew.getEnglishAnswer(applicationContext)
                .subscribe(
                        {
                            if (it.m == 100) {
                                mBean = it
                                // Replaces the title set in onCreate with the ti value from the
                                // stored login JSON. This runs only after a successful list load.
                                val s = SPUtil.get(this, Constant.LOGIN_DATA, "") as String
                                val ti = GsonUtil.json2Bean(s, LoginBean::class.java).i.ti
                                nav_title.text = ti.toString()
                                // With a null list the empty view is shown and the seekbar max is
                                // left unset.
                                if (it.l == null) {
                                    adapter.setEmptyView(emptyView)
                                } else {
                                    // Gson fills isChoosed with 0, not the bean's default -1 (unanswered).
                                    it.l!!.forEach { item -> item.isChoosed = -1 }
                                    adapter.setNewData(it.l)
                                    // The max equals the question count, so scrolling to the last
                                    // item fills the bar.
                                    seekbar_evaluation.setMaxCount(it.l!!.size)
                                }
                                tv_evaluation_top.text = "共6个选项，提交后不能重做哦！\n请在3分钟内完成符合题目选择。"
                            } else {
                                ResCodeUtil.showRemind(it.m, applicationContext)
                            }
                        },
                        {
                            toast("网络异常")
                            // A failed load leaves mBean null, so submit and scroll progress stay
                            // inactive.
                            adapter.setEmptyView(emptyView)
                        })
    }


    override fun onDestroy() {
        // Fires the ApiClick.maidian request with arguments 5 and 1 before super.onDestroy. Its
        // result only surfaces as a reminder for a non-100 code or a toast on error.
        ApiClick.maidian(5, 1, applicationContext).subscribe(
                {
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    }
                },
                {
                    toast("网络异常")
                }
        )
        super.onDestroy()
    }


}
