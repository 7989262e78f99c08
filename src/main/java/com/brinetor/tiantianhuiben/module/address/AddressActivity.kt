/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them add, edit, delete,
 * set a default, or pick one address to send back to the order confirmation screen. On creation it
 * registers with EventBus, loads the area cascade data into mAreaBean and fetches the list; a
 * RefreshAddressEvent triggers a reload. The "isClick" extra switches on selection mode, where
 * tapping a row posts ReturnAddressInfoEvent and finishes. A default change marks the row locally
 * first, and the server reply then either rewrites every row's isd from defaultPos or reverts the
 * mark.
 */
package com.brinetor.tiantianhuiben.module.address

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAddress
import com.brinetor.tiantianhuiben.api.ApiArea
import com.brinetor.tiantianhuiben.bean.AddressBean
import com.brinetor.tiantianhuiben.bean.area_data.AreaBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.store.ConfirmGoodsOrderActivity
import com.brinetor.tiantianhuiben.utils.AppUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_address.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.Observer

class AddressActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {


    lateinit var adapter: AddressAdapter
    lateinit var emptyView: View
    /**
     * Set from RefreshAddressEvent; when true in selection mode and the list holds exactly one
     * address, that address is returned automatically.
     */
    var isNewAddress = false
    var mAreaBean: AreaBean? = null
    /**
     * Row index last chosen as default, -1 until one is chosen; editAddress uses it on success to
     * clear every other row.
     */
    var defaultPos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        AppUtil.setWindowStatusBar(this)
        // Must stay paired with the unregister in onDestroy, or the destroyed activity keeps
        // receiving events.
        EventBus.getDefault().register(this)
        nav_return.visibility = View.VISIBLE
        nav_title.text = "收货地址"
        rl_nav_left.setOnClickListener {
            finish()
        }

        address_tonew.setOnClickListener {
            // The add button does nothing, without any message, until getAreaData has stored the
            // area data.
            with(mAreaBean) {
                if (this != null) {
                   startActivity<NewAddressActivity>("area_data" to mAreaBean!!)
                }

            }
        }

        initRecycler()
        getAreaData()//加载地址级联数据
        onRefresh() //刷新列表
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshAddressEvent) {
        isNewAddress = event.isNewAddress
        onRefresh()
    }

    fun initRecycler() {
        address_recycler.layoutManager = WrapContentLinearLayoutManager(applicationContext)
        // True means selection mode: rows are returned on tap, and the adapter hides the delete
        // button.
        adapter = AddressAdapter(intent.extras.getBoolean("isClick"))
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        emptyView = View.inflate(applicationContext, R.layout.empty_view, null)
        address_refresh.setOnRefreshListener(this@AddressActivity)
        address_refresh.setColorSchemeColors(Color.rgb(255, 223, 90))
        address_recycler.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->

            val lBean = adapter.data[position] as AddressBean.IBean
            if (intent.extras.getBoolean("isClick")) {
                EventBus.getDefault().post(ConfirmGoodsOrderActivity.ReturnAddressInfoEvent(lBean))
                finish()
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->

            val iBean = adapter.data[position] as AddressBean.IBean

            when (view.id) {
                R.id.address_item_edit -> {
                    with(mAreaBean) {
                        if (this != null) {
                            startActivity<EditAddressActivity>("area_data" to mAreaBean!!,
                                    "address_data" to iBean)
                        }

                    }
                }

                R.id.address_item_delete -> {

                    // The row is removed locally right away without waiting for the server, so a
                    // failed delete leaves it hidden until the next refresh.
                    delAddress(iBean.aId)
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)

                }

                R.id.address_item_default_ll -> {

                    // Only acts on a row that is not already the default; it is marked "1" before
                    // the server replies so the check icon updates at once.
                    if (iBean.isd != "1") {
                        iBean.isd = "1"
                        defaultPos = position
                        editAddress(iBean)
                    }
                }
            }
        }
    }

    override fun onRefresh() {
        addressList()
    }


    //获取地址列表
    fun addressList() {
        ApiAddress.addressList(applicationContext).subscribe({ bean ->
            if (bean.m != 100) {
                address_refresh.isRefreshing = false
                // The empty view is set only when nothing is shown, so a failed refresh keeps the
                // existing rows.
                if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                address_refresh.isRefreshing = false
                adapter.setNewData(bean.i)
                if (adapter.data.isEmpty()) {
                    adapter.setEmptyView(emptyView)
                } else {
                    // Example: after the first address is added from the order screen, the list
                    // returns one item, so it is sent back and this screen closes; otherwise the
                    // flag is cleared so later refreshes never auto-return.
                    if (isNewAddress && intent.extras.getBoolean("isClick") && bean.i!!.size == 1) {
                        EventBus.getDefault().post(ConfirmGoodsOrderActivity.ReturnAddressInfoEvent(bean.i!![0]))
                        finish()
                    } else {
                        isNewAddress = false
                    }
                }
            }
        }, {
            toast("网络异常")
            address_refresh.isRefreshing = false
            if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)
        })
    }


    //获取城市数据
    fun getAreaData() {
        ApiArea.areaData(applicationContext).subscribe({
            when (it) {
                // A null result is treated like a network failure.
                null -> toast("网络异常")
                else -> {
                    if (it.m != 100) {
                        ResCodeUtil.showRemind(it.m, applicationContext)
                    } else {
                        mAreaBean = it
                    }
                }
            }
        }, {
            toast("网络异常")
        })
    }

    //更改默认地址
    fun editAddress(iBean: AddressBean.IBean) {
        ApiAddress.editAddress(iBean, applicationContext).subscribe({ bean ->
            if (bean.m != 100) {
                // Reverts the early mark; the previous default was never cleared, so it still
                // shows as checked.
                iBean.isd = "0"
                adapter.notifyDataSetChanged()
                ResCodeUtil.showRemind(bean.m, applicationContext)
            } else {
                // Example: with defaultPos 2 in four rows, rows 0, 1 and 3 become "0" and row 2
                // becomes "1".
                adapter.data.forEachIndexed { position, lData ->
                    lData as AddressBean.IBean
                    lData.isd = if (position == defaultPos) {
                        "1"
                    } else {
                        "0"
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }, {
            iBean.isd = "0"
            adapter.notifyDataSetChanged()
            toast("网络异常")
        })
    }

    fun delAddress(aId: String) {
        ApiAddress.delAddress(aId, applicationContext).subscribe(object : Observer<BaseResBean> {
            override fun onNext(bean: BaseResBean) {
                if (bean.m != 100) {
                    ResCodeUtil.showRemind(bean.m, applicationContext)
                } else {
                    toast("删除成功")
                    // The row was already removed in the click handler, so this shows the empty
                    // view after the last address is deleted.
                    if (adapter.data.isEmpty()) adapter.setEmptyView(emptyView)

                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                toast("网络异常删除失败")
            }
        })
    }


    /**
     * Carries whether the reload follows the creation of a new address, which onEvent copies into
     * isNewAddress.
     */
    class RefreshAddressEvent(var isNewAddress: Boolean)
}
