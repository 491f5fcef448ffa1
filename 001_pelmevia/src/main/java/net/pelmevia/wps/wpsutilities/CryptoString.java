/*
 * Encrypts and decrypts strings with one password-based jasypt encryptor held in a static field
 * that every caller shares. startEncryptor must run before marshal or unmarshal change anything;
 * before that, and after finishEncryptor, both return their input unchanged.
 */
package net.pelmevia.wps.wpsutilities;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;

public class CryptoString {

    /**
     * Null means no encryption is active; each startEncryptor call replaces it.
     */
    public static PBEStringEncryptor encryptor = null;

    public CryptoString() {
    }

    public static void startEncryptor(String password) {
        encryptor = new StandardPBEStringEncryptor();
        encryptor.setPassword(password);
    }

    public static void finishEncryptor() {
        encryptor = null;
    }

    public static String unmarshal(String value) {
        if (value != null) {
            // Only text in the library's encrypted-value form is decrypted, so plain and encrypted
            // values can be read through the same call.
            if (PropertyValueEncryptionUtils.isEncryptedValue(value) &&
                    encryptor != null) {
                try {
                    return PropertyValueEncryptionUtils.decrypt(value, encryptor);
                } catch (Exception ex) {
                    // A wrong password or a damaged value gives an empty string instead of an
                    // exception.
                    return "";
                }
            } else {
                return value;
            }
        } else {
            return value;
        }
    }

    public static String marshal(String value) {
        if (value != null) {
            if (encryptor != null) {
                try {

                    // Empty text stays empty instead of being turned into an encrypted empty
                    // value.
                    if (value.isEmpty()) {
                        return value;
                    }

                    return PropertyValueEncryptionUtils.encrypt(value, encryptor);
                } catch (Exception ex) {
                    return "";
                }
            } else {
                return value;
            }
        } else {
            return value;
        }

    }
}
