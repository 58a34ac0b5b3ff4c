// Stand-in for ksoap2 (org.ksoap2.serialization): name, namespace and type of one SOAP property.
package org.ksoap2.serialization;

public class PropertyInfo {

	public static final Class<?> OBJECT_CLASS = Object.class;

	public String name;

	public String namespace;

	public Object type = OBJECT_CLASS;
}
