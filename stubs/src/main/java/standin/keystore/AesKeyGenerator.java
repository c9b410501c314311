package standin.keystore;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the Android keystore's AES KeyGenerator: makes a real AES key and stores it under the alias of the
 * android.security.keystore.KeyGenParameterSpec it is given (read by reflection, see RsaKeyPairGenerator).
 */
public final class AesKeyGenerator extends KeyGeneratorSpi {
    private String alias;
    private int keySize = 256;

    /**
     * Accepted without a KeyGenParameterSpec in this stub, while the Android keystore refuses to
     * initialize without one.
     */
    @Override
    protected void engineInit(SecureRandom random) {
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        try {
            alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            if (size > 0) keySize = size;
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("not a KeyGenParameterSpec: " + params);
        }
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        keySize = keysize;
    }

    @Override
    protected SecretKey engineGenerateKey() {
        try {
            KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
            aes.init(keySize);
            SecretKey key = aes.generateKey();
            // The key's bytes stay readable through getEncoded, unlike an Android keystore key,
            // whose getEncoded gives null.
            if (alias != null) MemoryKeyStore.ENTRIES.put(alias, new KeyStore.SecretKeyEntry(key));
            return key;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
