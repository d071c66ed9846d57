/*
 * Encrypts and decrypts bytes with AES in GCM mode, using a key kept in the Android key store
 * under the alias GoBike23 and created on first use. Each cipher call fetches the key, gets the IV
 * from IvStorage (generating and storing one on first need) and runs doFinal with a 128-bit tag.
 * The constructor loads the key store, and every later key lookup depends on that; checked
 * failures there are rethrown unchanged. Encrypt and decrypt use the same stored IV, so data
 * decrypts only while both that key and that IV remain in place.
 */
package dk.privifen.mobile.crypto.keystore;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;

import dk.privifen.mobile.crypto.Crypter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

@TargetApi(23)
public final class AndroidKeystoreCrypter implements Crypter {

    static {
        new Companion(null);
    }

    /**
     * Source of the single IV that every encrypt and decrypt call uses.
     */
    private final IvStorage ivStorage;

    private KeyStore keyStore;


    private void createKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator instance = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        Intrinsics.checkExpressionValueIsNotNull(instance, "KeyGenerator.getInstance\u2026HM_AES, ANDROID_KEYSTORE)");
        // Purpose 3 combines encrypt and decrypt. Turning off randomized encryption lets doCipher
        // pass its own IV when encrypting, which the key store otherwise refuses.
        instance.init(new KeyGenParameterSpec.Builder("GoBike23", 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(false).build());
        instance.generateKey();
    }

    private byte[] doCipher(byte[] input, int mode) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        // Arguments are evaluated left to right, so getKey creates a missing key before
        // getOrCreateIv asks for it again. Mode 1 is encrypt and mode 2 is decrypt.
        instance.init(mode, getKey(), new GCMParameterSpec(128, getOrCreateIv()));
        byte[] doFinal = instance.doFinal(input);
        Intrinsics.checkExpressionValueIsNotNull(doFinal, "cipher.doFinal(input)");
        return doFinal;
    }

    @Override
    public byte[] encrypt(byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkParameterIsNotNull(input, "input");
        return doCipher(input, 1);
    }

    // The IV is generated once by the cipher and then reused from storage.
    private byte[] getOrCreateIv() throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, NoSuchPaddingException {
        // Also reached from decrypt, so a decrypt before any encrypt generates and stores a new
        // IV.
        if (this.ivStorage.isStored()) {
            return this.ivStorage.load();
        }
        // With no IV given, init in encrypt mode has the provider generate a fresh IV; it is read
        // back and saved so later calls reuse it.
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        instance.init(1, getKey());
        Intrinsics.checkExpressionValueIsNotNull(instance, "cipher");
        byte[] iv = instance.getIV();
        IvStorage storage = this.ivStorage;
        Intrinsics.checkExpressionValueIsNotNull(iv, "iv");
        storage.store(iv);
        return iv;
    }

    @Override
    public byte[] decrypt(byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkParameterIsNotNull(encrypted, "encrypted");
        return doCipher(encrypted, 2);
    }

    private Key getKey() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException {
        // The entry has no password, hence the null. An unknown alias makes getKey return null
        // instead of throwing.
        Key key = this.keyStore.getKey("GoBike23", null);
        if (key != null) {
            return key;
        }
        // After generation the key is looked up again, so the caller gets the key store's own
        // handle.
        createKey();
        Key createdKey = this.keyStore.getKey("GoBike23", null);
        return createdKey;
    }

    public AndroidKeystoreCrypter(IvStorage ivStorage) {
        try {
            Intrinsics.checkParameterIsNotNull(ivStorage, "ivStorage");
            this.ivStorage = ivStorage;
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            Intrinsics.checkExpressionValueIsNotNull(instance, "KeyStore.getInstance(ANDROID_KEYSTORE)");
            keyStore = instance;
            // Loading with a null stream initializes the key store and must happen before getKey
            // can be used.
            keyStore.load(null);
        } catch (Throwable thrown) {
            // Any failure from lookup or loading is rethrown as is, because the constructor
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
