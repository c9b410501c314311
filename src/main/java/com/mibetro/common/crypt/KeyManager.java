/*
 * Keeps AES keys per alias on the device: each AES key is generated once, encrypted with the
 * public half of an RSA pair held in the Android keystore under the same alias, and saved as
 * Base64 in SharedPreferences under that alias. createCipher reads the saved value back, decrypts
 * it with the keystore private key and returns an AES/CBC cipher, reusing an IV kept in a file.
 * Before any key work, a one-time probe generates a throwaway key under a test alias. If that
 * probe throws, encryption is treated as unsupported and cipher requests return null. A key is
 * used only while both the preference entry and the keystore alias exist.
 */
package com.mibetro.common.crypt;

import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.mibetro.common.Tools;
import com.mibetro.common.crypto.AesCbcWithIntegrity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

/**
 * Keeps AES keys encrypted with an RSA key pair stored in the Android keystore.
 */
@SuppressWarnings("WeakerAccess")
public class KeyManager {
    private static final String TAG = KeyManager.class.getSimpleName();

    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";

    /**
     * Provider passed to Cipher.getInstance for the RSA cipher, separate from the keystore
     * provider that holds the keys.
     */
    private static final String RSA_PROVIDER_BC_WORKAROUND = "AndroidKeyStoreBCWorkaround";

    private static final String KEYSTORE_TEST_KEY_ALIAS = "com.mibetro.enterprise.test";

    /**
     * The ECB block mode and PKCS1 padding here must match those authorised for the key pair in
     * ensureRsaKeyPairExists.
     */
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    /**
     * Used for every data cipher; CBC needs the IV that createCipher supplies.
     */
    private static final String AES_MODE = "AES/CBC/PKCS5Padding";

    private final SharedPreferences _prefs;
    private final KeyStore _store;
    /**
     * Cached probe result: null until failsOnGenerateKey first runs, then fixed for the lifetime
     * of this instance.
     */
    private Boolean _failsOnGenerateKey = null;

