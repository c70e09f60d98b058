/*
 * Static helpers that build JSON values from streams and strings and read typed fields, turning
 * parse failures, missing keys and JSON nulls into null, 0 or an empty array instead of
 * exceptions, except where a method declares one.
 */
package com.taltator.mqedt.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类，包含对JSON字符串的操作
 * 
 */
public class JsonUtil {
	
	/**
	 * 从字符串流中取出对应的JSONObject对象
	 *
	 */
	public static JSONObject getJSONObjectOfInputSteam(InputStream inputStream,String enCode) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,enCode));
		StringBuilder sb = new StringBuilder();
		String out;
		// Lines are joined without separators, so line breaks in the text are dropped; empty input
		// or unparseable text returns null.
		while ((out = reader.readLine()) != null) {
			sb.append(out);
		}
		String jsonContent = sb.toString();
		JSONObject resultData = null;
		if (jsonContent != null && jsonContent.length() > 0) {
			try {
				resultData = new JSONObject(jsonContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultData;
	}

	/**
	 * 创建JSONObject对象
	 * 
	 */
	public static JSONObject newJsonObject(String content) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	

	

	
	/**
	 * 创建JSONArray对象
	 * 
	 */
	public static JSONArray newJsonArray(String content) {
		JSONArray array;
		try {
			// Unlike newJsonObject, content that fails to parse yields an empty array rather than
			// null.
			array = new JSONArray(content);
		} catch (Exception e) {
			array = new JSONArray();
		}
		return array;
	}

 

	/**
	 * 获取key对应的JSONObject对象
	 * 
	 */
	public static JSONObject getJsonObject(JSONObject obj,String key){
		try {
			// isNull is true for a missing key or a JSON null, giving null here; a null obj throws
			// inside the try and also returns null, as do the getters below with their 0 defaults.
			if (!obj.isNull(key)) {
				return obj.getJSONObject(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取key对应的String对象
	 * 
	 */
	public static String getStringResult(JSONObject obj,String key){
		try {
			if (!obj.isNull(key)) {
				return obj.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取key对应的long值
	 * 
	 */
	public static long getLongResult(JSONObject obj,String key){
		try {
			if (!obj.isNull(key)) {
				// Numeric getters let org.json coerce numeric strings; a value that cannot be
				// converted falls to the catch and returns 0.
				return obj.getLong(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0l;
	}
	
	/**
	 * 获取key对应的int值
	 * 
	 */
	public static int getIntResult(JSONObject obj,String key){
		try {
			if (!obj.isNull(key)) {
				return obj.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 获取key对应的double值
	 * 
	 */
	public static double getDoubleResult(JSONObject obj,String key){
		try {
			if (!obj.isNull(key)) {
				return obj.getDouble(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0d;
	}


	
	/**
	 * 获取key对应的JSONArray对象
	 * 
	 */
	public static JSONArray getJsonArray(JSONObject obj,String key){
		try {
			if (!obj.isNull(key)) {
				return obj.getJSONArray(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 从JsonArray中取出对应的JsonObject
	 * 
	 */
	public static JSONObject getJsonByArrayID(JSONArray obj,int index){
		try {
			// An index outside the array throws inside the try and returns null.
			if(obj!=null && obj.length()>0){
				return obj.getJSONObject(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	

	/**
	 * 封装获取对应的String数组
	 */
	public static String[] getStringsArray(JSONObject requestData, String parentKey, String selfKey) throws JSONException{
		String[] ss ;
		ArrayList<String> tempList = new ArrayList<String>();
		JSONArray jsonArray = JsonUtil.getJsonArray(requestData, parentKey);
		if(jsonArray != null){
			for(int i = 0; i < jsonArray.length(); i++){
				// getJSONObject throws the declared JSONException when an element is not an
				// object.
				JSONObject mboObj = jsonArray.getJSONObject(i);
				String mbl = JsonUtil.getStringResult(mboObj, selfKey);
				// Entries whose selfKey is missing, null or empty are skipped, so the result can
				// be shorter than the array or empty; a missing parentKey returns null instead.
				if(mbl != null && mbl.length() > 0){
					tempList.add(mbl);
				}
			}
			ss = tempList.toArray(new String[tempList.size()]);
		}else{
			ss = null;
		}
		return  ss;
	}
	
	
	
	
}
