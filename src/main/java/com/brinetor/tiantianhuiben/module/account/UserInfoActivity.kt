/*
 * Shows and edits a profile on an account screen, starting from a LoginBean stored as JSON in
 * SPUtil and later filled with school and class data fetched in onResume. Name, nickname and
 * teacher are edited in a shared text dialog, the birthday in a date wheel and the class in an
 * options picker, and each edit only changes the on-screen TextViews. Save checks those views,
 * sends them through ApiLogin.editUserInfo, then logs in again with the stored account to replace
 * the saved LoginBean before finishing. The save button stays unclickable while a request is
 * pending.
 */
package com.brinetor.tiantianhuiben.module.account

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.ClassBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.picker_class.PickerClassBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.utils.TimeUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import kotlinx.android.synthetic.main.activity_userinfo.*
import org.jetbrains.anko.toast
import java.util.Calendar
import java.util.Date

class UserInfoActivity : BaseActivity() {

    /**
     * Parsed in onCreate before any other use; setUserInfo and setClassInfo read its i fields.
     */
    lateinit var loginBean: LoginBean
    lateinit var mcInfoBean: McInfoBean
    /**
     * Assigned only when classInfo gets m == 100, so showClassDialog checks isInitialized before
     * touching it.
     */
    lateinit var classBean: ClassBean
    /**
     * Built on the first birthday tap and reused afterwards; only its date is reset on each open.
     */
    var timePickerView: TimePickerView? = null
    var classPickerView: OptionsPickerView<PickerClassBean>? = null
    /**
     * Filled once, when the class picker is first built, in the same order as classBean.l, so a
     * picker index maps straight to an entry here.
     */
    val classData = ArrayList<PickerClassBean>()
    /**
     * Set by setClassInfo when a class matches the login's c value, or by a picker selection, and
     * sent as the class on save.
     */
    var classId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "个人信息"

        // Reads the JSON saved under LOGIN_DATA, with an empty string as the default.
        loginBean =
            GsonUtil.json2Bean(SPUtil.get(applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)

        setUserInfo()

        setClickListener()
    }

    override fun onResume() {
        super.onResume()

        // Both requests run on every resume, so classBean can be reassigned and setClassInfo rerun
        // each time the screen comes back.
        getMcinfo()
        classInfo()
    }

    fun setUserInfo() {
        userinfo_n.text = loginBean.i.n
        userinfo_nk.text = loginBean.i.nk

        // A sex of "0" is shown as "1", so the boy button is checked.
        setSex(if (loginBean.i.sex == "0") "1" else loginBean.i.sex)

        userinfo_bt.text = loginBean.i.bt

        userinfo_teacher.text = loginBean.i.tc
    }

    fun setClassInfo() {
        // If several classes share the login's c value the last one wins; with no match, the class
        // text and classId stay as they were.
        classBean.l?.forEach {
            it.apply {
                if (cId == loginBean.i.c) {
                    userinfo_class.text = n
                    classId = cId
                }
            }
        }
    }

    fun setSex(sex: String) {
        // A value other than "1" or "2" leaves both buttons unchecked.
        userinfo_rb_boy.isChecked = sex == "1"
        userinfo_rb_girl.isChecked = sex == "2"
    }

