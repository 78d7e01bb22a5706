package org.cocos2dx.lib;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Cocos2d-x engine's Lua bridge. There is no Lua here: each call is logged and
 * answered with the int that a run or test set for that function name, 0 otherwise.
 */
public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";
	private static final Map<String, Integer> answers = new ConcurrentHashMap<String, Integer>();

	public static void setAnswer(String luaFunctionName, int answer) {
		answers.put(luaFunctionName, answer);
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i(TAG, luaFunctionName + "(" + value + ")");
		Integer answer = answers.get(luaFunctionName);
		return answer == null ? 0 : answer;
	}
}
