/*
 * Declares a single reset operation and leaves what it clears to implementations.
 */
package dk.privifen.mobile.feature.auth;

public interface Resettable {
  public void reset();
}
