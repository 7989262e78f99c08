/*
 * Wraps account, profile, verification and settings requests on the shared RetrofitClient service
 * and returns each as an RxJava 1 Observable. Every method sends a fixed group string and action
 * string first, then its own arguments. Methods that take a Context also send the value getToken
 * reads from the saved login data. The request runs on the IO scheduler, and results reach
 * subscribers on the Android main thread. Methods without a Context need no saved login.
 */
package com.brinetor.tiantianhuiben.api

import android.content.Context

import com.brinetor.tiantianhuiben.bean.AddHeadBean
import com.brinetor.tiantianhuiben.bean.ClassBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.RegisterBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.common.BaseResBean
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.SPUtil

import okhttp3.RequestBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Holds no state of its own, and each call that sends a token reads the saved login again, so a
 * new login takes effect on the next call.
 */
object ApiLogin {
    /**上传头像*/
    fun addHead(file: RequestBody, context: Context): Observable<AddHeadBean> {
        // subscribeOn keeps the request off the main thread, and observeOn brings results back to
        // it so subscribers can touch views; every method repeats this pair. getToken runs when
        // addHead is called, before anything subscribes.
        return RetrofitClient.retrofitService.addHead("ApiLogin", "addHeadPortrait", getToken(context), file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**获取会员信息*/
    fun mcInfo(context: Context): Observable<McInfoBean> {
        return RetrofitClient.retrofitService.mcInfo("ApiLogin", "getMCInfo", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**开启和关闭消息通知方法*/
    fun getSwitch(context: Context): Observable<BaseResBean> {
        // The action sent is setSwitch, and no on/off value is passed, only the token.
        return RetrofitClient.retrofitService.getSwitch("ApiLogin", "setSwitch", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**设置推送ID标识*/
    fun setRegistid(context: Context, registid: String): Observable<String> {
        // The fixed "2" always goes between the token and registid.
        return RetrofitClient.retrofitService.setRegistid("ApiLogin", "setRegistid", getToken(context), "2", registid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**注册*/
    fun register(
        pid: String,
        pwd: String,
        phone: String,
        dy_code: String
    ): Observable<RegisterBean> {
        // Sends no token, so registration can run before any login data is saved.
        return RetrofitClient.retrofitService.register("ApiLogin", "reg", pid, pwd, phone, dy_code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**检测邀请码*/
    fun checkInvite(invite: String): Observable<BaseResBean> {
        return RetrofitClient.retrofitService.checkInvite("ApiLogin", "checkInvite", invite)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**找回密码*/
    fun findPw(
        newPw: String,
        qrPw: String,
        phone: String,
        dy_code: String,
        type: Int
    ): Observable<BaseResBean> {
        return RetrofitClient.retrofitService.findPw(
            "ApiLogin",
            "retPwd",
            newPw,
            qrPw,
            phone,
            dy_code,
            type
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**验证码核验*/
    fun checkVerCode(dyst: String, phone: String, dy_code: String): Observable<BaseResBean> {
        return RetrofitClient.retrofitService.checkVerCode("ApiLogin", "verifySms", dyst, phone, dy_code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**发送验证码*/
    fun sendCode(phone: String, dyst: String, type: Int): Observable<BaseResBean> {
        // The parameters are declared phone first but are forwarded as dyst and then phone, the
        // same order checkVerCode uses. Both are Strings, so swapping them at a call site still
        // compiles.
        return RetrofitClient.retrofitService.sendCode("ApiLogin", "sendSms", dyst, phone, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**登录*/
    fun login(pid: String, pwd: String, type: Int): Observable<LoginBean> {
        return RetrofitClient.retrofitService.login("ApiLogin", "login", pid, pwd, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**修改密码*/
    fun editPw(oldPwd: String, newPwd: String, context: Context): Observable<BaseResBean> {
        // newPwd fills both of the last two slots, so the two new-password values always match.
        return RetrofitClient.retrofitService.editPw("ApiLogin", "editPwd", getToken(context), oldPwd, newPwd, newPwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**检查手机号*/
    fun checkPhone(phone: String, type: Int): Observable<BaseResBean> {
        return RetrofitClient.retrofitService.checkPhone("ApiLogin", "checkPhone", phone, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**编辑资料*/
    fun editUserInfo(
        name: String,
        nickName: String,
        sex: String,
        age: String,
        city: String,
        tags: String,
        birth: String,
        context: Context
    ): Observable<BaseResBean> {
        // The four trailing empty strings are always sent, so those slots cannot be set through
        // this method.
        return RetrofitClient.retrofitService
            .editUserInfo("ApiLogin", "editInfo", getToken(context), name, nickName, sex, age, city, tags, birth, "", "", "", "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**班级信息*/
    fun classInfo(context: Context): Observable<ClassBean> {
        return RetrofitClient.retrofitService.classInfo("ApiLogin", "getClass", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setCc(context: Context, id: String): Observable<BaseResBean> {
        return RetrofitClient.retrofitService.setCc("ApiLogin", "setCc", getToken(context), id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**获取所有开关状态*/
    fun getAllSwitch(context: Context): Observable<SwitchBean> {
        // Only this call uses the ApiSwitch group. ckPhone, sendSms and stPhone reuse the same
        // service method with the ApiLogin group, so all four parse into SwitchBean.
        return RetrofitClient.retrofitService.getAllSwitch("ApiSwitch", "getSwitch", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**使用手机开关*/
    fun ckPhone(context: Context): Observable<SwitchBean> {
        return RetrofitClient.retrofitService.getAllSwitch("ApiLogin", "ckPhone", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**获取手机短信开关*/
    fun sendSms(context: Context): Observable<SwitchBean> {
        return RetrofitClient.retrofitService.getAllSwitch("ApiLogin", "sendSms", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**设置使用手机开关*/
    fun stPhone(context: Context): Observable<SwitchBean> {
        return RetrofitClient.retrofitService.getAllSwitch("ApiLogin", "stPhone", getToken(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Parses the JSON saved under Constant.LOGIN_DATA into LoginBean and returns the nested value
     * that the calls above send after the action name. With no saved login, the empty default is
     * what gets parsed. ApiLuckyDraw and ApiLuckyMoney hold identical copies, so a change to the
     * stored format must be made in all three.
     */
    fun getToken(context: Context): String {
        val data = SPUtil[context, Constant.LOGIN_DATA, ""]
        val bean = GsonUtil.json2Bean(data as String, LoginBean::class.java)
        return bean.i.h
    }
}
