/*
 * Runs a reading test screen: evaluationList loads the question list, resets each item's isChoosed
 * to "2" and hands the list to the adapter, while scrolling moves seekbar_evaluation to the last
 * visible item. Pressing tv_evaluation_done copies every item's isChoosed into an array, counts
 * the "1" entries and submits them through answerEvalutation, asking for confirmation first when
 * none are ticked. mBean is the shared state: the submit button and the scroll listener do nothing
 * until a successful load has set it. A result code of 100 saves the ticked count and opens
 * Activity_Evaluation_Finish_New; other codes and errors re-enable the button.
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
import com.brinetor.tiantianhuiben.bean.EvaluationAnswerBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_evaluation.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Activity_Evaluation : BaseActivity() {
    lateinit var adapter: Adapter_Evaluation
    var mBean: EvaluationAnswerBean? = null
    lateinit var emptyView: View
    var sdy: Int = 0
    var selectNum: Int = 0
    var tag = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation)
        AppUtil.setWindowStatusBar(this)
        nav_title.text = "阅读力测评"
        initRecyclerview()
        // Taps are ignored until evaluationList has stored mBean, and the list read here is the
        // same one handed to the adapter, so its isChoosed values hold the current ticks.
        tv_evaluation_done.setOnClickListener {
            if (mBean != null) {
                val answers = mBean!!.l

                if (answers != null) {

                    // Snapshot of isChoosed in list order, sent as the answer array; for example,
                    // three items marked 1, 2, 1 give ["1","2","1"] and a selectNum of 2.
                    val array = Array<String>(answers.size, { answers[it].isChoosed })

                    tag = false
                    selectNum = 0
                    for (i in answers.indices) {
                        if (answers[i].isChoosed == "1") {
                            tag = true
                            selectNum++
                        }
                    }
                    if (tag == true) {
                        // The button stays disabled until the server replies, so a second tap
                        // cannot send the answers twice; answerEvalutation re-enables it on any
                        // failure.
                        tv_evaluation_done.isClickable = false
                        answerEvalutation(array)
                    } else {
                        // Nothing ticked: ask for confirmation before submitting
                        val dialog = CommonDialog(this, R.layout.dialog_eva_finish)
                        dialog.show()
                        // Integer math multiplies before dividing, so a 1080-pixel-wide screen
                        // gives a dialog width of 864.
                        dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)
                        val eva_dialog_title = dialog.findViewById(R.id.eva_dialog_title) as TextView
                        eva_dialog_title.text = "您当前没有做任何的勾选，提交后不能重做哦！是否继续？"
                        val enter = dialog.findViewById<View>(R.id.eva_dialog_enter)
                        enter.setOnClickListener({
                            dialog.dismiss()
                            tv_evaluation_done.isClickable = false
                            answerEvalutation(array)
                        })
                        val cancel = dialog.findViewById<View>(R.id.eva_dialog_cancel)
                        cancel.setOnClickListener({
                            dialog.dismiss()
                        })

                    }
                }

            }
        }
        evaluationList()
    }

    private fun initRecyclerview() {
        rv_evaluation.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        adapter = Adapter_Evaluation()
        adapter.openLoadAnimation(1)
        emptyView = layoutInflater.inflate(R.layout.empty_view, null)
        rv_evaluation.adapter = adapter

        rv_evaluation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mBean != null) {
                    // The zero-based last visible position plus one gives the count shown, so
                    // position 9 shows 10; the cast relies on the manager set in initRecyclerview
                    // being a LinearLayoutManager, or it throws.
                    val adapterNowPos = (rv_evaluation.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    seekbar_evaluation.setCurrentCount(adapterNowPos.toFloat() + 1)
                }
            }
        })

    }


    fun answerEvalutation(array: Array<String>) {
        ApiAnswernew.answerEvalutation(applicationContext, array)
                .subscribe({
                    when (it.m) {
                        100 -> {
                            // The ticked count is saved before the finish screen opens, and this
                            // screen is closed so that back does not return to a submitted test.
                            SPUtil.put(applicationContext, Constant.EVA_SELECT_NUM, selectNum)
                            startActivity<Activity_Evaluation_Finish_New>()
                            finish()

                        }
                        else -> {
                            tv_evaluation_done.isClickable = true
                            ResCodeUtil.showRemind(it.m, applicationContext)
                        }
                    }

                }, {
                    Logger.d(it.message)
                    tv_evaluation_done.isClickable = true
                    toast("网络异常")

                })
    }

    fun evaluationList() {
        ApiAnswernew.getAnswer(applicationContext)
                .subscribe({

                    when (it.m) {
                        100 -> {

                            mBean = it

                            // Parses the login JSON stored under LOGIN_DATA and replaces the title
                            // set in onCreate with its i.ti value.
                            val ti = GsonUtil.json2Bean(SPUtil.get(this, Constant.LOGIN_DATA, "") as String, LoginBean::class.java).i.ti

                            nav_title.text = ti.toString()


                            if (it.l == null) {
                                adapter.setEmptyView(emptyView)
                            } else {
                                // Every item starts as "2", a value the submit handler does not
                                // count as ticked, whatever the server sent.
                                it.l?.map { it.isChoosed = "2" }
                                adapter.setNewData(it.l)
                                // The seekbar maximum is the item count, which matches the
                                // position-plus-one count set while scrolling.
                                seekbar_evaluation.setMaxCount(it.l!!.size)
                            }
                            tv_evaluation_top.text = "共25个选项，提交后不能重做哦！\n请在3分钟内完成符合题目选择。"
                        }

                        else -> {
                            ResCodeUtil.showRemind(it.m, applicationContext)
                        }
                    }

                }, {
                    toast("网络异常")
                    // On a failed request the list shows the empty view.
                    adapter.setEmptyView(emptyView)
                })
    }

    override fun onDestroy() {
        // Each destroy sends ApiClick.maidian(5, 1); a 100 code is ignored, and other codes are
        // shown as reminders.
        ApiClick.maidian(5, 1, applicationContext).subscribe({
            when (it.m) {
                100 -> {
                }
                else -> {
                    ResCodeUtil.showRemind(it.m, applicationContext)
                }
            }
        },{
            toast("网络异常")
        })

        super.onDestroy()
    }


}
