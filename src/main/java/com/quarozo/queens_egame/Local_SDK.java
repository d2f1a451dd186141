/*
 * Keeps one Cocos2dxActivity in a static field shared by all callers; each call to setContext
 * replaces the previous one.
 */
package com.quarozo.queens_egame;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridges Lua calls to the local interfaces; setContext must run before any other method here.
 */
public class Local_SDK {
	static Cocos2dxActivity context;
	public static void setContext(Cocos2dxActivity activity) {
		context = activity;
	}
}
