// Stand-in for the Cocos2d-x engine's script bridge (not rebuilt here): there is no JS engine, so
// each script handed over is written to the log under this class's name and not evaluated.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static int evalString(String value) {
		Log.d("Cocos2dxJavascriptJavaBridge", value);
		return 0;
	}
}
