/*
 * Runs the personal-profile screen: it keeps the header block positioned against a wave animation,
 * loads avatar and membership data from the network, and routes taps on its entries to other
 * activities depending on stored login state. Login and switch data are read from shared
 * preferences as JSON, and login data is read again on every resume, so click handlers see the
 * latest stored values. Changing the avatar runs in a fixed order: permission check, single-image
 * pick, system crop into cropFile, two JPEG recompressions, then a local preview and an upload
 * through addHead.
 */
package com.brinetor.tiantianhuiben.module.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.api.ApiNewindex
import com.brinetor.tiantianhuiben.api.ApiNews
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.module.SettingActivity
import com.brinetor.tiantianhuiben.module.account.BindInviteActivity
import com.brinetor.tiantianhuiben.module.account.UserInfoActivity
import com.brinetor.tiantianhuiben.module.clock.ActivityClockRank
import com.brinetor.tiantianhuiben.module.collect.CollectActivity
import com.brinetor.tiantianhuiben.module.fouryear.FourYearActivity
import com.brinetor.tiantianhuiben.module.fouryear.MyInviteActivity
import com.brinetor.tiantianhuiben.module.fouryear.MyPresentActivity
import com.brinetor.tiantianhuiben.module.order.OrderActivity
import com.brinetor.tiantianhuiben.module.qrcode.QRcodeActivity
import com.brinetor.tiantianhuiben.module.readplan.MetalActivity
import com.brinetor.tiantianhuiben.module.vip.OneToVipActivity
import com.brinetor.tiantianhuiben.module.vip.VipInfoActivity
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.brinetor.tiantianhuiben.view.WaveView
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileOutputStream
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.fragment_me.*
import me.nereo.multi_image_selector.MultiImageSelector
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast
import pub.devrel.easypermissions.EasyPermissions
import q.rorbin.badgeview.QBadgeView

/**
 * A simple [Fragment] subclass.
 */
class MeFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Request code given to EasyPermissions; onPermissionsGranted matches on it to resume
     * selectPhoto.
     */
    val RC_SELECT_PHOTO = 100
    /**
     * Request code for the image selector; its result starts the crop step.
     */
    val SELECT_PHOTO_RESULT = 101
    /**
     * Request code for the crop activity; its result triggers compression, preview and upload.
     */
    val CROP_PHOTO_RESULT = 102
    lateinit var qBadgeView: QBadgeView
    var mLoginBean: LoginBean?=null
    /**
     * Both work files are assigned only in selectPhoto once permissions are held, so
     * onActivityResult relies on selectPhoto having run first in this fragment instance; reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var cropFile:File//截取后的文件
    /**
     * Receives the first quality-50 recompression of cropFile, which is then decoded again for the
     * second copy.
     */
    lateinit var newFile:File
    /**
     * Parsed from Constant.SWITCH_ALL in onResume; the clock entry reads its element at index 3.
     */
    var switchBean: SwitchBean? =null
    /**
     * Set only by a successful getMcinfo reply and null until then; the VIP and QR entries ignore
     * taps while it is null.
     */
    var mcInfoBean:McInfoBean?=null
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_me, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // One params object is created here and captured by the listener, so each wave callback
        // only changes its bottom margin and reassigns it, lifting the head block by the wave
        // height y.
        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        me_wave_view.setOnWaveAnimationListener(object :WaveView.OnWaveAnimationListener{
            override fun OnWaveAnimation(y: Float) {
                layoutParams.setMargins(0, 0, 0, y.toInt())
                me_ll_head.layoutParams = layoutParams
            }
        })
        // Login data is stored as a JSON string with an empty default; userInfo falls back to its
        // sex field when no avatar URL arrives.
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        userInfo()
        setClickListener()

    }

    override fun onResume() {
        super.onResume()
        getMcinfo()
        switchBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.SWITCH_ALL, "") as String, SwitchBean::class.java)//读取开关数据
        mLoginBean = GsonUtil.json2Bean(SPUtil.get(activity.applicationContext, Constant.LOGIN_DATA, "") as String, LoginBean::class.java)
        // reg "1" shows the name row with the stored name, "2" hides it, and any other value,
        // including null, leaves the row as it already was.
        val reg = mLoginBean?.i?.reg
        if(reg=="1"){
            me_ll_name_sex.visibility = View.VISIBLE
            me_baby_name.text = this.mLoginBean?.i?.n
        }
        if(reg=="2") {
            me_ll_name_sex.visibility = View.GONE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent skips both branches, so a cancelled pick or a crop app that returns no
        // data ends the flow here.
        if (data != null) {
            //选择图片返回
            if (requestCode == SELECT_PHOTO_RESULT && resultCode == Activity.RESULT_OK) {
                // The selector is started in single mode, so only the first path is used; a
                // missing list returns without cropping.
                val images = data.getStringArrayListExtra("select_result") ?: return
                val intent = Intent("com.android.camera.action.CROP")
                // From Android N on, file URIs cannot be handed to another app, so the picked file
                // is wrapped through the FileProvider authority with read permission granted;
                // older versions pass the plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                     intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val contentUri = FileProvider.getUriForFile(context, "com.brinetor.tiantianhuiben.fileprovider", File(images[0]));
                     intent.setDataAndType(contentUri, "image/*");
                }else{
                        intent.setDataAndType(Uri.fromFile(File(images[0])), "image/*");
                }

                intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
                intent.putExtra("aspectX", 1).putExtra("aspectY", 1); // 宽高比例
                intent.putExtra("outputX", 500).putExtra("outputY",500); // 裁剪区的宽高
                intent.putExtra("return-data", false); // 裁剪完成后不通过 Intent 返回图片数据
                // The crop app writes into cropFile instead of returning bitmap data, which is why
                // the crop branch below reads cropFile from disk.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile)); // 图片输出地址
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   //返回格式

                startActivityForResult(intent, CROP_PHOTO_RESULT);
            }else if(requestCode == CROP_PHOTO_RESULT && resultCode == Activity.RESULT_OK){
                // The crop output is decoded and recompressed at JPEG quality 50 into newFile.
                val fos = FileOutputStream(newFile);//压缩后的输出流
                 val bitmap = BitmapFactory.decodeFile(cropFile.absolutePath)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                fos.flush()
                fos.close()

                // newFile is decoded and compressed at quality 50 again into a new external-cache
                // file named brinetor_<current millis>comment_image.jpg, so each avatar change
                // writes a distinct file.
                val bitmap1 = BitmapFactory.decodeFile(newFile.absolutePath)
                //压缩后的图片新缓存
                val imageSDCardPath = activity.externalCacheDir.path + "/brinetor_" + System.currentTimeMillis() + "comment_image.jpg"
                val sdCardImageFile = File(imageSDCardPath)
                sdCardImageFile.createNewFile()
                val fo = FileOutputStream(sdCardImageFile)
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, fo)
                fo!!.flush()
                fo!!.close()

                // The preview is shown from the local file before the upload finishes, so the
                // header shows the new image even if addHead later reports an error.
                ImageUtil.loadImage(activity.applicationContext,sdCardImageFile.path,me_head_pic,CropCircleTransformation(activity.applicationContext))
                //上传新头像
                var req:RequestBody? = RequestBody.create(MediaType.parse("image/jpg"),sdCardImageFile)
                // The compressed file is sent as the request body with media type image/jpg.
                addHead(req!!)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // fire for this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // Shown for every request code, with no retry.
        toast("权限获取失败,功能无法正常使用")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        // Only RC_SELECT_PHOTO is resumed, by calling selectPhoto again once the check will pass.
        if(requestCode == RC_SELECT_PHOTO && EasyPermissions.hasPermissions(activity.applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)){
            selectPhoto()
        }
    }

    /**
     * Handlers read mLoginBean, switchBean and mcInfoBean when tapped, not when wired, so values
     * refreshed in onResume or getMcinfo take effect without rewiring. Most account entries send
     * reg "0" to BindInviteActivity, open their page for "1", and do nothing for other values.
     */
    fun setClickListener(){
        me_head_pic.setOnClickListener {
            //设置头像
            selectPhoto()
        }
        me_present.setOnClickListener {
            //每月赠书
            startActivity<MyPresentActivity>()
        }
        iv_me_myinfo.setOnClickListener {
            when(mLoginBean?.i?.reg){
                "0"->startActivity<BindInviteActivity>()
                "1"->startActivity<UserInfoActivity>()
            }
        }
        me_user_info.setOnClickListener {
            when(mLoginBean?.i?.reg){
                "0"->startActivity<BindInviteActivity>()
                "1"->startActivity<UserInfoActivity>()
            }
        }
        me_order.setOnClickListener {
            when(mLoginBean?.i?.reg){
                "0"->startActivity<BindInviteActivity>()
                "1"->startActivity<OrderActivity>("type" to 1)
            }
        }
        my_honor.setOnClickListener {
            startActivity<MetalActivity>()
        }
        iv_me_chengzhang.setOnClickListener {
            startActivity<GrowRecordActivity>()
        }
        iv_me_clock.setOnClickListener {
            // Status 0 on the switch element at index 3 shows its tips text and opens nothing.
            if(switchBean!!.l[3].status==0) {
                toast(switchBean!!.l[3].tips)
            }else{
                when(mLoginBean?.i?.reg){
                "0"->startActivity<BindInviteActivity>()
                "1"->startActivity<ActivityClockRank>()
            }}
        }
        iv_me_4zhounian.setOnClickListener {
            startActivity<FourYearActivity>()
        }
        iv_my_invite.setOnClickListener {
            startActivity<MyInviteActivity>()
        }
        iv_bor_code.setOnClickListener {
            // reg "0" reaches BindInviteActivity even before membership data has loaded; otherwise
            // a null mcInfoBean makes the tap do nothing.
            if(mLoginBean?.i?.reg=="0"){
                startActivity<BindInviteActivity>()
            }else{
                if(mcInfoBean==null) return@setOnClickListener
                // With mc equal to 1 the QR page opens with the phone number from mcInfoBean; any
                // other mc sets EVALUATION_TO_VIP to false before opening OneToVipActivity.
                when(mLoginBean?.i?.reg){
                    "0"->startActivity<BindInviteActivity>()
                    "1"->if(mcInfoBean!!.i.mc==1)startActivity<QRcodeActivity>("phone" to mcInfoBean!!.i.ph) else {
                        SPUtil.put(context,Constant.EVALUATION_TO_VIP,false)
                        startActivity<OneToVipActivity>()}//去开通共读员
                }
            }
        }
        iv_collect.setOnClickListener {
            when(mLoginBean?.i?.reg){
                "0"->startActivity<BindInviteActivity>()
                "1"->startActivity<CollectActivity>("type" to 2)
            }
        }
        me_vip.setOnClickListener {
            // Same mc split as the QR entry: 1 opens the VIP info page, other values set
            // EVALUATION_TO_VIP to false and open OneToVipActivity; taps before getMcinfo succeeds
            // do nothing.
            if(mcInfoBean==null) return@setOnClickListener
            when(mLoginBean?.i?.reg){
                "0"->startActivity<BindInviteActivity>()
                "1"->if(mcInfoBean!!.i.mc==1)startActivity<VipInfoActivity>() else {
                    SPUtil.put(context,Constant.EVALUATION_TO_VIP,false)
                    startActivity<OneToVipActivity>()}//去开通共读员
                }
            }
        me_setting.setOnClickListener {
            //设置
            startActivity<SettingActivity>()
        }

    }

    //选择照片
    fun selectPhoto(){
        // The same three permissions are checked again in onPermissionsGranted.
        val perms = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(activity.applicationContext, *perms)) {
            // The work files use fixed names in the external cache, so each avatar change
            // overwrites the previous temporary crop and compression output.
            cropFile = File(activity.applicationContext.externalCacheDir, "temp_cropfile.jpg")
            newFile = File(activity.applicationContext.externalCacheDir,"temp_newfile.jpg")
            // 已经申请过权限，做想做的事
            MultiImageSelector.create().single().showCamera(true).start(this,SELECT_PHOTO_RESULT)
        } else {
            // 没有申请过权限，现在去申请
            EasyPermissions.requestPermissions(this, "设置头像需要以下权限",RC_SELECT_PHOTO,*perms)
        }
    }

    //修改头像
    fun addHead(body:RequestBody){
        // Only a code other than 100 gets a reminder; a successful upload shows nothing, the
        // preview having been set in onActivityResult.
        ApiLogin.addHead(body,context).subscribe({
            if(it.m!=100){
                ResCodeUtil.showRemind(it.m,context)
            }
        },{
            toast("网络异常")
        })
    }
    //获取消息列表
    fun msgList(){
        ApiNews.msgList(context).subscribe({
            if(it.m!=100){
                ResCodeUtil.showRemind(it.m,context)
            }else{
                // Counts the sy entries whose r is 0 and shows that count on qBadgeView.
                qBadgeView.setBadgeNumber(it.i.sy.count { it.r==0 })
            }
        },{
            toast("网络异常")
        })
    }
    //获取用户信息
    fun userInfo(){
        ApiNewindex.userInfo(context).subscribe({
            // The reply can arrive after the fragment is detached or its view destroyed; touching
            // the synthetic views then would fail, so the result is dropped.
            if (!isAdded || view == null) return@subscribe
            if(it.m!=100){
                ResCodeUtil.showRemind(it.m,context)
            }else{
                // An empty avatar URL falls back to a bundled image chosen by the stored sex: "2"
                // picks the girl image, anything else, including null, the boy image.
                if(it.i.p.length>0){
                    ImageUtil.loadImage(activity.applicationContext,it.i.p,me_head_pic,CropCircleTransformation(activity.applicationContext))
                }else{
                    me_head_pic.setImageResource(if(mLoginBean?.i?.sex=="2") R.mipmap.me_head_girl else R.mipmap.me_head_boy)
                }
            }
        },{
            // Only attachment is checked here, since toast needs a context but no view.
            if (!isAdded) return@subscribe
            toast("网络异常")
        })
    }
    //获取会员信息
    fun getMcinfo(){
        // Called from onResume, so membership data and the three promotional entries refresh each
        // time the screen returns.
        ApiLogin.mcInfo(context).subscribe({
            if (!isAdded || view == null) return@subscribe
            Logger.d(it)
            if(it.m!=100){
                ResCodeUtil.showRemind(it.m,context)
            }else{
                mcInfoBean = it
                // randFlag "1" shows the three entries; any other value makes them INVISIBLE,
                // which keeps their layout space, unlike GONE.
                when(it.i.randFlag){
                    "1"->{
                        me_present.visibility = View.VISIBLE
                        iv_me_4zhounian.visibility = View.VISIBLE
                        iv_my_invite.visibility = View.VISIBLE
                    }
                    else->{
                        me_present.visibility = View.INVISIBLE
                        iv_me_4zhounian.visibility = View.INVISIBLE
                        iv_my_invite.visibility = View.INVISIBLE
                    }
                }
            }
        },{
            if (!isAdded) return@subscribe
            toast("网络异常")
        })
    }
}
