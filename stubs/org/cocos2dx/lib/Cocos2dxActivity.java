// Stand-in for the cocos2d-x engine's activity, which is not here: there is no GL thread, so
// runOnGLThread runs the task where it is called.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
