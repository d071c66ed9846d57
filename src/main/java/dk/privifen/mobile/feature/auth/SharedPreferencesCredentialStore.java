/*
 * Keeps the login, password, token and BLE-asked flag in one SharedPreferences instance, each
 * under its own fixed key. Reads go straight to SharedPreferences and return null when a key is
 * absent. Writes and removals go through the PrefsUtil helpers. The setters reject null, so the
 * clear methods are the only way to drop a value.
 */
package dk.privifen.mobile.feature.auth;

import android.content.SharedPreferences;

import dk.privifen.mobile.h.prefs.PrefsUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SharedPreferencesCredentialStore implements CredentialStore {
  private final SharedPreferences prefs;

  static {
    new Companion(null);
  }

  public SharedPreferencesCredentialStore(SharedPreferences prefs) {
    Intrinsics.checkParameterIsNotNull(prefs, "prefs");
    this.prefs = prefs;
  }

  @Override
  public String getToken() {
    // Each key must be spelled the same in its getter, setter and clear method. For example,
    // "token" here pairs with setToken and clearToken.
    return this.prefs.getString("token", null);
  }

  @Override
  public void setToken(String token) {
    Intrinsics.checkParameterIsNotNull(token, "token");
    PrefsUtil.putString2(this.prefs, "token", token);
  }

  @Override
  public void setBleConnectionAsked(boolean isAsked) {
    // In this class only this setter and clearBleConnectionAsked touch this key. Nothing here
    // reads it back.
    PrefsUtil.putBoolean2(this.prefs, "bleConnectionAsked", isAsked);
  }

  @Override
  public void clearToken() {
    PrefsUtil.remove2(this.prefs, "token");
  }

  @Override
  public void setPassword(String password) {
    Intrinsics.checkParameterIsNotNull(password, "password");
    PrefsUtil.putString2(this.prefs, "password", password);
  }

  @Override
  public String getPassword() {
    return this.prefs.getString("password", null);
  }

  @Override
  public void setLogin(String login) {
    Intrinsics.checkParameterIsNotNull(login, "login");
    PrefsUtil.putString2(this.prefs, "login", login);
  }

  @Override
  public void clearLogin() {
    PrefsUtil.remove2(this.prefs, "login");
  }

  @Override
  public String getLogin() {
    return this.prefs.getString("login", null);
  }

  @Override
  public void clearBleConnectionAsked() {
    PrefsUtil.remove2(this.prefs, "bleConnectionAsked");
  }

  @Override
  public void clearPassword() {
    PrefsUtil.remove2(this.prefs, "password");
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
