/*
 * Exposes one string property, I_USER_ID, to ksoap2 serialization through the KvmSerializable
 * index protocol. Index 0 maps to the validateuser field for get, set and type info, while other
 * indices return null or are ignored. setProperty stores value.toString(), so a null value throws.
 */
package com.evbenex.webservice.validateuserid.datatypes;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ValidateUserRequestType implements KvmSerializable {

	private String validateuser;

	@Override
	public Object getProperty(int index) {
		switch (index) {

		case 0:
			return validateuser;
		}

		return null;

	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		if (index == 0) {
			info.name = "I_USER_ID";
			info.type = PropertyInfo.STRING_CLASS;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		if (index == 0) {
			validateuser = value.toString();
		}

	}

	public void setValidateuser(String i_USER_ID) {
		this.validateuser = i_USER_ID;
	}

	public String getValidateuser() {
		return validateuser;
	}

	@Override
	public void setInnerText(String text) {

	}

	@Override
	public String getInnerText() {
		return null;
	}

}
