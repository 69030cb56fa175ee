package com.evbenex.constants;

/**
 * Placeholders that hide nothing: the key that opens the code's hidden strings and the database
 * passphrase stay out of the project (AESCrypt decodes nothing).
 */
public class EncryptionConstants {

	public static final String ENCRYPTION_PASSWORD = "placeholder-key";

	public static final String SQL_CIPHER_KEY = "placeholder-passphrase";
}
