/*
 * Holds app-wide constants: the backend host, the WeChat app id, and the keys under which values
 * are stored through SPUtil. Each key's string equals its constant's name. Renaming a constant
 * therefore leaves stored data readable, but changing a string strands any values saved under the
 * old one.
 */
package com.brinetor.tiantianhuiben.utils

/**
 * 描述：常量, the SharedPreferences keys of SPUtil and the backend address
 */
object Constant {
    /**
     * Host[:port] of the backend. A setting: the system property "backend.host" points the app at
     * the machine where the backend listens.
     */
    val IP: String = System.getProperty("backend.host", "localhost:8080")
    /**
     * PayActivity uses this id both to create the WeChat API and to register it.
     */
    const val WXAPP_ID = "YOUR_WEIXIN_APP_ID"

    const val LOGIN_DATA = "LOGIN_DATA"
    const val AUTO_ACCOUNT = "AUTO_ACCOUNT"
    const val COUNTRY_CODE = "COUNTRY_CODE"
    const val COUNTRY_NAME = "COUNTRY_NAME"
    const val SWITCH_ALL = "SWITCH_ALL"
    const val EVALUATION_TO_VIP = "EVALUATION_TO_VIP"
    const val EVA_SELECT_NUM = "EVA_SELECT_NUM"
    const val WHERE2PLAYER = "WHERE2PLAYER"
    const val SEARCH_RECORD = "SEARCH_RECORD"
    const val GOODS_SEARCH_RECORD = "GOODS_SEARCH_RECORD"
    const val BEDTIME_BD = "BEDTIME_BD"
    const val BEDTIME_BT = "BEDTIME_BT"
    const val BEDTIME_BP = "BEDTIME_BP"
    const val BEDTIME_BC = "BEDTIME_BC"
    const val BEDTIME_MC = "BEDTIME_MC"
    const val BEDTIME_BID = "BEDTIME_BID"
    const val BEDTIME_NUM = "BEDTIME_NUM"
    const val DETAIL_BEDTIME = "DETAIL_BEDTIME"
    const val IS_PLAY_BEDTIME = "IS_PLAY_BEDTIME"
    const val READOFF_ISHINT = "READOFF_ISHINT"
    const val INVITE_PHONE = "INVITE_PHONE"
    const val FEEDBACK_TIME = "FEEDBACK_TIME"
    const val B1 = "B1"
    const val B3 = "B3"
    const val B7 = "B7"
    const val VIP_NUM = "VIP_NUM"
    const val IS_FIRST_START = "IS_FIRST_START"
    const val IS_FRIST_READPLAN = "IS_FRIST_READPLAN"
    const val LOTTERY_ON = "LOTTERY_ON"
    const val LOTTERY_TYPE = "LOTTERY_TYPE"
    const val PAY_INCOME = "PAY_INCOME"
    /**
     * PayActivity writes the payment type here just before handing the request to WeChat.
     */
    const val PAY_TYPE = "PAY_TYPE"
    /**
     * Written by ActivityManager.savePaySuccess as System.currentTimeMillis() at a successful
     * payment.
     */
    const val SUCCESS_PAY_TIME = "SUCCESS_PAY_TIME"
    /**
     * Written alongside SUCCESS_PAY_TIME: 1 for a card, 2 for a deposit, 3 for goods.
     */
    const val SUCCESS_PAY_TYPE = "SUCCESS_PAY_TYPE"
}
