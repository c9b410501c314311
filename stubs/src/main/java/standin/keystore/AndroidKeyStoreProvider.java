package standin.keystore;

import java.security.Provider;

/**
 * Stand-in for the device's Android keystore (a hardware-backed key store that the JVM does not have). The host
 * installs it as Android does at process start (Robolectric: the surefire argLine's java.security.properties):
 * provider "AndroidKeyStore" keeps key pairs in memory for the life of the process, and
 * "AndroidKeyStoreBCWorkaround" gives the RSA cipher that works with them. Keys are real; they are not kept in
 * hardware and do not survive a restart.
 */
public final class AndroidKeyStoreProvider extends Provider {
    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Stand-in for the Android keystore");
        // Only RSA pairs and AES keys can be made here, while the Android keystore also makes EC
        // and HMAC keys.
        put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
        put("KeyPairGenerator.RSA", RsaKeyPairGenerator.class.getName());
        put("KeyGenerator.AES", AesKeyGenerator.class.getName());
    }

    /** The provider the app asks for RSA ciphers over keystore keys. */
    public static final class Workaround extends Provider {
        public Workaround() {
            super("AndroidKeyStoreBCWorkaround", "1.0", "Stand-in for the Android keystore's cipher provider");
            put("Cipher.RSA", RsaCipher.class.getName());
            put("Cipher.RSA SupportedPaddings", "PKCS1PADDING");
            put("Cipher.RSA SupportedModes", "ECB");
        }
    }
}
