/*
 * Builds the app's home screen. It reads the cached login and feature-switch data, fetches
 * membership, growth-record and banner data from the server, and sends each tile tap to a screen
 * based on registration, membership, evaluation state and the feature switches. onResume reloads
 * the cached beans and starts the membership and growth-record requests. Their callbacks set the
 * visibility of the VIP badge, the English-reading tile and the evaluation icon, and may open an
 * evaluation dialog or a book ad. The click listeners attached in onViewCreated read mLoginBean,
 * mcInfoBean and switchBean at tap time, so each tap uses whatever the latest responses stored
 * there.
 */
package com.brinetor.tiantianhuiben.module.home

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAd
import com.brinetor.tiantianhuiben.api.ApiAdverti
import com.brinetor.tiantianhuiben.api.ApiGrowthRecord
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.bedtime.Activity_BedTimeList
import com.brinetor.tiantianhuiben.module.bedtime.Activity_Bedtime
import com.brinetor.tiantianhuiben.module.bedtime.PlayerActivity
import com.brinetor.tiantianhuiben.module.book.BookListActivity
import com.brinetor.tiantianhuiben.module.book.BorrowActivity
import com.brinetor.tiantianhuiben.module.clock.ActivityClockRank
import com.brinetor.tiantianhuiben.module.coupon.CouponActivity
import com.brinetor.tiantianhuiben.module.english.Activity_English
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.module.msg.MsgActivity
import com.brinetor.tiantianhuiben.module.parent_class.ParentClassActivity
import com.brinetor.tiantianhuiben.module.parent_class.ParentSchoolActivity
import com.brinetor.tiantianhuiben.module.read_guide.ReadGuideActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.SelectVipActivity
import com.brinetor.tiantianhuiben.module.youyue.YouyueActivity
import com.brinetor.tiantianhuiben.module.youyue.YouyuePreActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.DensityUtil
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.brinetor.tiantianhuiben.zxing.CaptureActivity
import com.youth.banner.Banner

import jp.wasabeef.glide.transformations.CropCircleTransformation

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import pub.devrel.easypermissions.EasyPermissions

import rx.functions.Action1

/**
 * Implements EasyPermissions.PermissionCallbacks so that the camera permission request made in
 * toZxing reports its outcome back to this fragment.
 */
