package com.evbenex.webservice.validateuserid.datatypes;

/**
 * Names of a validated user. CallValidateUserService only prints them; the names it returns are read
 * from the reply's properties 1 to 3.
 */
public class ValidateUserResponseType {

	private String firstName;
	private String lastName;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

}
