/*
 * Collects whether an invoice is wanted, its type and its title, and hands them to
 * ConfirmGoodsOrderActivity by posting a ReturnInvoiceDataEvent on the default EventBus before
 * closing. The yes/no buttons switch hasInvoice and their selected looks, and the radio group sets
 * invoiceType. The confirm button checks the title and type only when an invoice is wanted.
 */
package com.brinetor.tiantianhuiben.module.store

import android.os.Bundle
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import kotlinx.android.synthetic.main.activity_invoice.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class InvoiceActivity : BaseActivity() {

    /**
     * Stays 0 until a radio button is checked, and the confirm check treats 0 as no type chosen.
     */
    var invoiceType = 0
    var hasInvoice = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)
        AppUtil.setWindowStatusBar(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "发票信息"

        // Opens in the no-invoice state to match hasInvoice = false.
        invoice_no.isSelected = true

        invoice_rg.setOnCheckedChangeListener { group, checkedId ->
            // Types 1-5 follow the buttons' order in the group.
            invoiceType = group.indexOfChild(group.findViewById(checkedId)) + 1
        }

        rl_nav_left.setOnClickListener {
            finish()
        }
        invoice_yes.setOnClickListener {
            hasInvoice = true
            invoice_yes.isSelected = true
            invoice_no.isSelected = false
        }
        invoice_no.setOnClickListener {
            hasInvoice = false
            invoice_yes.isSelected = false
            invoice_no.isSelected = true
        }

        invoice_enter.setOnClickListener {
            // Title and type are checked only when an invoice is wanted; otherwise the event still
            // carries the current type and trimmed text.
            if (hasInvoice && invoice_content_et.text.toString().trim().isEmpty()) {
                toast("请填写发票抬头")
                return@setOnClickListener
            }
            if (hasInvoice && invoiceType == 0) {
                toast("请选择发票类型")
                return@setOnClickListener
            }
            EventBus.getDefault().post(
                ConfirmGoodsOrderActivity.ReturnInvoiceDataEvent(
                    hasInvoice,
                    invoiceType,
                    invoice_content_et.text.toString().trim()
                )
            )
            finish()
        }
    }
}
