/*
 * Collects a baby's name, sex and birthday, checks them, and sends them as a profile edit. On
 * success it logs in again with the saved auto-login account, stores the login response and opens
 * the home screen. Sex is kept in a field that the two toggles update. The birthday exists only as
 * the text of baby_info_bt, which starts as the placeholder "宝宝生日" until the picker replaces it.
 * The enter button is disabled before the edit request and re-enabled when either request fails,
 * so one tap runs the edit-then-login chain once.
 */
package com.brinetor.tiantianhuiben.module.account

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.module.home.HomeActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.TimeUtil
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_baby_info.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BabyInfoActivity: BaseActivity() {

    var timePickerView: TimePickerView? = null
    /**
     * 1 is the boy toggle and 2 the girl toggle; the value is sent as its string form.
     */
    var sex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_info)
        AppUtil.setWindowStatusBar(this)
        ActivityManager.saveLastActivity()

        nav_title.text = "宝宝信息"

        baby_info_boy.setOnClickListener { checkSex(1) }
        baby_info_girl.setOnClickListener { checkSex(2) }
        baby_info_bt.setOnClickListener { showBtDialog() }
        baby_info_enter.setOnClickListener {
            if (baby_info_name.text.toString().trim().isEmpty()) {
                toast("宝宝姓名不能为空")
            }
            else if (baby_info_bt.text.toString().trim() == "宝宝生日") {
                toast("宝宝生日不能为空")
            }
            else if (Date().time < TimeUtil.string2Date(baby_info_bt.text.toString().trim(), "yyyy-MM-dd").time) {
                toast("宝宝生日不要晚于今天哦")
            }
            else {
                // Blocks repeat taps while requests are in flight; editUserInfo and login turn the
                // button back on after a failure.
                baby_info_enter.isClickable = false

                // Sends only name, sex and birthday with real values; the other arguments are
                // empty strings or the literal "age".
                editUserInfo(baby_info_name.text.toString().trim(), "", sex.toString(), "age", "", "", baby_info_bt.text.toString().trim())

            }

        }

        // Selects boy by default, so the icon state matches the initial sex value of 1.
        checkSex(1)


    }

    fun checkSex(type: Int) {
        sex = type
        baby_info_boy_pic.isSelected = type == 1
        baby_info_girl_pic.isSelected = type == 2
    }

    fun showBtDialog() {
        // Starts the picker at today unless a birthday has already been chosen, so reopening it
        // shows the chosen date.
        var calendar = Calendar.getInstance()
        if (baby_info_bt.text != "宝宝生日") {
            calendar.time = TimeUtil.string2Date(baby_info_bt.text.toString().trim(), "yyyy-MM-dd")
        }

        // Builds the picker once and reuses it; later calls only reset its date and show it.
        if (timePickerView == null) {
            timePickerView = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, _ ->
                baby_info_bt.text = TimeUtil.date2String(date, "yyyy-MM-dd")

            }).setLayoutRes(R.layout.pickerview_userinfo_bt, CustomListener {
                it.findViewById<View>(R.id.tv_finish).setOnClickListener {
                    timePickerView?.dismiss()
                    // returnData hands the selected date to the OnTimeSelectListener, which writes
                    // it back to the button as yyyy-MM-dd.
                    timePickerView?.returnData()
                }
                it.findViewById<View>(R.id.tv_cancel).setOnClickListener {
                    timePickerView?.dismiss()
                }
            }).setType(booleanArrayOf(true, true, true, false, false, false)).isCenterLabel(false)
                    .setContentSize(18)
                    .setDividerColor(Color.GRAY)
                    .setTextColorCenter(Color.BLACK)
                    .build()
        }
        timePickerView?.setDate(calendar)
        timePickerView?.show()
    }

    fun editUserInfo(n: String, nk: String, sex: String, age: String, c: String, tc: String, bt: String) {
        ApiLogin.editUserInfo(n, nk, sex, age, c, tc, bt, applicationContext)
                .subscribe({
                    // A code of 100 counts as success, both here and in login; any other code
                    // shows the matching reminder.
                    if (it.m == 100) {
                        // the saved auto-login account holds two fields joined by "%%"
                        var autoAccountStr = SPUtil.get(applicationContext, Constant.AUTO_ACCOUNT, "") as String
                        var autoAccountArray = autoAccountStr.split("%%")
                        login(autoAccountArray[0], autoAccountArray[1])
                    }
                    else {
                        baby_info_enter.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    }
                }, {
                    baby_info_enter.isClickable = true
                    toast("网络异常")
                })
    }

    fun login(p: String, m: String) {
        // Uses country code 86 when none is stored.
        var country = SPUtil.get(applicationContext, Constant.COUNTRY_CODE, 86) as Int

        ApiLogin.login(p, m, country)
                .subscribe({
                    if (it.m == 100) {
                        // Saves the login response as JSON before opening HomeActivity.
                        SPUtil.put(applicationContext, Constant.LOGIN_DATA, GsonUtil.bean2Json(it))
                        startActivity<HomeActivity>()
                    }
                    else {
                        baby_info_enter.isClickable = true
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    }
                }, {
                    baby_info_enter.isClickable = true
                    toast("网络异常")
                })
    }
}
