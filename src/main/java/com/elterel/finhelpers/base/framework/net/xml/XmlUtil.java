/*
 * Converts objects to and from XML with XStream, setting up the mapping by reflection over the
 * entity class first. Both directions walk declared fields: getFieldAlias maps each non-primitive,
 * non-String field name to its class (the element class for lists), and getFieldImplicit registers
 * each List field as an implicit collection of its declaring class, so list items sit directly
 * under the owner element with no wrapper.
 */
package com.elterel.finhelpers.base.framework.net.xml;

import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlUtil {
	public static String toXml(Object body, String xml_root) {
		// NoNameCoder writes underscores in names as they are instead of XStream's default
		// doubling.
		XStream xStream = new XStream(new XppDriver(new NoNameCoder()));
		xStream.alias(xml_root, body.getClass());

		Map<String, Class<?>> maps = new HashMap<String, Class<?>>();
		getFieldAlias(body.getClass(), maps);
		for (String key : maps.keySet()) {
			xStream.alias(key, maps.get(key));
		}
		Map<String, Class<?>> fields = new HashMap<String, Class<?>>();
		getFieldImplicit(body.getClass(), fields);
		if (fields != null) {
			for (String key : fields.keySet()) {
				// Example: class Resp with List<Item> items gets alias items -> Item plus an
				// implicit collection on Resp, so each Item becomes its own <items> element inside
				// the Resp element.
				xStream.addImplicitCollection(fields.get(key), key);
			}
		}
		return  xStream.toXML(body);
	}

	public static String toXML(Object body) {
		return toXml(body, "request");
	}

	public static Object fromXML(InputStream is, Class<?> mEntityType) {
		return fromXML(is, mEntityType, "root");
	}

	public static Object fromXML(InputStream is, Class<?> mEntityType,
			String root) {
		Object resp = null;
		XStream xStream = new XStream();
		// Elements with no matching field are skipped rather than failing the parse.
		xStream.ignoreUnknownElements();
		xStream.alias(root, mEntityType);
		Map<String, Class<?>> maps = new HashMap<String, Class<?>>();
		getFieldAlias(mEntityType, maps);
		for (String key : maps.keySet()) {
			xStream.alias(key, maps.get(key));
		}
		Map<String, Class<?>> fields = new HashMap<String, Class<?>>();
		getFieldImplicit(mEntityType, fields);
		if (fields != null) {
			for (String key : fields.keySet()) {
				xStream.addImplicitCollection(fields.get(key), key);
			}
		}
		// All types are denied first, then null, primitives, String, the three collection classes,
		// the entity type and every class from getFieldAlias are allowed; any other type in the
		// document makes the parse fail.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { String.class, ArrayList.class,
				LinkedList.class, HashMap.class, mEntityType });
		xStream.allowTypes(maps.values().toArray(new Class[maps.size()]));
		// A null stream or any parse failure, including a denied type, is logged and yields null.
		if (is != null) {
			try {
				resp = xStream.fromXML(is);
			} catch (Exception e) {
				LogUtil.e("XmlUtil", e.toString());
			}
		}

		return resp;
	}

	/**
	 * 获取对象字段的实体类名称
	 * 
	 * @param rootClass
	 *            对象类
	 * @param maps
	 *            字段名称与类名称的映射集合
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void getFieldAlias(Class<?> rootClass,
			Map<String, Class<?>> maps) {
		Field[] fields = rootClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Class<?> claz = fields[i].getType();
			String fieldName = fields[i].getName();
			// The first class found for a field name wins; a same-named field in a nested class
			// keeps the earlier alias.
			if (maps.containsKey(fieldName))
				continue;
			// Any List subtype counts, but the field must declare a concrete class as its first
			// type argument, otherwise a cast here throws.
			if (List.class.isAssignableFrom(claz)) {
				Type t = ((ParameterizedType) fields[i].getGenericType())
						.getActualTypeArguments()[0];
				maps.put(fieldName, (Class) t);
				getFieldAlias((Class<?>) t, maps);
			} else if (claz.isPrimitive() || claz.equals(String.class)) {
				continue;
			} else {
				maps.put(fieldName, claz);
				getFieldAlias(claz, maps);
			}
		}
	}

	/**
	 * 获取对象字段为集合的字段名称
	 * 
	 * @param rootClass
	 *            对象类
	 * @param maps
	 *            字段名称与类名称的映射集合
	 */
	private static void getFieldImplicit(Class<?> rootClass,
			Map<String, Class<?>> maps) {
		getFieldImplicit(rootClass, maps, new HashSet<Class<?>>());
	}

	@SuppressWarnings("unchecked")
	private static void getFieldImplicit(Class<?> rootClass,
			Map<String, Class<?>> maps, Set<Class<?>> visited) {
		// Each class is scanned once, which also ends recursion on classes that refer to each
		// other.
		if (!visited.add(rootClass))
			return;
		Field[] fields = rootClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Class<?> claz = fields[i].getType();
			// Only fields declared exactly as List qualify; the declaring class is stored because
			// addImplicitCollection takes the owner type.
			if (claz.equals(List.class)) {
				Type t = ((ParameterizedType) fields[i].getGenericType())
						.getActualTypeArguments()[0];
				String fieldName = fields[i].getName();
				if (maps.containsKey(fieldName))
					continue;

				maps.put(fieldName, rootClass);

				getFieldImplicit((Class<?>) t, maps, visited);
			} else if (claz.isPrimitive() || claz.equals(String.class)) {
				continue;
			} else {
				getFieldImplicit(claz, maps, visited);
			}
		}
	}

}
