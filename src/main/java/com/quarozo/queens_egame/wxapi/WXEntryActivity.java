/*
 * WeChat opens this activity with an intent that handleIntent decodes and passes back to onReq or
 * onResp here. onResp turns the error code into "true", "cancel" or anything else "failed". It
 * shows a toast for the first two, gives the string to ShareSDK's callback and closes the
 * activity. ShareSDK.init must have run in this process, or api and callback are null.
 */
package com.quarozo.queens_egame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quarozo.queens_egame.R;
import com.quarozo.queens_egame.share.ShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its answer to a share; the result goes to ShareSDK's callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.getInstance().api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent when an existing instance is reused.
		setIntent(intent);
		ShareSDK.getInstance().api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "failed";
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			result = "true";
			Toast.makeText(this, R.string.share_complete, Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			result = "cancel";
			Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
		}
		ShareSDK.getInstance().callback.shareResult(result);
		finish();
	}
}
