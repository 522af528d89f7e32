// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory). WeChat counts as installed when the
// package com.tencent.mm is. It answers each request by starting <package>.wxapi.WXEntryActivity, as
// WeChat does (a message that it refuses, such as an image message without an image, starts nothing): the person
// there cancels shares unless a test or a run has set, with setSharePosted, one
// who posts them, and declines sign-in unless one has set, with setUser, the authorization code of one who accepts.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String STATE = "_wxapi_sendauth_resp_state";
    private static final String CODE = "_wxapi_sendauth_resp_token";
    private static String userCode;
    private static boolean sharePosted;

    /** The authorization code of the WeChat user who accepts sign-in; null for one who declines. */
    public static void setUser(String authCode) {
        userCode = authCode;
    }

    /** Whether the WeChat user posts the next shares. */
    public static void setSharePosted(boolean posts) {
        sharePosted = posts;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()
                        || (req instanceof SendMessageToWX.Req && !((SendMessageToWX.Req) req).checkArgs())) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(TYPE, req.getType());
                boolean accepts = req instanceof SendAuth.Req ? userCode != null : sharePosted;
                answer.putExtra(ERR_CODE, accepts ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                if (accepts && req instanceof SendAuth.Req) {
                    answer.putExtra(STATE, ((SendAuth.Req) req).state).putExtra(CODE, userCode);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = intent.getStringExtra(STATE);
                    auth.code = intent.getStringExtra(CODE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
