/*
 * Stand-in for org.ksoap2.serialization.PropertyInfo from the ksoap2-android library (not on the
 * registry): the name, type and value of one property of a request. The envelope writes the value
 * as an element of that name.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public static final Class<String> STRING_CLASS = String.class;

	public String name;
	public Object type;
	public Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
