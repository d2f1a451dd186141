/*
 * Hosts the Cocos2d-x game activity and wires in its Java helpers. onCreate registers this
 * activity with the payment, local, picture, share and stat helpers, creates a launcher shortcut
 * on first run, and starts a background fetch of a notice text. Static methods called from Lua
 * reach the live activity through s_instance, so onCreate must have run first. For WeChat shares
 * the Lua id is parked in luaFunctionId and consumed by the share callback, and a non-empty
 * fetched notice replaces the caller's description. Stat events and URL opening release their Lua
 * ids at once, without calling back.
 */
package com.quarozo.queens_egame;

import android.app.Activity;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.quarozo.queens_egame.datastat.DataStatSDK;
import com.quarozo.queens_egame.share.ShareSDK;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Queens_egame extends Cocos2dxActivity {
	
	static {
		// Loads the native game library when the class is first loaded, so native code is present
		// before Cocos2dxActivity.onCreate runs.
		System.loadLibrary("game");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before the helpers and the share callback are registered. Every static entry point
		// below dereferences it.
		Queens_egame.s_instance = this;
		//egame sdk初始化
		Egame_SDK.setContext(this);
		//本地接口初始化
		Local_SDK.setContext(this);
		//拍照接口初始化
		Picture.setContext(this);
		//微信分享初始化
		ShareSDK.getInstance().init(this, new ShareSDK.ShareCallback() {
			@Override
			public void shareResult(final String result) {
				// Lua is called only when a share id is set and the result is "true". The id is
				// released once its share has answered, whatever the result.
				final int luaFunctionId = Queens_egame.this.luaFunctionId;
				// Cleared before the GL-thread post, so a later share stores its own id instead of
				// reusing one already scheduled for release.
				Queens_egame.this.luaFunctionId = 0;
				if (luaFunctionId != 0) {
					Queens_egame.s_instance.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if (result.equals("true")) {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
							}
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
						}
					});
				}
				if (result.equals("failed")) {
					Toast.makeText(s_instance, "分享失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
				//分享完成后重新通知窗口获得焦点
				Queens_egame.s_instance.onWindowFocusChanged(true);
			}
		});
		
		//统计数据初始化
		DataStatSDK.init(this);
		
		//创建桌面快捷图标
		SharedPreferences preferences = getSharedPreferences("isfrist_file",
				Activity.MODE_PRIVATE);
		// The flag defaults to true when absent, so only the first launch with fresh preferences
		// sees true. commit writes false synchronously, so the shortcut is not requested again.
		boolean isFirst = preferences.getBoolean("isfrist", true);
		if (isFirst) {
			createDeskShortCut();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isfrist", false);
			editor.commit();
		}
		// Starts the notice fetch. The handler was built on the UI thread while the activity was
		// constructed, and it passes the network call to a new thread.
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DataStatSDK.onResume(Queens_egame.s_instance);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DataStatSDK.onPause(Queens_egame.s_instance);
	}
	
	//微信朋友分享
	public static void shareWXFriend(final String imagePath, final String desc, final int luaFunctionId) {
		// If the fetched notice is non-empty it is sent instead of desc. Until the fetch finishes,
		// wxMessage is "" and desc is used.
		if (Queens_egame.s_instance.getMessage() != null && Queens_egame.s_instance.getMessage().length() > 0) {
			Queens_egame.s_instance.luaFunctionId = luaFunctionId;
			Queens_egame.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareSDK.getInstance().wxSendToFriend(imagePath, Queens_egame.s_instance.getMessage());
				}
			});
		}
		else {
			Queens_egame.s_instance.luaFunctionId = luaFunctionId;
			Queens_egame.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareSDK.getInstance().wxSendToFriend(imagePath, desc);
				}
			});
		}
	}
	
	//微信朋友圈分享
	public static void shareWXCircle(final String imagePath, final String desc, final int luaFunctionId) {
		// Makes the same choice as shareWXFriend, but stores the id once before the branch rather
		// than inside each branch.
		Queens_egame.s_instance.luaFunctionId = luaFunctionId;
		if (Queens_egame.s_instance.getMessage() != null && Queens_egame.s_instance.getMessage().length() > 0) {
			Queens_egame.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareSDK.getInstance().wxSendToCircle(imagePath, Queens_egame.s_instance.getMessage());
				}
			});
		}
		else {
			Queens_egame.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareSDK.getInstance().wxSendToCircle(imagePath, desc);
				}
			});
		}
	}
	
	//统计数据
	public static void dataStat(final String EVENT_ID, final String EVENT_LABEL, final int luaFunctionId) {
		// Lua gets no answer here, so its id is released immediately on the calling thread. The
		// event itself is logged on the UI thread.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
		Queens_egame.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataStatSDK.onEvent(Queens_egame.s_instance, EVENT_ID, EVENT_LABEL);
			}
		});
	}

	//消息通知
	Handler mHandler = new Handler(){
		// Ignores the message content: any message starts a fetch, and the fetch result overwrites
		// wxMessage from that worker thread.
		public void handleMessage(Message msg) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					wxMessage = getNoticeFromServer();
				}
			}).start();
	 }};
	/**
	 * A blocking network call, run here only from the thread started by mHandler. It returns the
	 * response body only for HTTP 200. Any other status or any exception gives "", which the share
	 * methods treat as no notice.
	 */
	public String getNoticeFromServer() {
		String httpUrl = "http://notice.example/notice.php";
		String strResult = "";
		HttpGet httpRequest = new HttpGet(httpUrl);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				strResult = "";
			}
		} catch (Exception e) {
			strResult = "";
		}
		return strResult;
	}
	private String getMessage() {
		return wxMessage;
	}
	
	//创建快捷方式
	public void createDeskShortCut() {
		// Asks the launcher, through a broadcast, to add a non-duplicated icon named after the
		// app. The icon opens this activity as a launcher entry.
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 快捷方式的标题
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 快捷方式的图标
		ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(getApplicationContext(), R.drawable.icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// 点击快捷方式时启动的Intent
		Intent intent = new Intent(getApplicationContext(), 
				Queens_egame.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcutIntent);
	}
	//打开url
	public static void openUrl(final String url, final int luaFunctionId) {
		// As in dataStat, no result goes back to Lua, so the id is released before the view intent
		// is started.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
		Queens_egame.s_instance.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				s_instance.startActivity(intent);
			}
		});
	}
	
	//拍照回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request codes up to 3 go to Picture. Any other code is dropped, and super is not called.
		if (requestCode <= 3) {
			Picture.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static Queens_egame s_instance;
	/**
	 * Lua id of the pending share, where 0 means none. The share methods set it, and the share
	 * callback reads and clears it.
	 */
	public int luaFunctionId = 0;
	/**
	 * Notice text from the server. The fetch thread writes it and the share methods read it
	 * through getMessage.
	 */
	String wxMessage = "";
}
