/*
 * A fastjson property filter that drops a property when its owner's runtime class name maps to a
 * list containing that property name; every other property is kept.
 */
package com.mobile.zhichun.ttfs.utils;

import com.alibaba.fastjson.serializer.PropertyFilter;

import java.util.HashMap;
import java.util.Map;

public class JsonFilter implements PropertyFilter {

	private Map<String, String[]> excludeMap = new HashMap<String, String[]>();

	public JsonFilter(Map<String, String[]> excludeMap) {
		this.excludeMap = excludeMap;
	}

	@Override
	public boolean apply(Object source, String name, Object value) {
		// The lookup uses the exact runtime class name, so an entry for a superclass does not
		// affect instances of its subclasses.
		if (excludeMap.containsKey(source.getClass().getName())) {
			String[] properties = excludeMap.get(source.getClass().getName());
			for (String field : properties) {
				if (field.equals(name)) {
					return false;
				}
			}
		}
		return true;
	}
}
