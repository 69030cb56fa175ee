/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope from the ksoap2-android library
 * (not on the registry). It writes the request SoapObject with its properties as child elements,
 * nested SoapObjects and KvmSerializable values as nested elements (names from getPropertyInfo).
 * dotNet: the operation element declares its namespace as the default one, so the children are in
 * it too; otherwise the operation is prefixed n0 and the children are unqualified. implicitTypes
 * leaves out i:type on simple values; adornments add id/c:root to the operation element. The reply
 * body is read into bodyIn as SoapObjects (simple elements as their text).
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	public boolean implicitTypes;
	private boolean addAdornments = true;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	/** The first value in the reply body (null when there is none). */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	@Override
	protected void writeBody(StringBuilder out) {
		SoapObject request = (SoapObject) bodyOut;
		String tag = dotNet ? request.getName() : "n0:" + request.getName();
		out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.getNamespace())).append('"');
		if (addAdornments) {
			out.append(" id=\"o0\" c:root=\"1\"");
		}
		out.append('>');
		writeProperties(out, request);
		out.append("</").append(tag).append('>');
	}

	private void writeProperties(StringBuilder out, Object object) {
		if (object instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) object;
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				PropertyInfo info = soapObject.getPropertyInfo(i);
				writeElement(out, info.name, info.value);
			}
		} else {
			KvmSerializable kvm = (KvmSerializable) object;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, new Hashtable<Object, Object>(), info);
				writeElement(out, info.name, kvm.getProperty(i));
			}
		}
	}

	private void writeElement(StringBuilder out, String name, Object value) {
		out.append('<').append(name);
		if (value == null) {
			out.append(" i:nil=\"true\" />");
			return;
		}
		if (value instanceof SoapObject || value instanceof KvmSerializable) {
			out.append('>');
			writeProperties(out, value);
		} else {
			if (!implicitTypes) {
				out.append(" i:type=\"d:").append(xsdType(value)).append('"');
			}
			out.append('>').append(escape(value.toString()));
		}
		out.append("</").append(name).append('>');
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Double) {
			return "double";
		} else if (value instanceof Float) {
			return "float";
		} else if (value instanceof Boolean) {
			return "boolean";
		}
		return "string";
	}

	@Override
	protected void parseBody(Element content) {
		bodyIn = content == null ? null : read(content);
	}

	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element child = (Element) node;
				object.addProperty(child.getLocalName(),
						firstChild(child, null) != null ? read(child) : child.getTextContent());
			}
		}
		return object;
	}
}
