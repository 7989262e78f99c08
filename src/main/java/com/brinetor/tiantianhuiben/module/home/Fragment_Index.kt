/*
 * Drives the home screen fragment: it reads the stored login data, fetches member info and the
 * growth record through the Api helpers, and connects taps on the screen's images and rows to
 * other activities. onResume is the main refresh path: it reloads mLoginBean, calls getMcinfo and
 * getGrowthRecord, and shows or hides the bedtime shortcut. getMcinfo then decides whether to pop
 * up OpenDialog, OpenSelectEva or OpenAd. getMcinfo and those popups share the flags AdTag and
 * EvaTag, so later resumes stop reopening the popups. Most click handlers branch on fields of
 * mLoginBean or mcInfoBean and so act only once those beans are loaded.
 */
package com.brinetor.tiantianhuiben.module.home

import android.Manifest
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiAd
import com.brinetor.tiantianhuiben.api.ApiAdverti
import com.brinetor.tiantianhuiben.api.ApiGrowthRecord
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiLuckyMoney
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.bedtime.Activity_BedTimeList
import com.brinetor.tiantianhuiben.module.bedtime.Activity_Bedtime
import com.brinetor.tiantianhuiben.module.bedtime.PlayerActivity
import com.brinetor.tiantianhuiben.module.book.BorrowActivity
import com.brinetor.tiantianhuiben.module.clock.ActivityClockRank
import com.brinetor.tiantianhuiben.module.coupon.CouponActivity
import com.brinetor.tiantianhuiben.module.english.Activity_English
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Eng_Evaluation
import com.brinetor.tiantianhuiben.module.evaluation.Activity_Pre_Evaluation
import com.brinetor.tiantianhuiben.module.msg.MsgActivity
import com.brinetor.tiantianhuiben.module.parent_class.ParentClassActivity
import com.brinetor.tiantianhuiben.module.parent_class.ParentSchoolActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.utils.ScreenUtil
import com.brinetor.tiantianhuiben.view.CommonDialog
import com.brinetor.tiantianhuiben.zxing.CaptureActivity

import jp.wasabeef.glide.transformations.CropCircleTransformation

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast

import pub.devrel.easypermissions.EasyPermissions

