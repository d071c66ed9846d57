/*
 * Persistence for a single IV: check whether it is present, read it, or save it.
 */
package dk.privifen.mobile.crypto.keystore;

public interface IvStorage {
    byte[] load();

    boolean isStored();

    void store(byte[] iv);
}
