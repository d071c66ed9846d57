/*
 * Persistence for a single AES key: check whether it is present, read it, or save it.
 */
package dk.privifen.mobile.security;

public interface KeyStorage {

    boolean isStored();

    byte[] load();

    void store(byte[] key);
}
