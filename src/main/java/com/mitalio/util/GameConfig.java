/*
 * Loads settings once from the GameConfig.xml asset, in XML properties format, and hands them out
 * through getters that return an empty string when a key is absent. The single instance is built
 * lazily by sharedGameConfig(). That call needs GameActivity.getInstance() to exist already,
 * because the asset is opened through it. Building the instance also sets the shared IS_DEBUG flag
 * that LogUtil checks.
 */
package com.mitalio.util;

import com.mitalio.lib.GameActivity;

import java.io.IOException;
import java.util.Properties;

public class GameConfig 
{
	public final static String APP_ID = "arg1";
	public final static String APP_KEY = "arg2";
	public final static String KEY2 = "arg3";
	public final static String PLATFORM_CLASS_NAME = "platform_class";
	public final static String OTHERS = "arg4";
	public final static String DEBUGABLE = "debugable";
	public final static String OP_ID = "opid";
	public final static String VERIFY_URL = "verify_url";
	/**
	 * Stays false until the first sharedGameConfig() call. It also stays false if the asset can't
	 * be read, because the assignment comes after the load inside the same try.
	 */
	public static boolean IS_DEBUG = false;
	private Properties prop;
	private static GameConfig instance;
	private GameConfig() {
		prop = new Properties();
		try {
			prop.loadFromXML(GameActivity.getInstance().getAssets().open("GameConfig.xml"));
			IS_DEBUG = isDebugable();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the instance on the first call only; later calls return the same object, so the file
	 * is read once per process.
	 */
	public static GameConfig sharedGameConfig()
	{
		if (instance == null) 
		{
			instance = new GameConfig();
		}
		return instance;
	}
	
	/**
	 * 获取运营商id
	 */
	public String getOPID()
	{
		return getProperty(OP_ID, "");
	}
	
	/**
	 * 获取游戏的appid
	 */
	public String getAppId()
	{
		return getProperty(APP_ID, "");
	}
	
	/**
	 * 获取游戏的app key
	 */
	public String getAppKey()
	{
		return getProperty(APP_KEY, "");
	}
	
	/**
	 * 获取游戏的key2
	 */
	public String getKey2()
	{
		return getProperty(KEY2, "");
	}
	
	public String getPlatformClassName()
	{
		return  getProperty(PLATFORM_CLASS_NAME, "");
	}

	public String getOthers() {
		return getProperty(OTHERS, "");
	}
	
	/**
	 * Returns the live Properties object, so changes made through it show up in every getter.
	 */
	public Properties getProp() {
		return prop;
	}

	public String getProperty(String key, String defaultValue){
		return prop.getProperty(key, defaultValue);
	}
	
	/**
	 * A missing key counts as true, but any value other than "true" (in any letter case) gives
	 * false.
	 */
	public boolean isDebugable() {
		return Boolean.valueOf(getProperty(DEBUGABLE, "true"));
	}
	
	public String getVerifyUrl()
	{
		return getProperty(VERIFY_URL, "");
	}
	public String getOther1()
	{
		return getProperty("arg5", "");
	}
	public String getOther2()
	{
		return getProperty("arg6", "");
	}
}
