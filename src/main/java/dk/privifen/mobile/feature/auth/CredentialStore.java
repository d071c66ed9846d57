/*
 * Declares storage for a login, a password and a token, each with get, set and clear, plus a
 * BLE-connection-asked flag that has set and clear but no getter.
 */
package dk.privifen.mobile.feature.auth;

public interface CredentialStore {
  public String getLogin();

  public void setLogin(String login);

  public void clearLogin();

  public String getPassword();

  public void setPassword(String password);

  public void clearPassword();

  public void setBleConnectionAsked(boolean isAsked);

  public void clearBleConnectionAsked();

  public String getToken();

  public void setToken(String token);

  public void clearToken();
}
