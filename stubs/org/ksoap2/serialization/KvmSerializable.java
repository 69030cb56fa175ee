/*
 * Stand-in for org.ksoap2.serialization.KvmSerializable from the ksoap2-android library (not on the
 * registry): a type whose properties SoapSerializationEnvelope writes as child elements, index 0 to
 * getPropertyCount() - 1, each named by getPropertyInfo.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	String getInnerText();

	void setInnerText(String text);
}
