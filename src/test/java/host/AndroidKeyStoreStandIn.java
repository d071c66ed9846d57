// Stand-in for Android's "AndroidKeyStore" security provider, which Robolectric lacks (test host only).
package host;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Stand-in for Android's "AndroidKeyStore" security provider, which the platform installs in every
 * app process and Robolectric (the app's host here) does not. It holds the app's secret keys in
 * memory under their aliases: KeyStore "AndroidKeyStore" (load, getKey, aliases, delete) and
 * KeyGenerator "AES", which makes a key of the KeyGenParameterSpec's size (128 bits when it names
 * none) and keeps it under the spec's alias. The keys work with the JDK's own ciphers
 * (crypto/keystore/AndroidKeystoreCrypter uses AES/GCM). Installed for every test by
 * {@link Installer}, surefire's run listener (pom.xml).
 */
public final class AndroidKeyStoreStandIn extends Provider {

    /**
     * The JCA makes a new Store or AesGenerator for each getInstance call, so all of them share
     * this static map: a key generated by one is found by any Store. The keys outlive a single
     * test and stay until they are deleted.
     */
    static final Map<String, Entry> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "Stand-in for Android's keystore provider: secret keys in memory");
        // Each entry maps "type.algorithm" to a class name that the JCA creates by reflection
        // through its no-argument constructor, which is why Store and AesGenerator are public
        // static classes.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Installs the provider, as the platform does at process start, if it is not there yet. */
    public static void install() {
        // Repeated calls add nothing, so the listener and any direct call can both run this.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    /**
     * JUnit calls this once when the run starts, before any test, so the provider is present for
     * every test class.
     */
    public static final class Installer extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            install();
        }
    }

    static final class Entry {
        final Key key;
        /**
         * The creation date is set when the entry is made, so storing a key again under an alias
         * resets its date.
         */
        final Date created = new Date();

        Entry(Key key) {
            this.key = key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias gives null rather than an exception.
            Entry entry = KEYS.get(alias);
            return entry != null ? entry.key : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Only secret keys are held, so every certificate lookup finds nothing.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = KEYS.get(alias);
            return entry != null ? entry.created : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Any key that is not a SecretKey is refused, a null key included, since null fails
            // the instanceof test.
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("only secret keys are kept: " + key);
            }
            // Replaces any entry already held under the alias.
            KEYS.put(alias, new Entry(key));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("certificates are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the map's live key view, which allows keys to be added or removed while
            // the enumeration is in use.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, so this gives the same answer as engineContainsAlias.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the Android keystore can't be written to a stream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Only load(null) is accepted. There is nothing to read, since the keys are already in
            // memory.
            if (stream != null) {
                throw new IllegalArgumentException("the Android keystore loads from no stream");
            }
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * Replaced by the SecureRandom passed to init when there is one.
         */
        private SecureRandom random = new SecureRandom();
        private String alias;
        private int bits = 128;

        @Override
        protected void engineInit(SecureRandom random) {
            // A key must be stored under an alias, so only an init with a spec that names one is
            // allowed.
            throw new IllegalStateException("init with a KeyGenParameterSpec naming the key's alias");
        }

        /**
         * The spec is android.security.keystore.KeyGenParameterSpec of the app's class loader, read
         * through its getters.
         */
        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                // A null spec, or one without these getters, fails here and is rethrown as
                // InvalidAlgorithmParameterException.
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                // A size of zero or less keeps the current value, which is 128 bits on a new
                // generator.
                if (size > 0) {
                    bits = size;
                }
            } catch (ReflectiveOperationException | NullPointerException e) {
                throw new InvalidAlgorithmParameterException("not a KeyGenParameterSpec: " + params, e);
            }
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("init with a KeyGenParameterSpec naming the key's alias");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Calling generateKey before a spec-based init fails, because there would be no alias
            // to store the key under.
            if (alias == null) {
                throw new IllegalStateException("not initialized");
            }
            // The byte count is the bit size divided by 8: 256 gives 32 bytes and 128 gives 16,
            // while a size that is not a multiple of 8 rounds down, so 130 also gives 16.
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // The new key replaces any earlier key held under the same alias.
            KEYS.put(alias, new Entry(key));
            return key;
        }
    }
}
