package com.elterel.finhelpers.base.framework.net.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a new Gson on every call. The serializing methods skip the fields named in
 * SimpleExclusionStrategies.
 */
public class GsonUtil {

	/**
	 * tojson
	 * 
	 * @param req
	 *            封装的请求对象
	 * @return 组装完成的json字符串
	 */
	public static String toJson(Object req) {
		return toJson(req, null);
	}

	/**
	 * 转json，并根据fieldNaming决定body字段的节点名
	 * 
	 * @param req
	 *            封装的请求对象
	 * @param fieldNaming
	 *            Java中的body对象 json串mapName
	 * @return 组装完成的json字符串
	 */
	public static String toJson(Object req, String fieldNaming) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		ExclusionStrategy es = new SimpleExclusionStrategies();
		gsonBuilder.setExclusionStrategies(es);
		// Renaming applies only when a map name is given. Otherwise a field named body keeps the
		// key "body".
		if (StringUtil.isNotEmpty(fieldNaming)) {
			gsonBuilder.setFieldNamingStrategy(new TojsonNameStrategy(fieldNaming));
		}
		Gson gson = gsonBuilder.create();
		String jsonString = gson.toJson(req);
		return jsonString;
	}

	public static String toJsonLink(Object req) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		ExclusionStrategy es = new SimpleExclusionStrategies();
		gsonBuilder.setExclusionStrategies(es);

		gsonBuilder.enableComplexMapKeySerialization();
		Gson gson = gsonBuilder.create();
		// Going through a LinkedHashMap makes the JSON key order follow each object's names array,
		// not Gson's field order.
		Map<String, Object> reqmap = getLinkedMap(req);
		return gson.toJson(reqmap);
	}

	/**
	 * fromJson
	 * 
	 * @param jsonString
	 *            json字符串 警告：不支持复杂嵌套对象的赋值
	 * @param claz
	 *            实际的类型
	 * @return 封装完毕的解析对象
	 */
	public static Object fromJson(String jsonString, Class<?> claz) {
		// Uses a plain Gson with no exclusion or renaming, so JSON keys must match the Java field
		// names.
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		Object respone = gson.fromJson(jsonString, claz);
		return respone;
	}

	/**
	 * Requires req and every nested value to be a SerialRequest; null properties are omitted. Strings
	 * are copied as they are, List or ArrayList values become lists of maps, and anything else is
	 * treated as a nested SerialRequest and recursed into.
	 */
	private static Map<String, Object> getLinkedMap(Object req) {
		Map<String, Object> returnMap = new LinkedHashMap<String, Object>();
		for (int i = 0; i < ((SerialRequest) req).getPropertyCount(); i++) {
			Object value = ((SerialRequest) req).getProperty(i);
			String name = ((SerialRequest) req).getFields()[i];
			if (value == null || value.getClass().equals(String.class)) {
				returnMap.put(name, value);
			} else if (value instanceof List) {
				List<Map<String, Object>> listMaps = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < ((List<?>) value).size(); j++) {
					Object child = ((List<?>) value).get(j);
					listMaps.add(getLinkedMap(child));
				}
				returnMap.put(name, listMaps);
			} else {
				returnMap.put(name, getLinkedMap((SerialRequest) value));
			}
		}
		return returnMap;
	}
}
