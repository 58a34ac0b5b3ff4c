/*
 * Gson naming rule: a field named body is written as mapName, imsienum as enum, and any other
 * field under its own name.
 */
package com.elterel.finhelpers.base.framework.net.json;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class TojsonNameStrategy implements FieldNamingStrategy {

	String mapName;

	public TojsonNameStrategy(String mapName) {
		this.mapName = mapName;
	}

	@Override
	public String translateName(Field f) {
		return f.getName().equals("body") ? mapName :( f.getName().equals("imsienum") ? "enum" : f.getName());
	}

}
