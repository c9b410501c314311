package standin.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Android keystore's KeyStore: key pairs and secret keys made by its generators live in memory,
 * shared by every instance of the process.
 */
public final class MemoryKeyStore extends KeyStoreSpi {
    static final Map<String, KeyStore.Entry> ENTRIES = new ConcurrentHashMap<>();

    @Override
    public Key engineGetKey(String alias, char[] password) {
        KeyStore.Entry entry = ENTRIES.get(alias);
        if (entry instanceof KeyStore.SecretKeyEntry) return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        return entry instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) entry).getPrivateKey() : null;
    }

    /** The Android keystore hands out its entries without a password (the JDK's default asks for one). */
    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
        return ENTRIES.get(alias);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        KeyStore.Entry entry = ENTRIES.get(alias);
        return entry instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) entry).getCertificateChain() : null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        KeyStore.Entry entry = ENTRIES.get(alias);
        return entry instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) entry).getCertificate() : null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        // Gives the time of the call, not the time the key was made as the Android keystore does.
        return ENTRIES.containsKey(alias) ? new Date() : null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        // Importing keys is refused here, while the Android keystore accepts keys given to
        // setEntry or setKeyEntry.
        throw new UnsupportedOperationException("keys are made by the keystore's KeyPairGenerator");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException("keys are made by the keystore's KeyPairGenerator");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
        // Certificate-only entries are never stored, so engineIsCertificateEntry is always false;
        // the Android keystore holds such entries.
        throw new UnsupportedOperationException("keys are made by the keystore's KeyPairGenerator");
    }

    @Override
    public void engineDeleteEntry(String alias) {
        ENTRIES.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(ENTRIES.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return ENTRIES.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return ENTRIES.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return ENTRIES.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (String alias : ENTRIES.keySet()) {
            if (cert.equals(engineGetCertificate(alias))) return alias;
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("the keystore cannot be exported");
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }
}
