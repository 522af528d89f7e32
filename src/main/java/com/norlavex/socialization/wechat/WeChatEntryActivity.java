/*
 * Receives the results WeChat sends back after a share or login request and passes each one to the
 * callback WeChatHelper stored for it. onCreate and onNewIntent hand the intent to WeChatHelper's
 * IWXAPI, which calls onReq or onResp on this activity. That API must already exist, and it only
 * does after a WeChatHelper request has run initWeChat. onResp sends auth responses to the sign-in
 * path and all others to the share path, then finishes. Callbacks are fetched from the singleton
 * when the result arrives, so the one registered most recently receives it.
 */
package com.norlavex.socialization.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.socialization.components.AGSTester;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WeChatEntryActivity extends Activity implements IWXAPIEventHandler
{
	// methods
	private void onShareResponse(BaseResp resp)
	{
		AGSTester.printDebug("WeChatEntryActivity -> onShareResponse():errCode = " + resp.errCode);

		// Five failure codes share the error path; a code not listed here notifies no callback.
		switch (resp.errCode)
		{
			case BaseResp.ErrCode.ERR_BAN: // 被封禁
			case BaseResp.ErrCode.ERR_AUTH_DENIED: // 认证被否决
			case BaseResp.ErrCode.ERR_COMM: // 一般错误
			case BaseResp.ErrCode.ERR_SENT_FAILED: // 发送失败
			case BaseResp.ErrCode.ERR_UNSUPPORT: // 不支持错误
				if (WeChatHelper.getInstance().getWeChatShareCallback() != null)
				{
					WeChatHelper.getInstance().getWeChatShareCallback().onError(resp.errCode, resp.errStr);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
				if (WeChatHelper.getInstance().getWeChatShareCallback() != null)
				{
					WeChatHelper.getInstance().getWeChatShareCallback().onCancel();
				}
				break;
			case BaseResp.ErrCode.ERR_OK: // 用户同意
				if (WeChatHelper.getInstance().getWeChatShareCallback() != null)
				{
					WeChatHelper.getInstance().getWeChatShareCallback().onSuccess();
				}
				break;
		}
	}

	private void onSignInResponse(BaseResp resp)
	{
		// The cast relies on onResp passing only COMMAND_SENDAUTH responses here.
		SendAuth.Resp authResp = (SendAuth.Resp) resp;
		AGSTester.printDebug("WeChatEntryActivity -> onSignInResponse():errCode = " + resp.errCode);
		AGSTester.printDebug("WeChatEntryActivity -> onSignInResponse():authCode = " + authResp.code);

		switch (resp.errCode)
		{
			case BaseResp.ErrCode.ERR_BAN: // 被封禁
			case BaseResp.ErrCode.ERR_AUTH_DENIED: // 认证被否决
			case BaseResp.ErrCode.ERR_COMM: // 一般错误
			case BaseResp.ErrCode.ERR_SENT_FAILED: // 发送失败
			case BaseResp.ErrCode.ERR_UNSUPPORT: // 不支持错误
				if (WeChatHelper.getInstance().getWeChatSignInCallback() != null)
				{
					WeChatHelper.getInstance().getWeChatSignInCallback().onError(resp.errCode, resp.errStr);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
				if (WeChatHelper.getInstance().getWeChatSignInCallback() != null)
				{
					WeChatHelper.getInstance().getWeChatSignInCallback().onCancel();
				}
				break;
			case BaseResp.ErrCode.ERR_OK: // 用户同意
				// checkSignInState clears the stored state as it compares, so a repeated response,
				// or one whose state differs from the last requestLogin, is reported as
				// ERR_AUTH_DENIED instead of success.
				if (!WeChatHelper.getInstance().checkSignInState(authResp.state))
				{
					if (WeChatHelper.getInstance().getWeChatSignInCallback() != null)
					{
						WeChatHelper.getInstance().getWeChatSignInCallback().onError(BaseResp.ErrCode.ERR_AUTH_DENIED, "invalid state");
					}
					break;
				}
				if (WeChatHelper.getInstance().getWeChatSignInCallback() != null)
				{
					WeChatHelper.getInstance().getWeChatSignInCallback().onSuccess(authResp.code);
				}
				break;
		}
	}

	// Lifecycle methods
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When handleIntent cannot process the intent, no onResp follows to call finish, so the
		// activity finishes here.
		if (!WeChatHelper.getInstance().getIWXAPI().handleIntent(getIntent(), this))
		{
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without setIntent, getIntent below would still return the intent that first started the
		// activity.
		setIntent(intent);

		if (!WeChatHelper.getInstance().getIWXAPI().handleIntent(getIntent(), this))
		{
			finish();
		}
	}

	// IWXAPIEventHandler的实现
	@Override
	public void onReq(BaseReq req)
	{
		// Requests started from WeChat are ignored, and unlike onResp this does not finish the
		// activity.
		switch (req.getType())
		{
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // 向微信请求消息
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 从微信发起消息
				// 因为没用到所以不处理
				break;
		}
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// 程序调用sendReq分享后，微信返回到调用程序触发此函数
		AGSTester.printDebug("WeChatEntryActivity -> onResp():type = " + resp.getType());

		if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH)
		{
			// 分享
			onShareResponse(resp);
		}
		else
		{
			// 登录
			onSignInResponse(resp);
		}

		finish();
	}
}
