/*
 * Keeps an ordered array of field names together with the class that declares them, so a
 * subclass's fields can be read by index through reflection. getProperty(i) looks up fields[i] on
 * nativeClass, and getPropertyCount sets the range of i, which is 0 to length minus one.
 */
package com.elterel.finhelpers.base.framework.net.json;

import com.elterel.finhelpers.base.framework.net.params.BaseRequest;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.lang.reflect.Field;

public abstract class SerialRequest extends BaseRequest {

	private String[] fields;

	private Class<?> nativeClass;

	public SerialRequest(Class<?> nativeClass, String[] fields) {
		this.fields = fields;
		this.nativeClass = nativeClass;
	}

	public Object getProperty(int index) {
		try {
			// getDeclaredField only finds fields declared directly on nativeClass, not inherited
			// ones. A wrong name is logged and gives null.
			Field field = this.nativeClass.getDeclaredField(fields[index]);
			field.setAccessible(true);
			return field.get(this);
		} catch (SecurityException e) {
			LogUtil.e(this.nativeClass.getName(), "SecurityException");
		} catch (NoSuchFieldException e) {
			LogUtil.e(this.nativeClass.getName(), "NoSuchFieldException");
		} catch (IllegalArgumentException e) {
			LogUtil.e(this.nativeClass.getName(), "IllegalArgumentException");
		} catch (IllegalAccessException e) {
			LogUtil.e(this.nativeClass.getName(), "IllegalAccessException");
		}
		// A failed lookup and a field that is null both return null here, so callers cannot tell
		// them apart.
		return null;
	}

	public int getPropertyCount() {
		return this.fields.length;
	}

	public String[] getFields() {
		return this.fields;
	}
}
