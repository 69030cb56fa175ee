/*
 * Stand-in for org.ksoap2.SoapEnvelope from the ksoap2-android library (not on the registry): a
 * SOAP 1.1 envelope. write() gives the request text with bodyOut in the Body; parse() reads a reply,
 * throws a SOAP Fault as an IOException with its faultstring, and hands the Body's element to
 * parseBody, which sets bodyIn. SoapSerializationEnvelope does the body work.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	public Object bodyOut;
	public Object bodyIn;
	public String encodingStyle;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String write() {
		StringBuilder out = new StringBuilder("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD
				+ "\" xmlns:c=\"" + ENC + "\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body");
		if (encodingStyle != null) {
			out.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
		}
		out.append('>');
		writeBody(out);
		return out.append("</v:Body></v:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Reply is not XML: " + e.getMessage(), e);
		}
		Element body = firstChild(envelope, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content != null && ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
			Element reason = firstChild(content, "faultstring");
			throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
		}
		parseBody(content);
	}

	/** Appends the XML of bodyOut. */
	protected abstract void writeBody(StringBuilder out);

	/** Sets bodyIn from the Body's element (null for an empty Body). */
	protected abstract void parseBody(Element content);

	/** The first child element with that local name (any, for null). */
	protected static Element firstChild(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	protected static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