    fun setClickListener() {
        rl_nav_left.setOnClickListener {
            finish()
        }

        userinfo_n_ll.setOnClickListener {
            showEditDialog(userinfo_n.text.toString().trim(), 1)
        }

        userinfo_nk_ll.setOnClickListener {
            showEditDialog(userinfo_nk.text.toString().trim(), 2)
        }

        userinfo_teacher_ll.setOnClickListener {
            showEditDialog(userinfo_teacher.text.toString().trim(), 3)
        }

        userinfo_bt_ll.setOnClickListener {
            showBtDialog()
        }

        userinfo_class_ll.setOnClickListener {
            showClassDialog()
        }

        userinfo_save.setOnClickListener {
            // Checks run in order and only the first failing one shows a toast; the birthday is
            // parsed as yyyy-MM-dd and compared with the current time.
            when {
                userinfo_n.text.isEmpty() -> toast("宝宝大名不能为空")
                userinfo_bt.text.isEmpty() -> toast("宝宝生日不能为空")
                TimeUtil.string2Date(userinfo_bt.text.toString().trim(), "yyyy-MM-dd") > Date() -> toast("宝宝生日不要晚于今天哦")
                userinfo_class.text.isEmpty() -> toast("班级不能为空")
                userinfo_teacher.text.isEmpty() -> toast("老师不能为空")
                else -> {
                    // Blocks repeat taps; the error branches in editUserInfo and login make it
                    // clickable again, and full success finishes the activity.
                    userinfo_save.isClickable = false
                    editUserInfo(
                        userinfo_n.text.toString().trim(), userinfo_nk.text.toString().trim(),
                        if (userinfo_rb_boy.isChecked) "1" else "2",
                        "age", classId.toString().trim(),
                        userinfo_teacher.text.toString().trim(), userinfo_bt.text.toString().trim()
                    )
                }
            }
        }
    }

