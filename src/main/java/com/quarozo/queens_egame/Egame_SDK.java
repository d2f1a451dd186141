/*
 * Bridges Lua game code to the carrier payment SDK. Each method that takes a Lua function id moves
 * to the UI thread to call EgamePay, then posts the outcome back on the GL thread through
 * Cocos2dxLuaJavaBridge and releases that id. setContext must run before any other method, because
 * every call goes through the static activity it stores. On each path shown, a Lua id is called at
 * most once and released once.
 */
package com.quarozo.queens_egame;

import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.util.HashMap;
import java.util.Map;

public class Egame_SDK{ 
	/**
	 * Shared by all methods. It stays null until setContext runs, so an earlier call throws a
	 * NullPointerException.
	 */
	static Cocos2dxActivity context;
	public static void setContext(Cocos2dxActivity activity) {
		context = activity;
	}

	/**
	 * SDK初始化
	 **/
	public static void initializeSDK(final String packageid, final String packagekey, final int luaFunctionId){
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// init runs on the UI thread. Lua then receives "0" on the GL thread as soon as
				// init returns, whatever init did.
				EgamePay.init(context);
				
				context.runOnGLThread(new Runnable() {
					@Override
					public void run(){
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "0");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
					}
				});
			}
		});
	}
	/**
	 * 发起支付，结果回调给Lua
	 **/
	public static void payment(final String mPaycode, final String product, final String orderid,final int luaFunctionId){
		context.runOnUiThread(new Runnable() {		
			@Override
			public void run() {		
				HashMap<String, String> payParams = new HashMap<String, String>();		
				// Only the pay code goes to the SDK, under the key toolsAlias. The product is
				// never sent, and the order id is used only in the string returned to Lua.
				payParams.put("toolsAlias", mPaycode);
				EgamePay.pay(context, payParams, new EgamePayListener() {
					@Override
					public void paySuccess(Map<String, String> params) {
		    			// The success string has four fields. With pay code "A" and order "7" it
		    			// is "A,7,A,7". Failure and cancel both give three fields ("A,7,A"), so
		    			// Lua can tell success apart by field count but cannot tell failure from
		    			// cancel.
		    			String tmp = mPaycode;
		    			tmp += "," + orderid;
		    			tmp += "," + mPaycode;
		    			tmp += "," + orderid;
		    			final String ret = tmp;
						Toast.makeText(context, "订购成功", Toast.LENGTH_SHORT).show();
						
						context.runOnGLThread(new Runnable() {
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,ret);
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);												
							}											
						});
						
					}
					
					@Override
					public void payFailed(Map<String, String> params, int errorInt) {
		    			String tmp = mPaycode;
		    			tmp += "," + orderid;
		    			tmp += "," + mPaycode;
		    			final String ret = tmp;
						// The error code appears only in the toast, not in the string sent to Lua.
						Toast.makeText(context, "订购失败" + errorInt, Toast.LENGTH_SHORT).show();
						
						context.runOnGLThread(new Runnable() {
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,ret);
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);												
							}											
						});
					}
					
					@Override
					public void payCancel(Map<String, String> params) {
		    			String tmp = mPaycode;
		    			tmp += "," + orderid;
		    			tmp += "," + mPaycode;
		    			final String ret = tmp;
						Toast.makeText(context, "订购取消", Toast.LENGTH_SHORT).show();
						
						context.runOnGLThread(new Runnable() {
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,ret);
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);												
							}											
						});
					}
				});				
			}
		});
	}
	
	/**跳转到更多游戏界面*/
	public static void moreGame(){
		// Called directly on the caller's thread, without runOnUiThread, unlike the other SDK
		// calls here.
		EgamePay.moreGame(context);
	}
	
	public static void exit(final int luaFunctionId){
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Lua receives "exit" when the SDK reports exit and "cancel" when it reports
				// cancel. Nothing here finishes the activity.
				EgamePay.exit(context, new EgameExitListener() {
					
					@Override
					public void exit() {
						context.runOnGLThread(new Runnable() {
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,"exit");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);												
							}											
						});
						
					}
					
					@Override
					public void cancel() {
						context.runOnGLThread(new Runnable() {
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId,"cancel");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);												
							}											
						});
					}
				});
			}
		});
	}
}
