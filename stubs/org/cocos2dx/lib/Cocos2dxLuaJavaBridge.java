// Stand-in for the cocos2d-x engine's way into the Lua game, which is not here: each call is
// logged under the tag "Lua", so a run reads what the Lua game would have received.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	/**
	 * Native in cocos2d-x and returning an int; this stub only logs.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Lua", luaFunctionId + " " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i("Lua", luaFunctionId + " released");
	}
}