    fun showBtDialog() { // 选择时间
        // Starts at now, or at the birthday already shown so the wheel opens on it.
        val calendar = Calendar.getInstance()
        if (userinfo_bt.text.isNotEmpty()) {
            calendar.time = TimeUtil.string2Date(userinfo_bt.text.toString().trim(), "yyyy-MM-dd")
        }
        if (timePickerView == null) {
            timePickerView = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
                userinfo_bt.text = TimeUtil.date2String(date, "yyyy-MM-dd")
            })
                .setLayoutRes(
                    R.layout.pickerview_userinfo_bt
                ) { v ->
                    v.findViewById<View>(R.id.tv_finish).setOnClickListener {
                        // returnData passes the wheel's date to the OnTimeSelectListener, which
                        // writes it to userinfo_bt as yyyy-MM-dd.
                        timePickerView?.dismiss()
                        timePickerView?.returnData()
                    }
                    v.findViewById<View>(R.id.tv_cancel).setOnClickListener {
                        timePickerView?.dismiss()
                    }
                }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setContentSize(18)
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .build()
        }
        // Applied on every open, so a reused picker still starts from the current text.
        timePickerView?.setDate(calendar)
        timePickerView?.show()
    }

    fun showClassDialog() {
        // Shows a toast when classes have not loaded yet or the list is null.
        if (!this::classBean.isInitialized || classBean.l == null) {
            toast("暂无班级")
        } else {

            // The picker and classData are set up only once, so class lists loaded later in
            // onResume do not change the options.
            if (classPickerView == null) {
                classPickerView = OptionsPickerView<PickerClassBean>(
                    OptionsPickerView.Builder(
                        this,
                        OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                            userinfo_class.text = classData[options1].name
                            // options1 is the chosen row, used as an index into classData.
                            classId = classData[options1].cId
                        })
                        .setTitleText("选择班级")
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setContentTextSize(20)
                        .setDividerColor(Color.GRAY)
                        .setSelectOptions(0) //默认选中项
                        .setBgColor(Color.WHITE)
                        .setTitleBgColor(Color.DKGRAY)
                        .setTitleColor(Color.LTGRAY)
                        .setCancelColor(Color.YELLOW)
                        .setSubmitColor(Color.YELLOW)
                        .setTextColorCenter(Color.BLACK)
                )

                classBean.l?.forEach {
                    classData.add(PickerClassBean(it.cId, it.n))
                }

                classPickerView?.setPicker(classData)
            }
            classPickerView?.show()
        }
    }

    /**
     * A type of 1, 2 or 3 picks both the title and the TextView that Enter writes to; any other
     * type leaves the title empty and Enter only dismisses.
     */
    fun showEditDialog(content: String, type: Int) { // 编辑对话框
        val dialog = CommonDialog(this, R.layout.dialog_userinfo_edit)
        dialog.show()
        // Width is four fifths of the screen, e.g. 1080 px wide gives 864 px.
        dialog.setWidth(ScreenUtil.getScreenWidth(this) * 4 / 5)

        val editDialogContent = dialog.findViewById<EditText>(R.id.userinfo_edit_dialog_content)
        // Returning true consumes the action when the event's key is Enter; when the event is null
        // the result is false.
        editDialogContent.setOnEditorActionListener { v, actionId, event -> // 回车键
            event?.keyCode == KeyEvent.KEYCODE_ENTER
        }

        val editDialogTitle = dialog.findViewById<TextView>(R.id.userinfo_edit_dialog_title)
        editDialogContent.setText(content)
        if (content.isNotEmpty()) {
            // Puts the cursor after the existing text.
            editDialogContent.setSelection(content.length)
        }

        editDialogTitle.text = when (type) {
            1 -> "宝宝大名"
            2 -> "宝宝小名"
            3 -> "宝宝老师"
            else -> ""
        }

        dialog.findViewById<View>(R.id.userinfo_edit_dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.userinfo_edit_dialog_enter).setOnClickListener {
            dialog.dismiss()
            when (type) {
                1 -> userinfo_n.text = editDialogContent.text.toString().trim()
                2 -> userinfo_nk.text = editDialogContent.text.toString().trim()
                3 -> userinfo_teacher.text = editDialogContent.text.toString().trim()
            }
        }
    }

    /**
     * When m is 100, the stored AUTO_ACCOUNT value is split on "%%" and its first two parts are
     * passed to login, which fetches a new LoginBean.
     */
    fun editUserInfo(n: String, nk: String, sex: String, age: String, c: String, tc: String, bt: String) {
        ApiLogin.editUserInfo(n, nk, sex, age, c, tc, bt, applicationContext).subscribe({ logindata ->
            logindata.apply {
                if (m != 100) {
                    userinfo_save.isClickable = true
                    ResCodeUtil.showRemind(m, applicationContext)
                } else {
                    toast("保存成功")
                    val autoAccountPwd = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
                    val twins = autoAccountPwd.split("%%")

                    // The save button is not re-enabled here; login re-enables it on failure or
                    // finishes on success.
                    login(twins[0], twins[1])
                }
            }
        }, { t ->
            userinfo_save.isClickable = true
            toast("网络异常")
        })
    }

    fun login(p: String, m: String) {
        // Uses 86 when no country code has been stored.
        val code = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int
        ApiLogin.login(p, m, code).subscribe({ loginbean ->
            loginbean.apply {
                if (this.m != 100) {
                    userinfo_save.isClickable = true
                    ResCodeUtil.showRemind(this.m, applicationContext)
                } else {
                    // Replaces the saved login JSON, so the next open of this screen reads the
                    // values just saved.
                    SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(loginbean))
                    finish()
                }
            }
        }, { t ->
            userinfo_save.isClickable = true
            toast("网络异常")
        })
    }

    fun getMcinfo() {
        // Any m other than 100 goes to ResCodeUtil.showRemind; on 100 the school text is filled
        // from i.rn.
        ApiLogin.mcInfo(applicationContext).subscribe({ bean ->
            bean.apply {
                if (m != 100) {
                    ResCodeUtil.showRemind(m, applicationContext)
                } else {
                    mcInfoBean = bean

                    userinfo_school.text = i.rn
                }
            }
        }, { t ->
            toast("网络异常")
        })
    }

    fun classInfo() {
        // On m == 100 the classes are stored and the current class is looked up again through
        // setClassInfo.
        ApiLogin.classInfo(applicationContext).subscribe({ bean ->
            bean.apply {
                if (m != 100) {
                    ResCodeUtil.showRemind(m, applicationContext)
                } else {
                    classBean = bean
                    setClassInfo()
                }
            }
        }, { t ->
            toast("网络异常")
        })
    }
}
