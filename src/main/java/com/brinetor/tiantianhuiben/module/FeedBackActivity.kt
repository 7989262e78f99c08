/*
 * Collects user feedback: a type from a radio group, free text capped at 200 characters by an
 * inner TextWatcher, and a contact field prefilled from saved login data. Tapping the right
 * navigation button checks both fields and enforces a one-hour gap since the last successful send.
 * It then disables itself and calls feedBack, which posts through ApiSystem and re-enables the
 * button in every outcome. Only result code 100 records the send time and resets the form.
 */
package com.brinetor.tiantianhuiben.module

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiSystem
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.ClearEditText
import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/*意见反馈*/
class FeedBackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        AppUtil.setWindowStatusBar(this)
        find<ImageView>(R.id.nav_return).visibility=View.VISIBLE
        find<TextView>(R.id.nav_right_text).visibility=View.VISIBLE
        find<TextView>(R.id.nav_title).text="意见反馈"
        find<TextView>(R.id.nav_right_text).text="发送"
        find<RadioGroup>(R.id.feedback_type_rg).check(R.id.feedback_product_rb)//默认选中产品反馈

        // The phone number is the first "%%"-separated part of the saved account string. With the
        // empty default, split returns one empty element, so index 0 does not throw and the field
        // starts blank.
        val auto_account=SPUtil.get(this.applicationContext,Constant.AUTO_ACCOUNT,"") as String
        val phone=auto_account.split("%%")[0]
        find<ClearEditText>(R.id.feedback_phone_et).setText(phone)
        find<EditText>(R.id.feedback_content_et).addTextChangedListener(FeedbackContentTextWatcher())
        // This single animation is reused to flag whichever required field is empty.
        val anim: Animation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.anim_edittext_nulltext)
        find<RelativeLayout>(R.id.rl_nav_left).setOnClickListener {
            KeyBoardUtil.hideSoftInput(this)
            finish()
        }
        find<RelativeLayout>(R.id.rl_nav_right).setOnClickListener {
            val content=find<EditText>(R.id.feedback_content_et).text.toString().trim()
            if (content.isEmpty()){
                find<EditText>(R.id.feedback_content_et).startAnimation(anim)
                toast("请输入反馈内容")
                return@setOnClickListener
            }
            val lxfs=find<ClearEditText>(R.id.feedback_phone_et).text.toString().trim()
            if (lxfs.isEmpty()){
                find<ClearEditText>(R.id.feedback_phone_et).startAnimation(anim)
                toast("请输入联系方式")
                return@setOnClickListener
            }
            // 1000*60*60 is 3,600,000 ms, one hour. The 0L default lets the very first submission
            // through.
            val feedback_time=SPUtil.get(this.applicationContext,Constant.FEEDBACK_TIME,0L) as Long
            if (System.currentTimeMillis()-feedback_time<1000*60*60){
                toast("请不要频繁提交")
                return@setOnClickListener
            }
            // Disabling the button before the request stops duplicate sends while one is in
            // flight.
            find<RelativeLayout>(R.id.rl_nav_right).isClickable=false
            feedBack(getFeedBackType(),content,lxfs)
        }
    }

    /**
     * Maps the checked radio button to the type code sent to the server: product gives "1", bug
     * gives "2", and any other id, including -1 when none is checked, gives "3".
     */
    fun getFeedBackType():String{
        val feedback_type_id=find<RadioGroup>(R.id.feedback_type_rg).checkedRadioButtonId
        return when(feedback_type_id) {
            R.id.feedback_product_rb -> {"1"}
            R.id.feedback_bug_rb -> {"2"}
            else -> "3"
        }
    }


    fun feedBack(t: String,c: String,l: String){
        ApiSystem
                .feedBack(t, c, l, this.applicationContext)
                .subscribe({ result->
                        when (result.m){
                            100->{
                                find<RelativeLayout>(R.id.rl_nav_right).isClickable=true
                                // The time is saved here rather than on the tap, so failed or
                                // rejected sends do not start the one-hour wait.
                                SPUtil.put(this.applicationContext,Constant.FEEDBACK_TIME,System.currentTimeMillis())
                                val info="我们已经收到您的反馈,感谢您提出的宝贵意见,请您继续支持示例书屋"
                                alert(info,"温馨提示"){
                                    negativeButton("确定"){}
                                }.show().setCancelable(false)
                                // Clears the content and resets the type to product, but leaves
                                // the contact field as the user entered it.
                                find<EditText>(R.id.feedback_content_et).setText("")
                                find<RadioGroup>(R.id.feedback_type_rg).check(R.id.feedback_product_rb)
                            }
                            else->{
                                find<RelativeLayout>(R.id.rl_nav_right).isClickable=true
                                ResCodeUtil.showRemind(result.m, this.applicationContext)
                            }
                        }
                },{_ ->
                    find<RelativeLayout>(R.id.rl_nav_right).isClickable=true
                    toast("网络异常")
                })
    }

    /**
     * Enforces the 200-character limit and refreshes the remaining-count label after every edit.
     */
    private inner class FeedbackContentTextWatcher:TextWatcher{
        private var temp:CharSequence?=null
        private var selectionStart=0
        private var selectionEnd=0
        override fun afterTextChanged(s: Editable) {
            selectionStart=find<EditText>(R.id.feedback_content_et).selectionStart
            selectionEnd=find<EditText>(R.id.feedback_content_et).selectionEnd
            find<TextView>(R.id.feedback_surplus_num).text=(200-temp!!.length).toString()
            if (temp!!.length>200){
                // Over 200 characters, the extra characters before the cursor are deleted.
                val excess=s.length-200
                // Example: with 203 characters and the cursor at 150, excess is 3 and end is 150,
                // so characters 147..149 are removed and the cursor goes to 147. With the cursor
                // at 2, which is below excess, end falls back to 203, so the last 3 characters are
                // removed and the cursor goes to 200.
                val end=if (selectionEnd>=excess) selectionEnd else s.length
                s.delete(end-excess,end)
                val tempSelection=end-excess
                // setText re-enters this watcher. The selection is restored afterwards because
                // setText moves the cursor.
                find<EditText>(R.id.feedback_content_et).setText(s)
                find<EditText>(R.id.feedback_content_et).setSelection(tempSelection)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // temp is the only state carried between callbacks. afterTextChanged dereferences it
            // with !!, so it must be set here first.
            temp=s
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

}
