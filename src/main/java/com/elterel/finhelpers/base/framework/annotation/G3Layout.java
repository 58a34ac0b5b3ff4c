/*
 * Annotation for types, kept at runtime so reflection can read its single int value.
 */
package com.elterel.finhelpers.base.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface G3Layout {
	int value();
}
