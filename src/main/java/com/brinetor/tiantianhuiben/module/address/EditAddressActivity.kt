/*
 * Edits one saved delivery address. onCreate reads a region table (AreaBean) and the address
 * (IBean) from the intent extras, fills the form and builds a three-level region picker. The
 * picker and the save handler both write into the shared iBean, which editAddress then sends.
 * Back, the nav back button and delete all open a confirm dialog: type 1 closes the screen, and
 * type 2 calls delAddress. Either request posts a RefreshAddressEvent and finishes on code 100,
 * and otherwise re-enables the control that was pressed.
 */
package com.brinetor.tiantianhuiben.module.address

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAddress
import com.brinetor.tiantianhuiben.bean.AddressBean
import com.brinetor.tiantianhuiben.bean.area_data.AreaBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.bigkoo.pickerview.OptionsPickerView
import kotlinx.android.synthetic.main.activity_editaddress.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

class EditAddressActivity : BaseActivity(){
    /**
     * Assigned only in initPickerView, so the city row's click handler relies on that call having
     * run first in onCreate.
     */
    lateinit var pvOptions: OptionsPickerView<Any>
    /**
     * Shared by the picker callback, the save handler and both requests; its region fields are
     * only changed by a picker selection.
     */
    lateinit var iBean:AddressBean.IBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editaddress)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_right_text.visibility = View.VISIBLE
        nav_title.text = "编辑地址"
        nav_right_text.text = "保存"
        val spanStr = SpannableString("收货人人：")
        val span = ForegroundColorSpan(Color.parseColor("#00000000"))
        // The span covers only index 3, the fourth character, because the end index is exclusive.
        spanStr.setSpan(span, 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        editaddress_consignee_tv.text = spanStr
        val areaBean = intent.extras.getSerializable("area_data") as AreaBean
        // Must be set before initPickerView, which reads iBean's indices for the initial
        // selection.
        iBean = intent.extras.getParcelable<AddressBean.IBean>("address_data")
        // The stored indices are 1-based, so each is reduced by 1. For example, pr=2, ci=3, co=1
        // reads list_p[1], list_c[1][2] and list_a[1][2][0]. A zero index would throw here.
        editaddress_city.text = areaBean.list_p[iBean.pr-1] + areaBean.list_c[iBean.pr-1][iBean.ci-1] + areaBean.list_a[iBean.pr-1][iBean.ci-1][iBean.co-1]
        editaddress_consignee.setText(iBean.pe)
        editaddress_phone.setText(iBean.ph)
        editaddress_detail.setText(iBean.info)
        // Passed areaBean directly because it is a local value and is not kept as a field.
        initPickerView(areaBean)
        rl_nav_left.setOnClickListener {
            editAddressShowDialog(1)
        }
        editaddress_delete.setOnClickListener {
            editAddressShowDialog(2)
        }
        editaddress_city_ll.setOnClickListener {
            pvOptions.show()
            KeyBoardUtil.hideSoftInput(this)
        }
        rl_nav_right.setOnClickListener {
            val consignee = editaddress_consignee.text.toString().trim()
            val phone = editaddress_phone.text.toString().trim()
            val detail = editaddress_detail.text.toString().trim()
            val city = editaddress_city.text.toString().trim()
            // Checks run in order and stop at the first failure, so only one toast shows at a
            // time. The region text is checked last.
            if (consignee.isEmpty()){
                toast("请输入联系人姓名")
            }else if (phone.isEmpty()){
                toast("请输入手机号")
            }else if (!AppUtil.isPhone(phone)){
                toast("手机号不存在")
            }else if (detail.isEmpty()){
                toast("请输入详细地址")
            }else if (city.isEmpty()){
                toast("请输入所在地区")
            }else{
                // Region indices are not set here; they already hold the original values or the
                // last picker choice.
                iBean.pe = consignee
                iBean.ph = phone
                iBean.info = detail
                // Stays unclickable until the request errors or returns a code other than 100,
                // which blocks repeat submissions while a request is in flight.
                rl_nav_right.isClickable = false
                editAddress(iBean)
            }
        }
    }

    /**
     * Does not call super, so the system back key only leaves the screen through the dialog's
     * confirm button.
     */
    override fun onBackPressed() {
        editAddressShowDialog(1)
    }

    //设置地区列表
    fun initPickerView(areaBean: AreaBean) {
        pvOptions = OptionsPickerView.Builder(this,
            OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                val address = areaBean.list_p[options1] + areaBean.list_c[options1][option2] + areaBean.list_a[options1][option2][options3]
                // pr, ci and co are stored 1-based
                iBean.pr = options1 + 1
                iBean.ci = option2 + 1
                iBean.co = options3 + 1
                editaddress_city.text = address
            })
            .setTitleText("选择城市")
            .setCancelText("取消")
            .setSubmitText("确定")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setOutSideCancelable(false)
            .setSelectOptions(iBean.pr-1,iBean.ci-1,iBean.co-1)
            .build<Any>()
        pvOptions.setPicker(areaBean.list_p, areaBean.list_c, areaBean.list_a)
    }
    //显示dialog
    fun editAddressShowDialog(type: Int) {
        // Types other than 1 get the delete message. The positive action only acts on types 1 and
        // 2.
        val alertDialog = alert(if (type == 1)"确认取消本次编辑吗" else "确定删除本收货地址吗","温馨提示") {
            positiveButton("确定"){
                if (type == 1){
                    this@EditAddressActivity.finish()
                }
                if (type == 2){
                    editaddress_delete.isClickable = false
                    delAddress(iBean.aId)
                }
            }
            negativeButton("取消"){}
        }.show()
        // With cancelable off, the dialog cannot be dismissed without choosing a button.
        alertDialog.setCancelable(false)
    }

    //删除收货地址
    fun delAddress(aId: String) {
        ApiAddress.delAddress(aId,applicationContext)
            .subscribe ( {
                // Any code other than 100 is treated as a failure and passed to ResCodeUtil for
                // the message shown.
                if (it.m != 100){
                    editaddress_delete.isClickable = true
                    ResCodeUtil.showRemind(it.m,applicationContext)
                }else{
                    // Tells the address list to reload before this screen closes.
                    EventBus.getDefault().post(AddressActivity.RefreshAddressEvent(false))
                    finish()
                }
            },{
                toast("网络异常")
                // Re-enabled after a network error so the user can confirm the delete again.
                editaddress_delete.isClickable = true
            })
    }

    //编辑收获地址
    fun editAddress(iBean: AddressBean.IBean) {
        ApiAddress.editAddress(iBean,applicationContext)
            .subscribe ( {
                if (it.m != 100){
                    // Mirrors delAddress: the save button is re-enabled so the user can correct
                    // the form and retry.
                    rl_nav_right.isClickable = true
                    ResCodeUtil.showRemind(it.m,applicationContext)
                }else{
                    EventBus.getDefault().post(AddressActivity.RefreshAddressEvent(false))
                    finish()
                }
            },{
                toast("网络异常")
                rl_nav_right.isClickable = true
            })
    }

}
