/*
 * Turns numeric response codes into user-facing toast text, and for code 888 reopens the login
 * screen with the saved auto-login account. showRemind first picks a hint for the code and shows
 * it only when it is non-empty. It then checks for 888 separately. A one-second window kept in
 * tempTime makes a burst of 888 responses open LoginActivity once rather than once per response.
 * The saved account is read through SPUtil under Constant.AUTO_ACCOUNT and split into the extras
 * passed to LoginActivity.
 */
package com.brinetor.tiantianhuiben.utils

import android.content.Context
import com.brinetor.tiantianhuiben.module.account.LoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 描述：解析相应码
 */
object ResCodeUtil {
    /**
     * Time in milliseconds of the last login relaunch. Because this is an object, every caller
     * shares it. It starts at 0, so the first 888 always passes the time check.
     */
    var tempTime: Long = 0

    fun showRemind(rescode: Int, context: Context) {
        // Any code not listed, including 888, maps to an empty string, so no toast appears. Some
        // codes share the same text, such as 303 and 304.
        val toastHint = when (rescode) {
            103 -> "您已注册，可直接登陆"
            105 -> "发送验证码次数已上限"
            107 -> "修改次数已上限"
            108 -> "短信发送失败"
            109 -> "注册没有成功哦"
            110 -> "帐号或密码错误,请重新输入"
            111 -> "账号已被冻结，请联系客服"
            112 -> "旧密码输入有误哦"
            113 -> "两次密码不一致哦"
            114 -> "密码修改失败啦"
            115 -> "您的密码找回失败，请重新再试"
            116 -> "已经收藏过啦"
            117 -> "收藏失败啦"
            118 -> "收藏删除失败啦"
            119 -> "资料没有修改成功哦"
            120 -> "已下架了哦，试试其他的吧"
            121 -> "来晚一步，没有库存啦"
            122 -> "您已达最大阅读量，先还几本吧"
            123 -> "没有添加成功哦"
            124 -> "删除失败啦"
            125 -> "书架异常"
            126 -> "订单生成失败啦"
            127 -> "订单发生异常"
            128 -> "订单已被处理啦"
            129 -> "订单取消未成功"
            130 -> "我已在书架中啦"
            131 -> "我已经在您的订单里啦"
            132 -> "书架清理干净啦"
            133 -> "成为会员才能把我带回去哦"
            134 -> "下单没有成功哦"
            135 -> "还未支付哦"
            136 -> "押金支付成功了，开始借书吧"
            137 -> "押金支付未成功"
            150 -> "验证码已失效"
            151 -> "手机号未注册"
            152 -> "密码错误"
            229 -> "宝宝年龄不能大于六岁哦！"
            301 -> "预借数量大于可预借数量"
            302 -> "预借失败"
            303 -> "取消失败"
            304 -> "取消失败"
            305 -> "已经在预借单中"
            306 -> "快速预借失败"
            401 -> "没有查到该绘本哦"
            411 -> "反馈失败"
            421 -> "确认收货失败"
            510 -> "加载失败,请重新加载"
            530 -> "已达到最高成就"
            531 -> "此阶段已到达"
            532 -> "答案参数丢失"
            533 -> "题目参数丢失"
            551 -> "库存不足"
            552 -> "添加书架失败"
            553 -> "书架清理赶紧啦"
            554 -> "书架异常"
            555 -> "删除书架失败"
            556 -> "验证码失效"
            557 -> "该手机号已注册"
            558 -> "注册失败"
            559 -> "绑定失败"
            651 -> "专家导读不存在"
            654 -> "添加专家导读失败"
            655 -> "删除专家导读失败"
            711 -> "没有可退押金"
            712 -> "押金异常"
            713 -> "金额太少"
            714 -> "退押金失败"
            715 -> "请联系学校申请退款"
            731 -> "该支付宝已经绑定其他用户"
            732 -> "该用户已绑定支付宝"
            734 -> "绑定失败"
            735 -> "支付宝和绑定支付宝不匹配"
            736 -> "金额太少"
            737 -> "可提现金额不足"
            738 -> "提现失败"
            740 -> "支付宝不能为空"
            741 -> "名称不能为空"
            750 -> "押金不可退,目前您属于借阅中状态"
            751 -> "没有可退押金"
            760 -> "没有抽奖次数"
            761 -> "没有可领取的奖品"
            762 -> "领取失败"
            763 -> "奖品信息异常"
            764 -> "领取失败联系工作人员"
            771 -> "请先解冻"
            772 -> "冻结已到上限"
            791 -> "不可重复答题"
            804 -> "您已经制定了计划"
            805 -> "您制定计划失败,请联系客服"
            807 -> "您暂时不需要续费"
            811 -> "您未绑定邀请码"
            812 -> "您未制定计划"
            813 -> "您没有进行测评"
            881 -> "恭喜您登录成功，积分加1"
            882 -> "恭喜您评论成功，积分加2"
            883 -> "恭喜您收听睡前故事，积分加2"
            884 -> "恭喜您发布朋友圈，积分加2"
            885 -> "恭喜您阅读育儿宝典，积分加1"
            886 -> "恭喜您提问成功，积分加1"
            887 -> "感谢您回答他人问题，积分加1"
            889 -> "恭喜您您收听专家微课，积分加1"
            999 -> "邀请码无效"
            1121 -> "园所暂未开放"
            1122 -> "活动暂时关闭"
            1123 -> "已领取优惠券"
            1124 -> "价格不符合"
            1125 -> "领取失败"
            1201 -> "不能填写自己的手机号哦"
            1202 -> "号码为非注册用户哦"
            1203 -> "推荐失败"
            1204 -> "抽奖次数不足"
            1205 -> "抽奖失败"
            1301 -> "今天已打过卡了哦"
            1500 -> "该地区暂不支持"
            1601 -> "无效的兑换码"
            1602 -> "兑换码已使用"
            1603 -> "兑换失败"
            else -> ""
        }
        // The toast and the 888 branch are independent checks. A code shows at most a toast, and
        // only 888 can start the login screen.
        if (toastHint.isNotEmpty()) context.toast(toastHint)
        // The time gap must be more than 1000 ms. For example, with tempTime 5000, a call at 5600
        // gives 600 and is skipped, while a call at 6200 gives 1200 and goes through.
        if (rescode == 888 && System.currentTimeMillis() - tempTime > 1000) {
            // Updated before the activity starts, so any further 888 within the next second is
            // ignored.
            tempTime = System.currentTimeMillis()
            // The String default makes SPUtil.get use getString, so the cast matches what it
            // returns.
            val autoAccount = SPUtil.get(context, Constant.AUTO_ACCOUNT, "") as String
            // The stored value is expected to look like "username%%password". Index 0 becomes the
            // username extra and index 1 the password extra.
            val array = autoAccount.split("%%")
            context.startActivity<LoginActivity>(
                    "username" to array[0],
                    "password" to array[1],
                    "restart" to true,
                    "isLast" to true)
        }
    }
}
