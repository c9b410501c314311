/*
 * Creates a random secret and its SHA-256 hash, both Base64-encoded; generate is the only way to
 * build an instance, and its fields never change.
 */
package com.mibetro.common.utils.tools;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SsoLoginSecretValueAndHash
{
    private final String _value;
    private final String _hash;

    private SsoLoginSecretValueAndHash(String value, String hash)
    {
        _value = value;
        _hash = hash;
    }

    /**
     * Number of random bytes; 32 bytes encode to 44 Base64 characters, the same length as the
     * 32-byte SHA-256 hash.
     */
    private static final int VALUE_LENGTH = 32;

    public static SsoLoginSecretValueAndHash generate()
    {
        final byte[] valueBytes = generateValueBytes();
        // The hash is taken over the raw bytes, not over the Base64 text that getValue returns.
        final byte[] hashBytes = calcSha256(valueBytes);
        return new SsoLoginSecretValueAndHash(toBase64(valueBytes), toBase64(hashBytes));
    }

    private static byte[] generateValueBytes()
    {
        SecureRandom random = new SecureRandom();
        final byte[] result = new byte[VALUE_LENGTH];
        random.nextBytes(result);
        return result;
    }

    private static byte[] calcSha256(byte[] valueBytes)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(valueBytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            // SHA-256 is required on every Java platform, so this checked exception is wrapped as
            // unchecked rather than declared.
            throw new RuntimeException("SsoLoginSecretValueAndHash.calcSha256 failed.", e);
        }
    }

    private static String toBase64(final byte[] valueBytes)
    {
        //NO_WRAP: the encoded string has no line breaks
        return Base64.encodeToString(valueBytes, Base64.NO_WRAP);
    }

    public String getValue()
    {
        return _value;
    }

    public String getHash()
    {
        return _hash;
    }
}
