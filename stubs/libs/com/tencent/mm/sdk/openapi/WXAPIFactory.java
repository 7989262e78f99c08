// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): no WeChat here, so nothing is paid.
// sendReq records the request and then starts <app package>.wxapi.WXPayEntryActivity with an answer
// of errCode -2 (cancelled by the user); handleIntent hands that answer to onResp.
// Test hook: a test may set nextPayResult (e.g. to 0) for the next sendReq only; it goes back to -2.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final int UNPAID = -2;
    /** Test hook: errCode of the answer to the next sendReq; only a test sets it. */
    public static int nextPayResult = UNPAID;
    /** Every request sent, for tests to read. */
    public static final List<BaseReq> sentRequests = new ArrayList<>();
    private static final String ERR_CODE = "wxapi_resp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                int errCode = nextPayResult;
                nextPayResult = UNPAID;
                Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, errCode);
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                new Handler(Looper.getMainLooper()).post(() -> context.startActivity(answer));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, UNPAID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
