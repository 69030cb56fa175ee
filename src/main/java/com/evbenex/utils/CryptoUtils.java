/*
 * Encrypts and decrypts with AES using a key made by hashing a string, such as an organisation
 * number, with SHA-256. encrypt writes the ciphertext of one file to another, and decrypt returns
 * a file's plaintext as a UTF-8 string. Both go through doCrypto, while doCryptoStream and
 * doDeCrypto repeat the same key derivation and cipher setup for an InputStream and for a String.
 * The three private helpers return null when any step throws.
 */
package com.evbenex.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Plain "AES" names no mode or padding, so the cipher provider's defaults for AES apply to
     * both encryption and decryption.
     */
    private static final String TRANSFORMATION = "AES";
    private static final String ALGORITHM = "AES";
    public static final String PASSWORD_HASH_ALGORITHM = "SHA-256";

    // Writes the encrypted bytes of the source file to the destination file.
    public static void encrypt(String organisationNumber, File srcFile,
                               File destFile) {
        doCrypto(Cipher.ENCRYPT_MODE, organisationNumber, srcFile, destFile);
    }

    /**
     * No output file is given, so the plaintext exists only in the returned string; null means
     * reading the file or decrypting it failed.
     */
    public static String decrypt(String organisationNumber, File srcFile) {
        return doCrypto(Cipher.DECRYPT_MODE, organisationNumber, srcFile, null);
    }

    // Returns the file contents, encrypted or decrypted, as a UTF-8 string; the bytes themselves
    // go to outputFile when one is given
    private static String doCrypto(int cipherMode, String key, File inputFile, File outputFile) {
        String finalString = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(PASSWORD_HASH_ALGORITHM);
            // String.valueOf turns a null key into the text "null", so a null key still gives a
            // key instead of throwing.
            digest.update(String.valueOf(key).getBytes("UTF-8"));
            // A SHA-256 digest is always 32 bytes, so SecretKeySpec gets a 256-bit AES key
            // whatever the string's length; a 9-character number still yields 32 key bytes.
            byte[] keyBytes = digest.digest();

            SecretKeySpec secret = new SecretKeySpec(keyBytes, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secret);
            FileInputStream fis = new FileInputStream(inputFile);
            // The file length is cast to int and the buffer filled by one read, so the whole file
            // is processed in one array.
            byte[] inputBytes = new byte[(int) inputFile.length()];
            fis.read(inputBytes);
            fis.close();
            // doFinal handles the whole buffer at once; the bytes go to outputFile when one is
            // given, and are also decoded as UTF-8, which for ciphertext gives a lossy string, so
            // the file is the usable result of encryption.
            byte[] outputBytes = cipher.doFinal(inputBytes);
            if (outputFile != null) {
                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(outputBytes);
                fos.close();
            }
            finalString = new String(outputBytes, "UTF-8");
        } catch (IOException e) {
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return finalString;
    }

    /**
     * Same steps as doCrypto, but the buffer size comes from the stream's available() and the
     * stream is closed only after doFinal returns.
     */
    private static String doCryptoStream(int cipherMode, String key, InputStream inputStream) {
        try {
            MessageDigest digest = MessageDigest.getInstance(PASSWORD_HASH_ALGORITHM);
            digest.update(String.valueOf(key).getBytes("UTF-8"));
            byte[] keyBytes = digest.digest();

            SecretKeySpec secret = new SecretKeySpec(keyBytes, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secret);
            byte[] inputBytes = new byte[inputStream.available()];
            inputStream.read(inputBytes);
            byte[] outputBytes = cipher.doFinal(inputBytes);
            inputStream.close();
            return new String(outputBytes, "UTF-8");
        } catch (IOException e) {
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Applies the cipher to the bytes of the given string
    private static String doDeCrypto(int cipherMode, String key, String inputString) {
        // The string is turned into bytes with getBytes, using the platform default charset, which
        // is UTF-8 on Android; the cipher output is decoded as UTF-8 again.
        String finalString = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(PASSWORD_HASH_ALGORITHM);
            digest.update(String.valueOf(key).getBytes("UTF-8"));
            byte[] keyBytes = digest.digest();

            SecretKeySpec secret = new SecretKeySpec(keyBytes, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secret);
            // A ByteArrayInputStream reports its full remaining length from available(), so the
            // buffer holds every byte of the string.
            InputStream inputStream = new ByteArrayInputStream(inputString.getBytes());
            byte[] inputBytes = new byte[inputStream.available()];
            inputStream.read(inputBytes);
            byte[] outputBytes = cipher.doFinal(inputBytes);
            finalString = new String(outputBytes, "UTF-8");
            inputStream.close();
        } catch (IOException e) {
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return finalString;
    }

}
