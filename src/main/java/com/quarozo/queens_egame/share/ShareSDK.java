/*
 * One shared instance holds the WeChat API and the callback given to init, which must run before
 * any send or any answer through WXEntryActivity. Both share methods build the same image message
 * and differ only in the scene: chat session or timeline. The callback gets "failed" at once only
 * when sendReq refuses the request. Otherwise the answer comes later, from WeChat.
 */
package com.quarozo.queens_egame.share;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares an image with a text to WeChat. WeChat's answer comes back through WXEntryActivity to the
 * callback given to init.
 */
public class ShareSDK {
	/** The app's WeChat id, which is not known here: a placeholder. */
	public static final String APP_ID = "wx0000000000000000";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null, although api and
	 * callback stay null until init.
	 */
	private static ShareSDK instance = new ShareSDK();
	public IWXAPI api;
	public ShareCallback callback;

	public interface ShareCallback {
		void shareResult(String result);
	}

	public static ShareSDK getInstance() {
		return instance;
	}

	public void init(Activity activity, ShareCallback callback) {
		this.callback = callback;
		api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
		api.registerApp(APP_ID);
	}

	//分享给微信朋友
	public void wxSendToFriend(String imagePath, String desc) {
		send(imagePath, desc, SendMessageToWX.Req.WXSceneSession);
	}

	//分享到朋友圈
	public void wxSendToCircle(String imagePath, String desc) {
		send(imagePath, desc, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void send(String imagePath, String desc, int scene) {
		WXImageObject image = new WXImageObject();
		image.setImagePath(imagePath);
		WXMediaMessage message = new WXMediaMessage(image);
		message.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the current time in milliseconds, so two shares sent in the same
		// millisecond get the same id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = scene;
		if (!api.sendReq(req)) {
			callback.shareResult("failed");
		}
	}
}
