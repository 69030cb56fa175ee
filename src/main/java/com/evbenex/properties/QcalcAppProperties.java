package com.evbenex.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from qcalc.properties beside this class. A JVM system property of the
 * same name overrides each one (e.g. -DServiceAddress=http://127.0.0.1:9000/).
 */
public enum QcalcAppProperties {

	/** Base folder for the app's files on external storage (QcalcDatabase.DB_PATH). */
	FileBase,
	/** Address the SOAP calls post to: the stand-in service on this machine. */
	ServiceAddress,
	/** Root address of the Gmail API calls (ComposeEmail): the stand-in service on this machine. */
	GmailAddress;

	private static final Properties FILE = load();

	public Object get() {
		return System.getProperty(name(), FILE.getProperty(name()));
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream in = QcalcAppProperties.class.getResourceAsStream("qcalc.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("qcalc.properties: " + e.getMessage(), e);
		}
		return properties;
	}
}