    /**
     * load(null) initialises the Android keystore, which has no file or password; any failure
     * becomes a RuntimeException, so no instance exists without a loaded store.
     */
    public KeyManager(SharedPreferences prefs) {
        _prefs = prefs;

        try {
            _store = KeyStore.getInstance(KEYSTORE_PROVIDER);
            _store.load(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * NO_WRAP keeps the encoded value on one line, and fromBase64 must decode with the same flag.
     */
    public static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] fromBase64(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    private boolean isEncryptionSupported() {
        return !failsOnGenerateKey();
    }

    /**
     * Probes once by deleting and regenerating the test alias (RSA pair plus a stored AES key), so
     * a keystore that throws is detected before real keys are needed. Any exception marks the
     * probe as failed, and after a successful probe the test key stays stored.
     */
    private boolean failsOnGenerateKey() {
        if (_failsOnGenerateKey != null) {
            return _failsOnGenerateKey;
        }

        try {
            deleteKey(KEYSTORE_TEST_KEY_ALIAS);
            generateKey(KEYSTORE_TEST_KEY_ALIAS);
            _failsOnGenerateKey = false;
        } catch (Exception e) {
            Timber.e(e, "Failed to generate keys in keystore");
            _failsOnGenerateKey = true;
        }

        return _failsOnGenerateKey;
    }

    /**
     * Creates the RSA pair only for a new alias but always creates a fresh AES key, so calling
     * this for an existing alias replaces the saved AES key and keeps the RSA pair. apply() writes
     * the preference asynchronously, and the returned value is the Base64 RSA ciphertext.
     */
    private String generateKey(String alias) throws Exception {
        ensureRsaKeyPairExists(alias);

        String aesKeys = generateAesKeys();
        String encryptedKeys = rsaEncrypt(aesKeys, alias);

        _prefs.edit().putString(alias, encryptedKeys).apply();

        return encryptedKeys;
    }

    /**
     * Returns null when the probe failed. Otherwise it loads the encrypted key, or generates it if
     * either the preference or the keystore entry is missing, RSA-decrypts it, and keeps only the
     * confidentiality key of the parsed AesCbcWithIntegrity keys. Checked exceptions are rethrown
     * unchecked.
     */
    private SecretKey getAesKeys(String alias) {
        try {
            if (isEncryptionSupported()) {
                String encryptedKeys = _prefs.contains(alias) && _store.containsAlias(alias)
                        ? _prefs.getString(alias, null) : generateKey(alias);
                String aesKeys = rsaDecrypt(encryptedKeys, alias);
                AesCbcWithIntegrity.SecretKeys secretKeys = AesCbcWithIntegrity.keys(aesKeys);
                return secretKeys.getConfidentialityKey();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return null;
    }

    private boolean keyExists(String alias) {
        try {
            return _prefs.contains(alias) && _store.containsAlias(alias);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to access keystore", e);
        }
    }

    /**
     * Returns true only when a key was generated here, and false both when the key already existed
     * and when encryption is unsupported.
     */
    public boolean ensureKeyExists(String alias) {
        try {
            boolean keyCreated = false;
            if (isEncryptionSupported() && !keyExists(alias)) {
                generateKey(alias);
                keyCreated = true;
            }
            return keyCreated;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create key", e);
        }
    }

    /**
     * The IV is read from ivFile if that file exists, or generated if not, and cipher.getIV() is
     * then written back. The first caller therefore stores the IV, and every later cipher for this
     * file reuses it, whether encrypting or decrypting. With no key available it returns null and
     * writes nothing.
     */
    public Cipher createCipher(File ivFile, String alias, int ctxMode) {
        try {
            byte[] iv = ivFile.exists()
                    ? Tools.readFromFile(ivFile)
                    : AesCbcWithIntegrity.generateIv();

            Cipher cipher = createCipher(ctxMode, alias, iv);
            if (cipher == null) {
                return null;
            }

            Tools.writeToFile(ivFile, cipher.getIV());
            return cipher;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create Cipher", e);
        }
    }

    /**
     * ctxMode is a Cipher mode such as Cipher.ENCRYPT_MODE, and iv must be one 16-byte AES block.
     */
    public Cipher createCipher(int ctxMode, String alias, byte[] iv) throws GeneralSecurityException {
        SecretKey aesKey = getAesKeys(alias);
        if (aesKey == null) {
            return null;
        }

        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(ctxMode, aesKey, new IvParameterSpec(iv));

        return cipher;
    }

    /**
     * AES key in Base64
     */
    private String generateAesKeys() throws GeneralSecurityException {
        return AesCbcWithIntegrity.generateKey().toString();
    }

    /**
     * Runs only for a new alias; the self-signed certificate is valid from now for 30 years.
     */
    private void ensureRsaKeyPairExists(String alias) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        if (!_store.containsAlias(alias)) {

            Timber.d("Creating keystore alias: %s", alias);

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 30);

            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER);
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                    .setCertificateSubject(new X500Principal("CN=" + alias))
                    .setCertificateSerialNumber(BigInteger.TEN)
                    .setCertificateNotBefore(start.getTime())
                    .setCertificateNotAfter(end.getTime())
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build();
            generator.initialize(spec);

            generator.generateKeyPair();
        }
    }

    /**
     * Every RSA operation here goes through this provider, while the key material comes from the
     * keystore entry.
     */
    private Cipher createCipher() throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            NoSuchProviderException {

        return Cipher.getInstance(RSA_MODE, RSA_PROVIDER_BC_WORKAROUND);
    }

    /**
     * Encrypts with the public key from the certificate of the alias; close() on the cipher stream
     * runs the final step, so the output is complete only after it.
     */
    private byte[] rsaEncrypt(byte[] bytesToEncrypt, String alias) throws Exception {

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) _store.getEntry(alias, null);

        Cipher input = createCipher();
        input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
        CipherOutputStream cipherStream = new CipherOutputStream(bytesStream, input);
        cipherStream.write(bytesToEncrypt);
        cipherStream.close();

        return bytesStream.toByteArray();
    }

    private String rsaEncrypt(String str, String alias) throws Exception {
        byte[] strBytes = str.getBytes("UTF-8");
        byte[] encryptedBytes = rsaEncrypt(strBytes, alias);
        return toBase64(encryptedBytes);
    }

    /**
     * Decrypts with the private key, which stays in the keystore; bytes are read one at a time
     * into a list and then copied out, since the plaintext length is not known in advance.
     */
    private byte[] rsaDecrypt(byte[] encryptedBytes, String alias) throws Exception {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) _store.getEntry(alias, null);

        Cipher output = createCipher();
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encryptedBytes), output);
        ArrayList<Byte> values = new ArrayList<>();

        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    /**
     * Reverses the UTF-8 and Base64 steps of rsaEncrypt(String, String).
     */
    private String rsaDecrypt(String base64, String alias) throws Exception {
        byte[] encryptedBytes = fromBase64(base64);
        byte[] decryptedBytes = rsaDecrypt(encryptedBytes, alias);
        return new String(decryptedBytes, "UTF-8");
    }

    /**
     * Removes the preference first, then the keystore entry; after this, data encrypted under the
     * old AES key can no longer be decrypted, and the next key request generates a new pair.
     */
    public void deleteKey(String alias) {
        try {
            Timber.d("Removing keystore alias: %s", alias);

            _prefs.edit().remove(alias).apply();
            _store.deleteEntry(alias);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to access keystore", e);
        }
    }
}
