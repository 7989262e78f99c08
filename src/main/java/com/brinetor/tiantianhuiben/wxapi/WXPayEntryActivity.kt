/*
 * Handles WeChat payment results. On creation it requests member info from ApiLogin. Only after
 * that request succeeds, fails or returns a non-100 code does it pass the launching intent to the
 * WeChat API, so onResp runs after mcinfoBean has had a chance to load. onResp may report an
 * analytics event, then picks a success handler by the stored PAY_TYPE and finishes.
 */
package com.brinetor.tiantianhuiben.wxapi

import android.content.Intent
import android.os.Bundle

import com.brinetor.tiantianhuiben.api.ApiClick
import com.brinetor.tiantianhuiben.api.ApiLogin
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.common.BaseActivity
import com.brinetor.tiantianhuiben.utils.ActivityManager
import com.brinetor.tiantianhuiben.utils.Constant
import com.brinetor.tiantianhuiben.utils.GsonUtil
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.brinetor.tiantianhuiben.utils.SPUtil
import com.orhanobut.logger.Logger
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler
import com.tencent.mm.sdk.openapi.WXAPIFactory

import org.jetbrains.anko.toast

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    lateinit var api: IWXAPI
    lateinit var mcinfoBean: McInfoBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getMcinfo()
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPP_ID);
    }

    /**
     * Keeps the newest intent and hands it to the WeChat API when the activity receives a new
     * intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this);
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        // When EVALUATION_TO_VIP is set, reports event (7, 1) through ApiClick; errors only show a
        // remind or a toast and do not stop payment handling.
        if (SPUtil.get(this, Constant.EVALUATION_TO_VIP, false) as Boolean) {

            ApiClick.maidian(7, 1,applicationContext).subscribe(
                    { bean ->
                        if (bean.m != 100) {
                            ResCodeUtil.showRemind(bean.m,applicationContext)
                        }
                    },
                    {
                        toast("网络异常")
                    }
            )

        }
        // PAY_TYPE is read with a default of 0; values 1 to 4 each finish the activity after
        // handling, and any other value leaves it open.
        val type = SPUtil.get(applicationContext, Constant.PAY_TYPE, 0)
        if (type == 1) {
            // errCode 0 means success; on any other code PAY_INCOME is reset to 0.
            if (resp.errCode == 0) {
                // mcinfoBean stays uninitialized when the info request failed or returned a
                // non-100 code, so this check avoids an UninitializedPropertyAccessException;
                // randFlag "1" selects the lucky-draw success path.
                if(::mcinfoBean.isInitialized && mcinfoBean.i.randFlag=="1"){
                    ActivityManager.payCardSuccessToLuckDraw(applicationContext)
                    Logger.d("toluckdraw")
                }else{
                    ActivityManager.payCardSuccess(applicationContext)
                    Logger.d("paycard")
                }

            } else {
                SPUtil.put(applicationContext, Constant.PAY_INCOME, 0);
            }

            finish()
        } else if (type == 2) {

            if (resp.errCode == 0) {
                ActivityManager.payDepositSuccess(applicationContext)
            }

            finish()
        } else if (type == 3) {
            if (resp.errCode == 0) {
                ActivityManager.payGoodsSuccess(applicationContext)
            }
            finish()
        }
        else if (type == 4) {
            if (resp.errCode == 0) {
                ActivityManager.payGuideSuccess()
            }
            finish()
        }
    }

    fun getMcinfo() {
        ApiLogin.mcInfo(applicationContext).subscribe(
                { bean ->
                    if (bean.m != 100) {
                        ResCodeUtil.showRemind(bean.m,applicationContext)
                        api.handleIntent(this.intent, this)
                    } else {
                        this.mcinfoBean = bean
                        Logger.d(GsonUtil.bean2Json(mcinfoBean))
                        api.handleIntent(this.intent, this)
                    }
                },
                {
                    toast("网络异常")
                    api.handleIntent(this.intent, this)
                }
        )
    }

}
