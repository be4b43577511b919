/*
 * Serializes an object to JSON with fastjson. It can drop properties per class through JsonFilter
 * and format dates with a pattern. Both toJsonString overloads pass a null date format to
 * toJsonStringWithDateFormat, which does the work.
 */
package com.mobile.zhichun.ttfs.utils;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
	/**
	 * obj 需要转json的对象 clazz obj的类对象 properties 需要过滤的属性
	 */
	public static String toJsonString(Object obj, Class<?> clazz,
			String[] properties) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		// Only objects whose runtime class is exactly clazz lose these properties; nested objects
		// of other classes are written in full.
		map.put(clazz.getName(), properties);
		return toJsonStringWithDateFormat(obj, map, null);
	}

	/**
	 * obj 需要转json的对象 map 排除的属性map key为类名 value为需要过滤的属性
	 */
	public static String toJsonString(Object obj,
			Map<String, String[]> excludeMap) {
		return toJsonStringWithDateFormat(obj, excludeMap, null);
	}

	/**
	 * obj 需要转json的对象 map 排除的属性map key为类名 value为需要过滤的属性 dateformat 日期格式的转换格式
	 */
	public static String toJsonStringWithDateFormat(Object obj,
			Map<String, String[]> excludeMap, String dateformat) {
		SerializeWriter sw = new SerializeWriter();
		JSONSerializer serializer = new JSONSerializer(sw);
		// A null or empty map installs no filter, so every property is written.
		if (excludeMap != null && excludeMap.size() > 0) {
			JsonFilter cfilter = new JsonFilter(excludeMap);
			serializer.getPropertyFilters().add(cfilter);
		}
		// A null or empty pattern leaves dates in fastjson's default form.
		if (StringUtils.isNotEmpty(dateformat)) {
			serializer.config(SerializerFeature.WriteDateUseDateFormat, true);
			serializer.setDateFormat(dateformat);
		}
		// Repeated references are written out in full instead of as $ref markers, so obj must not
		// contain a reference cycle.
		serializer.config(SerializerFeature.DisableCircularReferenceDetect,
				true);
		serializer.write(obj);
		return sw.toString();
	}
}
