/*
 * Contract for symmetric byte-array encryption: encrypt turns plaintext into ciphertext, and
 * decrypt reverses it for data made by the same implementation. Both methods declare the full set
 * of checked exceptions from key store access, key generation and cipher setup, so callers must
 * handle or propagate them.
 */
package dk.privifen.mobile.crypto;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface Crypter {

    byte[] decrypt(byte[] encrypted) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    byte[] encrypt(byte[] input) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
