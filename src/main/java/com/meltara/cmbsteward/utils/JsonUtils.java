package com.meltara.cmbsteward.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Thin Gson wrappers. Each call builds a new Gson instance.
 */
public final class JsonUtils {

	/**
	 * HashMap转为{*:*}格式的json字符串
	 * 
	 * @param map  待转换的HashMap对象
	 * @return 转换后的字符串
	 */
	public static final String toJsonStr(HashMap<?, ?> map) {
		return new Gson().toJson(map);
	}

	/**
	 * 将JSON串转换成HashMap<String, String>
	 * 
	 * @param jsonStr 待转换的JSON串
	 * @return 转换成的HashMap<String, String>对象
	 */
	public static HashMap<String, String> toMapStr(String jsonStr) {

		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		Type type = new TypeToken<HashMap<String, String>>() {
		}.getType();
		// Null or empty input gives null, not an empty map.
		return gson.fromJson(jsonStr, type);
	}
	
	/**
	 * 将JSON串转换成HashMap<String, Object>
	 * 
	 * @param jsonStr 待转换的JSON串
	 * @return 转换成的HashMap<String, Object>对象
	 */
	public static HashMap<String, Object> toMapBean(String jsonStr) {

		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		Type type = new TypeToken<HashMap<String, Object>>() {
		}.getType();
		// Values keep Gson's default types. Numbers come back as Double, and nested objects as
		// maps.
		return gson.fromJson(jsonStr, type);
	}
}
