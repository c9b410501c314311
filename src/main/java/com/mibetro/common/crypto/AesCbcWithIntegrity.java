/*
 * Creates, parses and prints AES and HmacSHA256 key pairs and random IVs, without doing any
 * encryption itself. generateKey and keys both return SecretKeys, whose toString produces exactly
 * the text that keys parses, so a key set can be stored as a string and rebuilt. One static
 * SecureRandom serves the AES key, the HMAC key and the IVs.
 */
package com.mibetro.common.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC key material with a separate HMAC integrity key. A key set is written as
 * "base64(confidentiality key):base64(integrity key)".
 */
public final class AesCbcWithIntegrity {
    private static final String CIPHER = "AES";
    /**
     * 128 bits, or 16 bytes: the length keys requires of the decoded first part.
     */
    private static final int AES_KEY_LENGTH_BITS = 128;
    private static final int IV_LENGTH_BYTES = 16;
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    /**
     * 256 bits, or 32 bytes, the length of both a generated and a parsed HMAC key.
     */
    private static final int HMAC_KEY_LENGTH_BITS = 256;
    /**
     * NO_WRAP keeps each encoded key free of line breaks, so the two parts and the colon stay on
     * one line.
     */
    private static final int BASE64_FLAGS = Base64.NO_WRAP;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesCbcWithIntegrity() {
    }

    /**
     * Generates a new random key set.
     */
    public static SecretKeys generateKey() throws GeneralSecurityException {
        KeyGenerator keyGen = KeyGenerator.getInstance(CIPHER);
        keyGen.init(AES_KEY_LENGTH_BITS, RANDOM);
        SecretKey confidentialityKey = keyGen.generateKey();

        // The HMAC key is 32 random bytes wrapped directly, with no key generator.
        byte[] integrityKeyBytes = randomBytes(HMAC_KEY_LENGTH_BITS / 8);
        SecretKey integrityKey = new SecretKeySpec(integrityKeyBytes, HMAC_ALGORITHM);

        return new SecretKeys(confidentialityKey, integrityKey);
    }

    /**
     * Reads a key set written by {@link SecretKeys#toString()}.
     */
    public static SecretKeys keys(String keysStr) throws InvalidKeyException {
        // Base64 output never contains a colon, so a well-formed string splits into exactly two
        // parts. Anything else throws IllegalArgumentException, while a wrong decoded length
        // throws InvalidKeyException.
        String[] keysArr = keysStr.split(":");
        if (keysArr.length != 2) {
            throw new IllegalArgumentException("Cannot parse aesKey:hmac");
        }
        byte[] confidentialityKey = Base64.decode(keysArr[0], BASE64_FLAGS);
        if (confidentialityKey.length != AES_KEY_LENGTH_BITS / 8) {
            throw new InvalidKeyException("Base64 decoded key is not " + AES_KEY_LENGTH_BITS + " bits");
        }
        byte[] integrityKey = Base64.decode(keysArr[1], BASE64_FLAGS);
        if (integrityKey.length != HMAC_KEY_LENGTH_BITS / 8) {
            throw new InvalidKeyException("Base64 decoded key is not " + HMAC_KEY_LENGTH_BITS + " bits");
        }
        return new SecretKeys(new SecretKeySpec(confidentialityKey, 0, confidentialityKey.length, CIPHER),
                new SecretKeySpec(integrityKey, HMAC_ALGORITHM));
    }

    /**
     * A random initialization vector for AES-CBC.
     */
    public static byte[] generateIv() {
        // 16 bytes, the AES block size.
        return randomBytes(IV_LENGTH_BYTES);
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static final class SecretKeys {
        private final SecretKey _confidentialityKey;
        private final SecretKey _integrityKey;

        public SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            _confidentialityKey = confidentialityKey;
            _integrityKey = integrityKey;
        }

        public SecretKey getConfidentialityKey() {
            return _confidentialityKey;
        }

        /**
         * The form {@link #keys(String)} reads back.
         */
        @Override
        public String toString() {
            return Base64.encodeToString(_confidentialityKey.getEncoded(), BASE64_FLAGS) + ":"
                    + Base64.encodeToString(_integrityKey.getEncoded(), BASE64_FLAGS);
        }
    }
}
