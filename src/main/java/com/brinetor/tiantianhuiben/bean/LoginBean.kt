package com.brinetor.tiantianhuiben.bean

import com.brinetor.tiantianhuiben.common.BaseResBean

/**
 * Response whose i holds the user's profile. Every field is a non-null String, even age, height
 * and the first-login flag, so callers compare text such as first == "1".
 */
data class LoginBean(var i: IBean) : BaseResBean() {

    // h	身高
    // n	名字
    // nk	昵称
    // sex	性别
    // c	城市
    // tc
    // bt	生日
    // fa	父亲名字
    // fp	父亲电话
    // mo	母亲名字
    // mp	母亲电话
    // first	1:第一次登陆
    // reg	注册日期
    // age	年龄
    // ans	答案
    // slans	分享
    // zans	赞
    // xx	备注
    // ti	标题
    data class IBean(
        var h: String,
        var n: String,
        var nk: String,
        var sex: String,
        var c: String,
        var tc: String,
        var bt: String,
        var fa: String,
        var fp: String,
        var mo: String,
        var mp: String,
        var first: String,
        var reg: String,
        var age: String,
        var ans: String,
        var slans: String,
        var zans: String,
        var xx: String,
        var ti: String
    )
}
