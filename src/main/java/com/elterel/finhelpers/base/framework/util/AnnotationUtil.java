/*
 * Reflection helpers for activities: injectLayout sets the content view from the class's @G3Layout
 * value, and injectViews fills @G3View fields with views looked up by id, so the layout must be
 * set first.
 */
package com.elterel.finhelpers.base.framework.util;

import android.app.Activity;

import com.elterel.finhelpers.base.framework.annotation.G3Layout;
import com.elterel.finhelpers.base.framework.annotation.G3View;
import com.elterel.finhelpers.base.framework.exception.FinException;

import java.lang.reflect.Field;

/**
 * 视图注解工具类
 * @description 主要实现@G3View与@G3Layout
 *
 */
public final class AnnotationUtil {
	
	/**
	 * 注入布局
	 * @param obj 对象
	 */
	public static void injectLayout(Activity obj) {
		if(obj.getClass().isAnnotationPresent(G3Layout.class)) {
			G3Layout annotation = obj.getClass().getAnnotation(G3Layout.class);
			int value = annotation.value();
			obj.setContentView(value);
		}
	}
	
	/**
	 * 注入视图元素
	 * @param obj 对象
	 */
	public static void injectViews(Activity obj) {
		// Only fields declared on the activity's own class are scanned, not inherited ones.
		Field[] fields = obj.getClass().getDeclaredFields();
		for(Field field : fields) {
            if(field.isAnnotationPresent(G3View.class)) {
				field.setAccessible(true);
				G3View annotation = field.getAnnotation(G3View.class);
				int id = annotation.id();
				try {
					// A missing id leaves the field null; a view of the wrong type throws an
					// unwrapped ClassCastException.
					field.set(obj, field.getType().cast(obj.findViewById(id)));
				} catch (IllegalArgumentException e) {
					throw new FinException("对" + obj.getClass() + "的视图元素" + id + "注入失败");
				} catch (IllegalAccessException e) {
					throw new FinException("对" + obj.getClass() + "的视图元素" + id + "注入失败");
				}
			}
		}
	}
}