class Fragment_Index_New : BaseFragment(), EasyPermissions.PermissionCallbacks {


    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A denial shows the same toast whatever the request code is.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        activity.toast("权限获取失败,功能无法正常使用")
    }

    /**
     * Only RC_ZXING is handled. Calling toZxing again now finds the camera permission granted, so
     * it goes straight to the scanner.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        if (requestCode == RC_ZXING) {
            toZxing()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view = inflater!!.inflate(R.layout.fragment_index_new, container, false)
        // Parsing the stored login JSON here means mLoginBean is set before onViewCreated attaches
        // listeners that read it.
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)

        return view
    }

    override fun onResume() {
        super.onResume()

        // Both beans are parsed again on every resume, so a registration or switch change saved by
        // another screen takes effect when the user comes back.
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        // The click handlers index switchBean.l by position: 0 bedtime songs, 1 classroom, 3
        // clock-in, 4 borrowing, 5 reading guide, 8 English learning, 10 youyue. In each case a
        // status of 0 shows that entry's tips instead of opening the screen.
        switchBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.SWITCH_ALL, "") as String, SwitchBean::class.java)
        // getMcinfo is asynchronous, so mcInfoBean stays null (or keeps the previous result) until
        // it returns. The handlers check it for null, and a tap does nothing while it is null.
        getMcinfo()
        // Resets the evaluation icon's image on each resume. The getMcinfo callback then decides
        // whether the icon is shown.
        view.findViewById<ImageView>(R.id.index_bind).setImageResource(R.mipmap.ceping_right)
        // "0" is both the default and the stored value meaning no last player source, so the
        // floating player button is hidden. Any other value shows it, and its click handler maps
        // the value to a screen.
        if (SPUtil.get(context, Constant.WHERE2PLAYER, "0") == "0") {
            view.findViewById<ImageView>(R.id.iv_tobedtime).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.iv_tobedtime).visibility = View.VISIBLE
        }
        // Loads the avatar, name, age and youyue title shown in the header.
        getGrowthRecord()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        // Starts the banner request. ReadBannerAction receives the result, while the code below
        // sizes the banner.
        getReadBanner()
        val rsc_banner = this.view.findViewById<Banner>(R.id.banner_index)
        val params = rsc_banner.layoutParams
        val screenWidth = ScreenUtil.getScreenWidth(activity.applicationContext)
        // The height is the screen width minus 40dp, scaled by 10/23 with integer division. For
        // example, on a 1080 px screen at density 3, (1080 - 120) * 10 / 23 = 417 px.
        params.height = (screenWidth - DensityUtil.dp2px(activity.applicationContext, 40f)) * 10 / 23
        //顶部会员
        this.view.findViewById<ImageView>(R.id.vip).setOnClickListener {

            // A tap does nothing until mcInfoBean arrives. Then reg "0" opens invite binding, and
            // reg "1" opens the purchase screen when mc is not 1 or the VIP selection screen when
            // mc is 1. Any other reg value, including null, does nothing.
            if (mcInfoBean != null) {

                when (mLoginBean?.i?.reg) {
                    "0" -> activity.startActivity<BindInviteActivity>()
                    "1" -> {
                        if (mcInfoBean!!.i.mc != 1) {
                            // This entry stores false in EVALUATION_TO_VIP before opening
                            // OneToVipActivity. The reading-evaluation tile stores true, so the
                            // flag records which kind of entry led there.
                            SPUtil.put(context, Constant.EVALUATION_TO_VIP, false)
                            activity.startActivity<OneToVipActivity>()

                        } else {
                            activity.startActivity<SelectVipActivity>()
                        }
                    }
                }

            }

        }
        this.view.findViewById<LinearLayout>(R.id.iv_index_daodu).setOnClickListener {

        // The reading guide checks only switch 5 and not registration.
        if (switchBean == null) return@setOnClickListener
        if(switchBean!!.l[5].status==0){

            activity.toast(switchBean!!.l[5].tips)
        }else{
            activity.startActivity<ReadGuideActivity>()
        }
        }

this.view.findViewById<LinearLayout>(R.id.iv_index_youyue).setOnClickListener {

    // Switch 10 is checked before registration. Any reg other than "0", null included, reaches the
    // else branch. That branch needs mcInfoBean and opens the pre-page for yzx "0" or the main
    // page for "1"; any other yzx value does nothing.
    if (switchBean == null) return@setOnClickListener
    if(switchBean!!.l[10].status==0){
        activity.toast(switchBean!!.l[10].tips)
    }else{
        when (mLoginBean?.i?.reg) {
            "0" -> activity.startActivity<BindInviteActivity>()
            else -> {

                if (mcInfoBean == null) return@setOnClickListener
                if (mcInfoBean!!.i.yzx == "0") {
                    activity.startActivity<YouyuePreActivity>()
                }else if(mcInfoBean!!.i.yzx == "1"){
                    activity.startActivity<YouyueActivity>()
                }
            }
        }

    }

}
        //英文阅读
        this.view.findViewById<LinearLayout>(R.id.index_eng_read).setOnClickListener {
            // Because mc is either 1 or not, at most one of the two mc checks below runs. For
            // members, nccp "1" opens the English book list filtered by "e" with eas as an Int,
            // nccp "2" opens the English pre-evaluation, and any other value does nothing.
            if (mcInfoBean != null){
                when (mLoginBean?.i?.reg) {
                    "0" -> activity.startActivity<BindInviteActivity>()
                    "1" -> {
                        if (mcInfoBean!!.i.mc != 1) {
                            SPUtil.put(context, Constant.EVALUATION_TO_VIP, false)
                            activity.startActivity<OneToVipActivity>()
                        }
                        if (mcInfoBean!!.i.mc == 1) {
                            if (mcInfoBean?.i?.nccp == "1") {
                                activity.startActivity<BookListActivity>("classify_n" to "英文阅读","aswpln" to "e","aswpln_value" to mcInfoBean!!.i.eas.toInt())
                            }
                            if (mcInfoBean?.i?.nccp == "2") {
                                activity.startActivity<Activity_Pre_Eng_Evaluation>()
                            }
                        }
                    }

                }
            }


        }

        //阅读测评
        this.view.findViewById<LinearLayout>(R.id.iv_index_ceping).setOnClickListener {

                // Only ncp "0" leads anywhere: non-members go to the purchase screen with
                // EVALUATION_TO_VIP set to true, and members go to the Chinese pre-evaluation. Any
                // other ncp shows a toast instead.
                when (mLoginBean?.i?.reg) {
                    "0" -> activity.startActivity<BindInviteActivity>()
                    "1" -> {
                        if (mcInfoBean != null) {
                            if (mcInfoBean!!.i.ncp == "0") {
                                if (mcInfoBean!!.i.mc != 1) {
                                    SPUtil.put(context, Constant.EVALUATION_TO_VIP, true)
                                    activity.startActivity<OneToVipActivity>()

                                }
                                if (mcInfoBean!!.i.mc == 1) {
                                    activity.startActivity<Activity_Pre_Evaluation>()
                                }
                            }else{
                                activity.toast("请先进行阅读测评")
                            }

                        }
                    }
                }

            }


        this.view.findViewById<ImageView>(R.id.iv_tobedtime).setOnClickListener {
            // The preference is read again for each comparison. "bedlist", "parentclass", "youyue"
            // and "booklist" each open their own screen with the type and status extras shown. Any
            // other stored value does nothing.
            if (SPUtil.get(context, Constant.WHERE2PLAYER, "0") == "bedlist") {
                activity.startActivity<Activity_BedTimeList>("type" to "1")
            }
            if (SPUtil.get(context, Constant.WHERE2PLAYER, "0") == "parentclass") {
                activity.startActivity<ParentClassActivity>("type" to "2")
            }
            if (SPUtil.get(context, Constant.WHERE2PLAYER, "0") == "youyue") {
                activity.startActivity<PlayerActivity>("type" to "3", "status" to "2")
            }
            if (SPUtil.get(context, Constant.WHERE2PLAYER, "0") == "booklist") {
                activity.startActivity<PlayerActivity>("type" to "1", "status" to "2")
            }
        }
        //动态测评图标
        this.view.findViewById<ImageView>(R.id.index_bind).setOnClickListener {

            // With lang "0", only the Chinese evaluation (ncp) is checked. With lang "1", the
            // Chinese (ncp) and English (nccp) checks run independently, so when both are "0" one
            // tap can start two activities in turn.
            when (mLoginBean?.i?.reg) {
                "0" -> activity.startActivity<BindInviteActivity>()
                "1" -> {
                    if (mcInfoBean != null) {
                        if (mcInfoBean!!.i.lang == "0") {
                            if (mcInfoBean!!.i.ncp == "0") {
                                if (mcInfoBean!!.i.mc != 1) {
                                    SPUtil.put(context, Constant.EVALUATION_TO_VIP, false)
                                    activity.startActivity<OneToVipActivity>()
                                }else{
                                    activity.startActivity<Activity_Pre_Evaluation>()
                                }
                            }
                        }

                        if (mcInfoBean!!.i.lang == "1") {

                            if (mcInfoBean!!.i.ncp == "0") {
                                if (mcInfoBean!!.i.mc != 1) {
                                    SPUtil.put(context, Constant.EVALUATION_TO_VIP, false)
                                    activity.startActivity<OneToVipActivity>()
                                }else{
                                    activity.startActivity<Activity_Pre_Evaluation>()

                                }
                            }
                            if (mcInfoBean!!.i.nccp == "0") {
                                if (mcInfoBean!!.i.mc != 1) {
                                    SPUtil.put(context, Constant.EVALUATION_TO_VIP, false)
                                    activity.startActivity<OneToVipActivity>()
                                }else{
                                    activity.startActivity<Activity_Pre_Eng_Evaluation >()

                                }
                            }
                        }

                    }
                }
            }
        }


        //扫一扫
       this.view.findViewById<ImageView>(R.id.iv_erweima).setOnClickListener {
            // Registered users go through the camera permission check in toZxing. Unregistered
            // users are sent to invite binding first.
            when (mLoginBean?.i?.reg) {
                "0" -> activity.startActivity<BindInviteActivity>()
                "1" -> toZxing()
            }
        }

        //消息
       this.view.findViewById<ImageView>(R.id.iv_message).setOnClickListener {
            when (mLoginBean?.i?.reg) {
                "0" -> activity.startActivity<BindInviteActivity>()
                "1" -> activity.startActivity<MsgActivity>()
            }
        }

        //儿歌伴睡
        this.view.findViewById<LinearLayout>(R.id.ll_bedtime).setOnClickListener {

            // Bedtime songs check only switch 0 and not registration.
            if (switchBean == null) return@setOnClickListener
            if(switchBean!!.l[0].status==0){
                activity.toast(switchBean!!.l[0].tips)
            }else{
                activity.startActivity<Activity_Bedtime>()

            }
        }
        //亲亲学英
        this.view.findViewById<LinearLayout>(R.id.ll_index_qxyy).setOnClickListener {

            // The order is registration first, then switch 8, then membership. A null reg goes to
            // the else branch, like any value other than "0".
            when (mLoginBean?.i?.reg) {
                "0" -> activity.startActivity<BindInviteActivity>()
                else -> {
                    if (switchBean == null) return@setOnClickListener
                    if(switchBean!!.l[8].status==0){
                        activity.toast(switchBean!!.l[8].tips)
                    }else{
                        if (mcInfoBean == null) return@setOnClickListener
                        if (mcInfoBean!!.i.mc != 1) {
                            SPUtil.put(context, Constant.EVALUATION_TO_VIP, false)
                            activity.startActivity<OneToVipActivity>()

                        }else{
                            activity.startActivity<Activity_English>()
                        }
                    }

                }
            }
        }
        this.view.findViewById<LinearLayout>(R.id.ll_index_clock).setOnClickListener {

            // Switch 3 is checked before registration. A reg other than "0" or "1" does nothing
            // after the switch passes.
            if (switchBean == null) return@setOnClickListener
            if(switchBean!!.l[3].status==0){
                activity.toast(switchBean!!.l[3].tips)
            }else{
                when (mLoginBean?.i?.reg) {
                    "0" -> activity.startActivity<BindInviteActivity>()
                    "1" -> activity.startActivity<ActivityClockRank>()
                }
            }

        }

        this.view.findViewById<LinearLayout>(R.id.iv_index_jieshu).setOnClickListener {
            // Same order as the clock-in tile, using switch 4 and the borrowing screen.
            if (switchBean == null) return@setOnClickListener
            if(switchBean!!.l[4].status==0){
                activity.toast(switchBean!!.l[4].tips)
            }else{
                when (mLoginBean?.i?.reg) {
                    "0" -> activity.startActivity<BindInviteActivity>()
                    "1" -> activity.startActivity<BorrowActivity>()
                }
            }



        }
        //课堂
        this.view.findViewById<LinearLayout>(R.id.iv_index_ketang).setOnClickListener {

            // The classroom checks only switch 1 and not registration.
            if (switchBean == null) return@setOnClickListener
            if(switchBean!!.l[1].status==0){
                activity.toast(switchBean!!.l[1].tips)
            }else{
                activity.startActivity<ParentSchoolActivity>()
            }

        }


    }
    /**
     * 100 is the permission request code, distinct from 103, the activity request code used to
     * start CaptureActivity (HomeActivity reads 101 and 102 as photo results).
     */
    val RC_ZXING = 100
    /**
     * If the camera is already granted, this starts CaptureActivity for result with code 103.
     * Otherwise it asks with a rationale text under RC_ZXING, and a grant comes back through
     * onPermissionsGranted into this method again.
     */
    fun toZxing() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(activity.applicationContext, *perms)) {
            activity.startActivityForResult<CaptureActivity>(103)
        } else {
            EasyPermissions.requestPermissions(this, "二维码扫描需要照相机权限", RC_ZXING, *perms)
        }
    }

    /**
     * Passes this fragment to AdverInfoAction, which handles the response. Any error only shows a
     * network toast.
     */
    fun getAdverInfo() {


        ApiAdverti.adverInfo(context)
            .subscribe(AdverInfoAction(this), Action1<Throwable> {
                activity.toast("网络异常")
            })
    }

    /**
     * Handlers branch on i.reg, where "0" sends the user to invite binding. While this is null,
     * the when blocks without an else branch do nothing.
     */
    var mLoginBean: LoginBean? = null

    /**
     * Set only by a successful getMcinfo response. An mc of 1 hides the VIP badge and skips the
     * purchase screen, and lang, ncp, nccp, yzx and eas choose among the evaluation, English and
     * youyue screens.
     */
    var mcInfoBean: McInfoBean? = null

    /**
     * Parsed from preferences on every onResume. The click handlers return early while it is null.
     */
    var switchBean: SwitchBean? = null

    fun getMcinfo() {
        ApiLogin.mcInfo(context).subscribe({
            // The response can arrive after the fragment is detached or its view destroyed.
            // Without this check, the view lookups below would fail.
            if (!isAdded || view == null) return@subscribe
            // 100 is the success code. Any other code is passed to showRemind, and mcInfoBean
            // keeps its previous value.
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, activity.applicationContext)
            } else {
                mcInfoBean = it
                // The VIP badge is shown to non-members (mc not 1) and removed from the layout for
                // members.
                if (mcInfoBean!!.i.mc != 1) {
                    view.findViewById<ImageView>(R.id.vip).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.vip).visibility = View.GONE
                }
                // The English tile stays VISIBLE for lang "1" and becomes INVISIBLE, keeping its
                // space, for "0". Any other lang leaves it unchanged.
                if (mcInfoBean?.i?.lang == "1") {
                    view.findViewById<LinearLayout>(R.id.index_eng_read).visibility = View.VISIBLE
                }
                if (mcInfoBean?.i?.lang == "0") {
                    view.findViewById<LinearLayout>(R.id.index_eng_read).visibility = View.INVISIBLE
                }
                // Pop-ups are considered only while AdTag is 0 and the user is registered. If both
                // ncp and nccp are "2", switch 5 decides between a toast and the one-time dialog.
                // Otherwise lang "1" with either one "2" opens the select-evaluation dialog, for
                // example ncp "2" with nccp "1", and every other lang "0" or "1" case opens the
                // book ad.
                if (AdTag == 0) {
                    if (mLoginBean?.i?.reg == "1") {
                        if ((mcInfoBean?.i?.nccp == "2") and (mcInfoBean?.i?.ncp == "2")) {
                            if (switchBean!!.l[5].status == 0) {

                                activity.toast(switchBean!!.l[5].tips)
                            }else{
                                if (EvaTag == 0) {
                                    OpenDialog()
                                }
                            }
                        } else {
                            if (mcInfoBean?.i?.lang == "1") {
                                if ((mcInfoBean?.i?.nccp == "2") or (mcInfoBean?.i?.ncp == "2")) {

                                    OpenSelectEva()

                                } else {
                                    OpenAd()
                                }
                            }
                            if (mcInfoBean?.i?.lang == "0") {
                                OpenAd()
                            }
                        }
                    }

                }
                // With lang "1", the evaluation icon is removed only when both ncp and nccp are
                // "1". With lang "0", it becomes INVISIBLE when ncp is "1". Otherwise it is shown
                // with the same image.
                if (mcInfoBean?.i?.lang == "1") {
                    if ((mcInfoBean?.i?.ncp == "1") and (mcInfoBean?.i?.nccp == "1")) {
                        view.findViewById<ImageView>(R.id.index_bind).visibility = View.GONE
                    } else {
                        view.findViewById<ImageView>(R.id.index_bind).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.index_bind).setImageResource(R.mipmap.ceping_right)
                    }

                }
                if (mcInfoBean?.i?.lang == "0") {
                    if ((mcInfoBean?.i?.ncp == "1")) {
                        view.findViewById<ImageView>(R.id.index_bind).visibility = View.INVISIBLE
                    } else {
                        view.findViewById<ImageView>(R.id.index_bind).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.index_bind).setImageResource(R.mipmap.ceping_right)
                    }

                }


            }
        }, {
            activity.toast("网络异常")
        })


    }

    /**
     * Opens a non-cancelable dialog four fifths of the screen wide. The text names the pending
     * evaluation, with the Chinese text assigned last, so it wins if both are "2". The confirm
     * button dismisses the dialog and opens each evaluation whose flag is "2".
     */
    fun OpenSelectEva() {

        val dialog = CommonDialog(context, R.layout.dialog_select_eva_second)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setGravity(Gravity.CENTER)
        dialog.setWidth(ScreenUtil.getScreenWidth(context) * 4 / 5)
        val tv_txt = dialog.findViewById<TextView>(R.id.tv_dialog_eva_sub1)
        if (mcInfoBean?.i?.nccp == "2") {
            tv_txt.text = "亲爱的宝宝，您还有英文测评没做哦！为了小宝宝的全面发展，小助手建议您抓紧去做吧"
        }
        if (mcInfoBean?.i?.ncp == "2") {
            tv_txt.text = "亲爱的宝宝，您还有中文测评没做哦！为了小宝宝的全面发展，小助手建议您抓紧去做吧"
        }
        dialog.findViewById<View>(R.id.tv_dialog_eva_sub).apply {
            setOnClickListener {

                dialog.dismiss()
                if (mcInfoBean?.i?.nccp == "2") {
                    activity.startActivity<Activity_Pre_Eng_Evaluation>()
                }
                if (mcInfoBean?.i?.ncp == "2") {
                    activity.startActivity<Activity_Pre_Evaluation>()
                }
            }
        }
        dialog.findViewById<View>(R.id.iv_eva_close).apply {
            setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * On success code 100, this fills the header with a circle-cropped avatar, the name, the age
     * followed by " 岁", and a title built from the name.
     */
    fun getGrowthRecord() {
        ApiGrowthRecord.getGrowthRecord(context).subscribe({
            if (!isAdded || view == null) return@subscribe
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, context)
            } else {
                // activity can be null once the fragment is detached, and the image loader needs a
                // non-null activity.
                activity?.let { fragmentActivity ->
                    ImageUtil.loadImage(
                        fragmentActivity, it.i.p, view.findViewById<ImageView>(R.id.iv_index_head), CropCircleTransformation(context)
                    )
                }
                view.findViewById<TextView>(R.id.tv_index_name).text = it.i.nm
                view.findViewById<TextView>(R.id.tv_index_age).text = it.i.age.toString() + " 岁"
                // Only the name part is colored, from index 0 up to nm.length. For a four-letter
                // name, characters 0 to 3 turn #ffea00 and the rest keep the default color.
                // INCLUSIVE_EXCLUSIVE means text inserted at the start takes the color but text
                // appended after the name does not.
                val spanStr = SpannableString(it.i.nm + "的优阅计划")
                spanStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ffea00")), 0, it.i.nm.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                view.findViewById<TextView>(R.id.tv_yy_name).text = spanStr
            }

        }, {
            activity.toast("网络异常")
        })

    }

    /**
     * Passes this fragment to ReadBannerAction to handle the response. Any error only shows a
     * network toast.
     */
    fun getReadBanner() {
        ApiAd.readBanner(context)
            .subscribe(ReadBannerAction(this), Action1<Throwable> { activity.toast("网络异常")})

    }

    //测评dialog tag
    var EvaTag = 0

    /**
     * Sets EvaTag to 1 before showing the dialog. getMcinfo opens this dialog only while EvaTag is
     * 0, so later resumes in the same fragment instance skip it.
     */
    fun OpenDialog() {

        EvaTag = 1
        val dialog = CommonDialog(context, R.layout.dialog_readfund)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setGravity(Gravity.CENTER)
        dialog.setWidth(ScreenUtil.getScreenWidth(context) * 4 / 5)
        dialog.findViewById<View>(R.id.tv_readfund_finish).apply {
            // The finish handler gets both the fragment and the dialog, while the close handler
            // gets only the dialog.
            setOnClickListener(OpenDialogHandler(this@Fragment_Index_New, dialog))
        }
        dialog.findViewById<View>(R.id.iv_close).apply {
            setOnClickListener(OpenDialogClose(dialog))
        }


    }

    //图书广告 tag
    var AdTag = 0

    /**
     * Passes this fragment to OpenAdAction to handle the books ad response. The call sites in
     * getMcinfo run only while AdTag is 0.
     */
    fun OpenAd() {
        ApiAd.getBooksAd(context)
            .subscribe(OpenAdAction(this), Action1<Throwable> { activity.toast("网络异常")})
    }


    /**
     * On success code 100, it only opens CouponActivity. Nothing in the response beyond m is read,
     * and switchBean is not touched.
     */
    fun getSwitch() {
        ApiLogin.getSwitch(context).subscribe({
            if (it.m != 100) {
                ResCodeUtil.showRemind(it.m, context)
            } else {
                activity.startActivity<CouponActivity>()
            }
        }, {
            activity.toast("网络异常")
        })
    }

    /**
     * Has no members, so it carries no data and only its type can identify it.
     */
    class ToEvaluationEvent


}
