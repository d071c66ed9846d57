package dk.privifen.mobile.repository;

/**
 * Implemented by objects that keep state which needs to be reset.
 * */
public interface Resettable {

    /**
     * Each implementation decides which of its state is cleared.
     */
    public void reset();
}
