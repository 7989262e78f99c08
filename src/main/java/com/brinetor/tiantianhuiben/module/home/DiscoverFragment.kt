/*
 * Discover tab: each entry in fragment_discover opens one screen. Four entries go through open,
 * which reads the saved login on every tap and chooses between invite binding and the screen. The
 * rest start their screen directly.
 */
package com.brinetor.tiantianhuiben.module.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.prize.PrizeActivity
import com.brinetor.tiantianhuiben.module.question.QuestionActivity
import com.brinetor.tiantianhuiben.module.read_guide.BuyGuideActivity
import com.brinetor.tiantianhuiben.module.readplan.CustomVipActivity
import com.brinetor.tiantianhuiben.module.readplan.ReadPlanActivity
import com.brinetor.tiantianhuiben.module.readstate.ReadStateActivity
import com.brinetor.tiantianhuiben.module.store.StoreActivity
import com.brinetor.tiantianhuiben.module.summary.YearSummaryActivity
import com.brinetor.tiantianhuiben.module.temp_activity.RedPacketActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import kotlinx.android.synthetic.main.fragment_discover.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * Tab 发现: one entry per area. The store, the reading plan and its reading circle are behind the
 * invite gate of the borrowing and plan entries (reg "0" binds an invite first); the others open
 * directly, as their siblings on the Me tab do.
 */
class DiscoverFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater throws here.
        return inflater!!.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        discover_question.setOnClickListener { startActivity<QuestionActivity>() }
        discover_buyguide.setOnClickListener { startActivity<BuyGuideActivity>() }
        // The reading state, store, reading plan and custom VIP entries share the gate in open.
        discover_readstate.setOnClickListener { open { startActivity<ReadStateActivity>() } }
        discover_store.setOnClickListener { open { startActivity<StoreActivity>() } }
        discover_readplan.setOnClickListener { open { startActivity<ReadPlanActivity>() } }
        discover_customvip.setOnClickListener { open { startActivity<CustomVipActivity>() } }
        discover_prize.setOnClickListener { startActivity<PrizeActivity>() }
        discover_redpacket.setOnClickListener { startActivity<RedPacketActivity>() }
        discover_summary.setOnClickListener { startActivity<YearSummaryActivity>() }
    }

    fun open(start: () -> Unit) {
        // Parses LOGIN_DATA from preferences on each tap, so a login saved after the tab was built
        // is seen on the next click.
        val loginBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        // reg "0" opens invite binding instead of the screen and "1" runs start. A null bean, a
        // missing i, or any other reg makes the tap do nothing.
        when (loginBean?.i?.reg) {
            "0" -> startActivity<BindInviteActivity>()
            "1" -> start()
        }
    }
}