class Fragment_Index : BaseFragment(), EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the camera permission request; onPermissionsGranted compares against it to
     * resume the scan.
     */
    val RC_ZXING = 100
    /**
     * Starts at 0 and becomes 1 when any button of the ad dialog in OpenAd is tapped. getMcinfo
     * opens its popups only while this is 0, so after one ad interaction no popup appears on later
     * resumes.
     */
    var AdTag: Int = 0
    /**
     * Parsed from the stored login JSON in onCreateView and again on every onResume; the reg field
     * decides whether taps go to BindInviteActivity or to the requested screen.
     */
    var mLoginBean: LoginBean? = null
    /**
     * Null until the first successful getMcinfo; handlers that read it do nothing useful before
     * then.
     */
    var mcInfoBean: McInfoBean? = null
    /**
     * Set to 1 inside OpenDialog so that dialog opens at most once per fragment instance, even
     * though getMcinfo runs on every resume.
     */
    var EvaTag:Int=0
    /**
     * Kept so onDestroyView can stop the infinite clock animation.
     */
    private var clockAnimator: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater!!.inflate(R.layout.fragment_index,container,false)
        // Parses whatever JSON is stored under LOGIN_DATA; onResume repeats this.
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext,Constant.LOGIN_DATA,"") as String,
                LoginBean::class.java)
        return view
    }


    override fun onResume() {
        super.onResume()

        // Reloaded on each resume so the reg checks in the click handlers see the latest stored
        // login data.
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext,Constant.LOGIN_DATA,"") as String,
                LoginBean::class.java)

        getMcinfo()
        view.find<ImageView>(R.id.index_bind).setImageResource(R.mipmap.ceping_right)
        // IS_PLAY_BEDTIME 0 hides the bedtime shortcut; any other value shows it, and its click
        // handler picks a screen for 1, 2 or 3.
        if (SPUtil.get(context,Constant.IS_PLAY_BEDTIME,0) == 0){
            view.find<ImageView>(R.id.iv_tobedtime).visibility = View.GONE
        }
        else{
            view.find<ImageView>(R.id.iv_tobedtime).visibility = View.VISIBLE
        }
        getGrowthRecord()

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Rotates the clock icon around its Y axis from 0 to 180 degrees over 3 s, then back,
        // forever, after a 1 s delay. With AccelerateInterpolator each half starts slowly and
        // speeds up.
        val valueAnimator = ValueAnimator.ofFloat(0f,180f)
        valueAnimator.duration = 3000
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.repeatMode = ValueAnimator.REVERSE
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Guards against the icon missing from the current layout before rotating it.
            if (this.view.findViewById<ImageView>(R.id.iv_to_clock)!=null) {
                this.view.find<ImageView>(R.id.iv_to_clock).rotationY = value
            }
        }
        valueAnimator.startDelay = 1000
        // Stored so onDestroyView can cancel it; otherwise the update listener would keep reading
        // this.view after the view is gone.
        clockAnimator = valueAnimator
        valueAnimator.start()

        this.view.find<ImageView>(R.id.iv_tobedtime).setOnClickListener {
            // Each stored value opens a different screen; values other than 1, 2 and 3 make the
            // tap do nothing.
            if (SPUtil.get(context,Constant.IS_PLAY_BEDTIME,0) == 1) {
                startActivity<Activity_BedTimeList>("type" to "1")
            }
            if (SPUtil.get(context,Constant.IS_PLAY_BEDTIME,0) == 2) {
                startActivity<ParentClassActivity>("type" to "2")
            }

            if (SPUtil.get(context,Constant.IS_PLAY_BEDTIME,0) == 3) {
                startActivity<PlayerActivity>("type" to "2")
            }

        }
        this.view.find<ImageView>(R.id.index_bind).setOnClickListener {

            // When lang is "1", a tap opens ToTestBeforeClass unless both nccp and ncp are "1".
            // When lang is "0", a tap does nothing if ncp is "1"; otherwise buy 0 opens
            // ReadFundActivity, buy 1 opens AssessmentActivity, and other buy values open nothing.
            // Any other lang value ignores the tap.
            if (mcInfoBean?.i?.lang == "1"){
                if (mcInfoBean?.i?.nccp == "1" && mcInfoBean?.i?.ncp == "1"){
                    return@setOnClickListener
                }

                if (mcInfoBean?.i?.lang == "1"){

                    startActivity<ToTestBeforeClass>()
                }else {
                    if (mcInfoBean?.i?.buy == 0) {
                        startActivity<ReadFundActivity>()
                    }
                    if (mcInfoBean?.i?.buy == 1) {
                        startActivity<AssessmentActivity>()
                    }
                }
                return@setOnClickListener
            }
            if (mcInfoBean?.i?.lang == "0"){
                if (mcInfoBean?.i?.ncp == "1"){
                    return@setOnClickListener
                }else{

                    if (mcInfoBean?.i?.lang == "1"){

                        startActivity<ToTestBeforeClass>()
                    }else {
                        if (mcInfoBean?.i?.buy == 0) {
                            startActivity<ReadFundActivity>()
                        }
                        if (mcInfoBean?.i?.buy == 1) {
                            startActivity<AssessmentActivity>()
                        }
                    }
                    return@setOnClickListener
                }


            }

        }

        this.view.find<ImageView>(R.id.iv_erweima).setOnClickListener {
            // reg "0" sends the user to BindInviteActivity and "1" starts the scan; any other
            // value, or no login data, ignores the tap. The message, clock and borrow handlers
            // below follow the same pattern.
            when (mLoginBean?.i?.reg) {
                "0" -> {
                    startActivity<BindInviteActivity>()
                }
                "1" -> {
                    toZxing()

                }
            }
        }
        this.view.find<ImageView>(R.id.iv_message).setOnClickListener {
            when (mLoginBean?.i?.reg) {
                "0" -> {
                    startActivity<BindInviteActivity>()
                }
                "1" -> {
                    startActivity<MsgActivity>()

                }
            }
        }
        this.view.find<LinearLayout>(R.id.ll_bedtime).setOnClickListener {
            startActivity<Activity_Bedtime>()

        }
        this.view.find<ImageView>(R.id.iv_index_present).setOnClickListener {
            // The coupon screen opens only after getSwitch gets a 100 reply.
            getSwitch()
        }



        this.view.find<LinearLayout>(R.id.iv_index_english).setOnClickListener {

            // Requires getMcinfo to have succeeded. A tap does nothing while mcInfoBean is still null.
            val mc = mcInfoBean?.i?.mc ?: return@setOnClickListener
            // Any mc other than 1 clears EVALUATION_TO_VIP before opening OneToVipActivity; only
            // mc 1 opens Activity_English.
            if (mc != 1){
                SPUtil.put(context, Constant.EVALUATION_TO_VIP,false)
                startActivity<OneToVipActivity>()
            }
            else
                startActivity<Activity_English>()

        }
        //tiantianjitian
        this.view.find<ImageView>(R.id.iv_to_clock).setOnClickListener {

            when (mLoginBean?.i?.reg) {
                "0" -> {
                    startActivity<BindInviteActivity>()
                }
                "1" -> {
                    startActivity<ActivityClockRank>()

                }
            }
        }
        //jiedu
        this.view.find<LinearLayout>(R.id.iv_index_jieshu).setOnClickListener {

            when (mLoginBean?.i?.reg) {
                "0" -> {
                    startActivity<BindInviteActivity>()
                }
                "1" -> {
                    startActivity<BorrowActivity>()
                }
            }

        }


        this.view.find<LinearLayout>(R.id.iv_index_ketang).setOnClickListener {

            startActivity<ParentSchoolActivity>()
        }
    }

    override fun onDestroyView() {
        // Removing the listener and cancelling before super.onDestroyView stops further rotation
        // updates on a destroyed view.
        clockAnimator?.removeAllUpdateListeners()
        clockAnimator?.cancel()
        clockAnimator = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        activity.toast("权限获取失败,功能无法正常使用")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        // After the camera permission is granted, toZxing runs again and now passes its permission
        // check.
        if (requestCode == RC_ZXING){
            toZxing()
        }
    }

    /**
     * Launches the scanner if the camera is already allowed; otherwise it asks for permission and
     * the scan resumes from onPermissionsGranted. The launch goes through the activity with
     * request code 101, so the scan result reaches the activity rather than this fragment.
     */
    fun toZxing(){
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(activity.applicationContext,*perms)){

            activity.startActivityForResult<CaptureActivity>(101)
        }else{
            EasyPermissions.requestPermissions(this,"二维码扫描需要照相机权限",RC_ZXING,*perms)
        }
    }

    fun getAdverInfo(){
        ApiAdverti.adverInfo(context)
                .subscribe({
                    bean ->
                    when(bean.m){
                        100->{
                        }
                        else-> {
                            ResCodeUtil.showRemind(bean.m,activity.applicationContext)
                        }
                    }
                },{
                    error->
                    activity.toast("网络异常")
                })
    }

    fun getMcinfo(){
        ApiLogin.mcInfo(context)
                .subscribe({
                    when(it.m){
                        100->{
                            // Stored before any branching so the click handlers and the popup
                            // methods read the fresh bean.
                            mcInfoBean = it
                            // Popups are considered only while AdTag is 0 and reg is "1". Both
                            // nccp and ncp "2" leads to OpenDialog (once, through EvaTag).
                            // Otherwise lang "1" shows OpenSelectEva if exactly one of them is "2"
                            // and OpenAd if neither is; lang "0" always goes to OpenAd. Example:
                            // lang "1", nccp "2", ncp "1" gives OpenSelectEva.
                            if (AdTag==0)
                            if ((mLoginBean?.i?.reg=="1")){
                                if (mcInfoBean?.i?.nccp == "2" && mcInfoBean?.i?.ncp == "2"){

                                    if (EvaTag==0)
                                    OpenDialog()

                                }
                                else{
                                if (mcInfoBean?.i?.lang == "1"){

                                  if (mcInfoBean?.i?.nccp == "2" || mcInfoBean?.i?.ncp == "2")
                                    OpenSelectEva()
                                    else
                                    OpenAd()
                            }
                                if (mcInfoBean?.i?.lang == "0"){

                                    OpenAd()
                                }}

                            }
                            // switch 1 shows the present icon; any other value hides it but keeps
                            // its layout space.
                            if (mcInfoBean?.i?.switch ==1)
                                view.find<ImageView>(R.id.iv_index_present).visibility = View.VISIBLE
                            else view.find<ImageView>(R.id.iv_index_present).visibility = View.INVISIBLE
                            // The bind icon mirrors the click rules: for lang "1" it is GONE when
                            // both nccp and ncp are "1", for lang "0" it is INVISIBLE when ncp is
                            // "1"; otherwise it is shown. Other lang values leave it as onResume
                            // set it.
                            if (mcInfoBean?.i?.lang == "1")
                            if (mcInfoBean?.i?.nccp == "1" && mcInfoBean?.i?.ncp == "1"){
                                view.find<ImageView>(R.id.index_bind).visibility = View.GONE
                            }else{view.find<ImageView>(R.id.index_bind).visibility = View.VISIBLE
                                view.find<ImageView>(R.id.index_bind).setImageResource(R.mipmap.ceping_right)}
                            if (mcInfoBean?.i?.lang == "0")
                                if (mcInfoBean?.i?.ncp == "1" ){
                                    view.find<ImageView>(R.id.index_bind).visibility = View.INVISIBLE
                                }else{view.find<ImageView>(R.id.index_bind).visibility = View.VISIBLE
                                    view.find<ImageView>(R.id.index_bind).setImageResource(R.mipmap.ceping_right)}
                        }
                        else-> {
                            ResCodeUtil.showRemind(it.m,activity.applicationContext)
                        }
                    }
                },{activity.toast("网络异常")})
    }

    fun OpenSelectEva(){
        val dialog = CommonDialog(context,R.layout.dialog_select_eva_second)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setGravity(Gravity.CENTER)
        // The dialog width is four fifths of the screen, for example 864 px on a 1080 px screen.
        dialog.setWidth(ScreenUtil.getScreenWidth(context)*4/5)
        val tv_txt = dialog.find<TextView>(R.id.tv_txt)
        // Both checks run in order, so if both values are "2" the second text replaces the first.
        // getMcinfo reaches this method only when exactly one is "2".
        if (mcInfoBean?.i?.nccp == "2")
        {
            tv_txt.text = "亲爱的宝宝，您还有英文测评没做哦！为了小宝宝的全面发展，小巴拉建议您抓紧去做吧"

        }
     if (mcInfoBean?.i?.ncp == "2")
        {
            tv_txt.text = "亲爱的宝宝，您还有中文测评没做哦！为了小宝宝的全面发展，小巴拉建议您抓紧去做吧"

        }
        dialog.findViewById<View>(R.id.tv_dialog_eva_sub).setOnClickListener {
            dialog.dismiss()
            // Opens the evaluation screen matching whichever of nccp or ncp is "2".
            if (mcInfoBean?.i?.nccp == "2"){
                startActivity<Activity_Pre_Eng_Evaluation>()}
            if (mcInfoBean?.i?.ncp == "2"){
                startActivity<Activity_Pre_Evaluation>()
            }
        }
        dialog.findViewById<View>(R.id.iv_eva_close).setOnClickListener {
            dialog.dismiss()
        }
    }

    fun getGrowthRecord(){
        ApiGrowthRecord.getGrowthRecord(context)
                .subscribe({
                    when(it.m){
                        100->{
                            // The avatar loads with a circular crop only while the fragment is
                            // attached. The name and age are still set, and the age gets a suffix,
                            // e.g. 5 becomes "5 岁".
                            if (activity != null){
                                ImageUtil.loadImage(activity,it.i.p,view.find(R.id.iv_index_head),
                                        CropCircleTransformation(context))

                            }
                            view.find<TextView>(R.id.tv_index_name).setText(it.i.nm)
                            view.find<TextView>(R.id.tv_index_age).setText(it.i.age.toString()+" 岁")
                        }
                        else ->{
                            ResCodeUtil.showRemind(it.m,context)
                        }
                    }
                },{
                    activity.toast("网络异常")
                })
    }

    fun drawRedPacket(){
        ApiLuckyMoney.drawRedPacket(context)
                .subscribe({
                    when(it.m){
                        100 ->{

                        }
                    else -> {
                        // The open button is made clickable again on any reply other than 100 and
                        // on a network error.
                        view.find<Button>(R.id.drawredpacket_open_btn).isClickable = true
                        ResCodeUtil.showRemind(it.m,context)
                    }
                    }
                },{
                    view.find<Button>(R.id.drawredpacket_open_btn).isClickable = true
                    activity.toast("网络异常")
                })
    }

    fun OpenDialog()
    {            EvaTag=1
        var dialog = CommonDialog(context, R.layout.dialog_readfund)
        // The dialog cannot be cancelled, so it closes only through the finish button or the close
        // icon.
        dialog.setCancelable(false)
        dialog.show()
        dialog.setGravity(Gravity.CENTER)
        dialog.setWidth(ScreenUtil.getScreenWidth(context) * 4 / 5)
        dialog.findViewById<View>(R.id.tv_readfund_finish).setOnClickListener {
            // The finish button picks a screen by buy (0 or 1); other buy values only dismiss the
            // dialog.
            if (mcInfoBean?.i?.buy == 0) {
                startActivity<ReadFundActivity>()
            }
            if (mcInfoBean?.i?.buy == 1) {
                startActivity<AssessmentActivity>()
            }
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()}

    }

    class ToEvaluationEvent
    fun OpenAd(){
        ApiAd.getBooksAd(context)
                .subscribe({
                    bean->
                    when(bean.m){
                        100->{
                            // A dialog appears only when the reply carries an image value in a;
                            // otherwise a 100 reply shows nothing.
                            if (bean.i.a!=null) {
                                val dialog = CommonDialog(context, R.layout.dialog_ad)
                                dialog.setCancelable(false)
                                dialog.show()
                                dialog.setGravity(Gravity.CENTER)
                                dialog.setWidth(ScreenUtil.getScreenWidth(context) * 4 / 5)

                                ImageUtil.loadImage(context, bean.i.a, dialog.findViewById<ImageView>(R.id.iv_dialog_ad))
                                dialog.findViewById<View>(R.id.iv_ad_close).setOnClickListener {
                                    // Every button in this dialog sets AdTag to 1, which blocks
                                    // getMcinfo from opening popups on later resumes.
                                    AdTag = 1
                                    dialog.dismiss() }
                                dialog.findViewById<View>(R.id.tv_dialog_ad_cancel).setOnClickListener {
                                    AdTag = 1
                                    dialog.dismiss()
                                }
                                dialog.findViewById<View>(R.id.tv_dialog_ad_open).setOnClickListener {
                                    // Disabling the button blocks repeated taps from starting
                                    // several web pages. The dialog itself stays open.
                                    dialog.findViewById<View>(R.id.tv_dialog_ad_open).isEnabled=false
                                    AdTag = 1
                                    startActivity<WebViewContentActivity>("Content" to bean.i.banurl)
                                }
                            }

                        }
                        else->{ResCodeUtil.showRemind(bean.m,context)}
                    }
                },{activity.toast("网络异常") })
    }
    fun getSwitch(){
        ApiLogin.getSwitch(context).subscribe({
           when(it.m){
          // A 100 reply opens CouponActivity; on a network error the red-packet open button is
          // made clickable again.
          100->{startActivity<CouponActivity>() }
               else->{ResCodeUtil.showRemind(it.m,context)}

        }
        },{view.find<Button>(R.id.drawredpacket_open_btn).isClickable = true
            activity.toast("网络异常")
        })

    }

}
