package standin.keystore;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Stand-in for the Android keystore's RSA KeyPairGenerator: makes a real RSA pair and stores it under the alias of
 * the android.security.keystore.KeyGenParameterSpec it is given (read by reflection: that class belongs to the
 * Android runtime the app runs in).
 */
public final class RsaKeyPairGenerator extends KeyPairGeneratorSpi {
    private String alias;
    private int keySize = 2048;

    @Override
    public void initialize(int keysize, SecureRandom random) {
        keySize = keysize;
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        try {
            alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            if (size > 0) keySize = size;
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("not a KeyGenParameterSpec: " + params);
        }
    }

    @Override
    public KeyPair generateKeyPair() {
        try {
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
            rsa.initialize(keySize);
            KeyPair pair = rsa.generateKeyPair();
            if (alias != null) {
                Certificate[] chain = {new KeyCertificate(pair.getPublic())};
                MemoryKeyStore.ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), chain));
            }
            return pair;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The certificate the keystore hands out with a key pair: it carries the public key. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "KeyCertificate[" + key.getAlgorithm() + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }
}
