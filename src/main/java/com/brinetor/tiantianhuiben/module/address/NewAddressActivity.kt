/*
 * Collects a new shipping address from text fields, a three-level region picker and a default
 * switch, then submits it through ApiAddress.addAddress. onCreate reads the AreaBean passed as the
 * "area_data" extra and builds the picker, which must exist before the region row is tapped
 * because pvOptions is lateinit. A confirmed pick stores 1-based indices in pr, ci and co and
 * shows the joined region names. Saving validates the fields, disables the save button and sends
 * the request; success posts a RefreshAddressEvent and closes the screen, while a failure
 * re-enables the button.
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
import com.brinetor.tiantianhuiben.bean.area_data.AreaBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.KeyBoardUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.bigkoo.pickerview.OptionsPickerView
import kotlinx.android.synthetic.main.activity_newaddress.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import rx.functions.Action1

/**
 * 添加地址 Activity
 */
class NewAddressActivity : BaseActivity() {

    //选择城市控件
    lateinit var pvOptions : OptionsPickerView<*>

    //省份　城市　区县 取值（下标+1）
    var pr = 0 ; var ci = 0 ; var co = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newaddress)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_right_text.visibility = View.VISIBLE
        nav_right_text.text = "保存"
        nav_title.text = "添加收货地址"

        //设置开关Switch
        newaddress_checkswitch.isChecked = true

        //设置联系人前面小空格
        val spanStr = SpannableString("收货人儿：")
        // Parsed as ARGB with zero alpha, so the span draws the fourth character invisibly while
        // it still takes up space.
        val what:ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#00000000"))
        spanStr.setSpan(what,3,4,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        newaddress_consignee_tv.text = spanStr

        //获取需要用到的省市区数据
        val areaBean = intent.extras.getSerializable("area_data") as AreaBean

        // Runs before any listener is set, so pvOptions is ready when the region row is tapped.
        initPickerView(areaBean)

        //返回＆对话框
        rl_nav_left.setOnClickListener { showDialog() }

        //选择城市
        newaddress_city_ll.setOnClickListener {
            // Hides the soft keyboard before the picker opens.
            KeyBoardUtil.hideSoftInput(this)
            pvOptions.show()
        }

        //保存
        rl_nav_right.setOnClickListener {
            val  consignee  = newaddress_consignee.text.toString().trim()
            val  phone  = newaddress_phone.text.toString().trim()
            val  detail  = newaddress_detail.text.toString().trim()
            val  city  = newaddress_city.text.toString().trim()

            // Checks run in order and only the first failure shows a toast; the region text stays
            // empty until a pick is confirmed, so pr, ci and co are not sent while they are still
            // 0.
            if (consignee.isEmpty())toast("请输入联系人姓名")
            else if (phone.isEmpty()){toast("请输入手机号")}
            else if (!AppUtil.isPhone(phone)) toast("手机号不存在")
            else if (detail.isEmpty()){toast("请输入详细地址")}
            else if (city.isEmpty()){toast("请输入所在地区")}
            else {
                val isDefault = if ( newaddress_checkswitch.isChecked ) "1" else "0"
                // Blocks repeat submissions while the request is pending; only the failure paths
                // in addAddress make the button clickable again.
                rl_nav_right.isClickable = false
                addAddress(consignee,phone,pr,ci,co,detail,isDefault)
            }
        }

    }

    override fun onBackPressed() { showDialog() }

    fun initPickerView( bean : AreaBean){
        pvOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener {
            options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            pr = options1 + 1 ; ci = option2 + 1 ; co = options3 + 1;
            // Indexes list_c by province and then city, and list_a by province, city and district,
            // so the three lists must stay aligned with list_p.
            val tx = bean.list_p.get(options1)+bean.list_c.get(options1)[option2]+bean.list_a.get(options1)[option2][options3]
            newaddress_city.text = tx
        })
                .setTitleText("选择城市")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build<Any>()
        pvOptions.setPicker(bean.list_p,bean.list_c,bean.list_a)
    }

    fun showDialog(){
       val builder =   alert("确认取消本次添加吗?","温馨提示",{
            positiveButton("确定") {
                  finish()
            }
            negativeButton("取消"){}
        }).show()
        // Stops the dialog from being dismissed except by its two buttons; "取消" only closes the
        // dialog.
        builder.setCancelable(false)
    }

    fun addAddress(pe : String , ph : String , pr:Int ,ci:Int , co : Int ,info : String ,isd : String){
        ApiAddress.addAddress(pe,ph,pr,ci,co,info,isd,applicationContext).subscribe(
                Action1{
                    // A code of 100 counts as success; any other code is passed to ResCodeUtil for
                    // a message.
                    if (it.m == 100){
                        EventBus.getDefault().post(AddressActivity.RefreshAddressEvent(true))
                        finish()
                    }else {
                        rl_nav_right.isClickable = true
                        ResCodeUtil.showRemind(it.m,applicationContext)
                    }
                },
                Action1{ toast("网络异常");rl_nav_right.isClickable = true}
        )
    }
}
