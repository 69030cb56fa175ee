package com.evbenex.utils;

/**
 * Opens nothing. The code keeps some of its strings hidden (AES cipher texts opened with
 * EncryptionConstants.ENCRYPTION_PASSWORD), and by the user's rule they stay hidden: no decoder is
 * written here. decrypt hands the text back as given. The web-service transport posts to the
 * ServiceAddress setting instead of the hidden address, and the database stand-in does not encrypt,
 * so the passphrase is never opened either.
 */
public class AESCrypt {

	public static String decrypt(String key, String text) throws Exception {
		return text;
	}
}
