/*
 * Holds the about section of a JSON document, built through Companion.fromJson. The JSON needs
 * object "0" with the about title, body and optional link, and object "1" with the terms title and
 * body. The terms values and the terms link are checked for null but not stored, so only the three
 * about fields can be read back.
 */
package dk.privifen.mobile.feature.about;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AboutInfo {
  private final String aboutTitle;
  private final String aboutBody;
  /**
   * Null when the about object has no "link" key. AboutActivity then skips its link setup.
   */
  private final String aboutLink;
  public static final Companion companion = new Companion(null);

  public AboutInfo(String aboutTitle, String aboutBody, String aboutLink, String termTitle, String termBody, String termsLink) {
    Intrinsics.checkParameterIsNotNull(aboutTitle, "aboutTitle");
    Intrinsics.checkParameterIsNotNull(aboutBody, "aboutBody");
    Intrinsics.checkParameterIsNotNull(termTitle, "termsTitle");
    Intrinsics.checkParameterIsNotNull(termBody, "termsBody");
    Intrinsics.checkParameterIsNotNull(termsLink, "termsLink");
    this.aboutTitle = aboutTitle;
    this.aboutBody = aboutBody;
    this.aboutLink = aboutLink;
  }

  public final String getAboutBody() {
    return this.aboutBody;
  }

  public final String getAboutLink() {
    return this.aboutLink;
  }

  public final String getAboutTitle() {
    return this.aboutTitle;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final AboutInfo fromJson(String jsonStr, String termsLink) {
      try {
        Intrinsics.checkParameterIsNotNull(jsonStr, "jsonStr");
        Intrinsics.checkParameterIsNotNull(termsLink, "link");
        // Example: {"0":{"title":"A","body":"B"},"1":{"title":"T","body":"U"}} yields title A,
        // body B and a null link. A missing key, or a value of the wrong type under "0" or "1",
        // makes getJSONObject or getString throw JSONException.
        JSONObject jsonObj = new JSONObject(jsonStr);
        JSONObject aboutObj = jsonObj.getJSONObject("0");
        String aboutTitle = aboutObj.getString("title");
        String aboutBody = aboutObj.getString("body");
        String aboutLink = (String)null;
        if (aboutObj.has("link")) {
          aboutLink = aboutObj.getString("link");
        }

        JSONObject termsObj = jsonObj.getJSONObject("1");
        String termsTitle = termsObj.getString("title");
        String termsBody = termsObj.getString("body");
        Intrinsics.checkExpressionValueIsNotNull(aboutTitle, "aboutTitle");
        Intrinsics.checkExpressionValueIsNotNull(aboutBody, "aboutBody");
        Intrinsics.checkExpressionValueIsNotNull(termsTitle, "termsTitle");
        Intrinsics.checkExpressionValueIsNotNull(termsBody, "termsBody");
        return new AboutInfo(aboutTitle, aboutBody, aboutLink, termsTitle, termsBody, termsLink);
      } catch (Throwable error) {
        // The catch also covers the null checks above. Every throwable leaves this method exactly
        // as it came, without wrapping.
        throw rethrowUnchecked(error);
      }
    }

    // Rethrows any throwable, including checked ones, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // T appears only in the throws clause, so at the call site it is inferred as
      // RuntimeException, and checked exceptions such as JSONException need no throws declaration.
      // The method never returns normally, and the caller's throw only marks that control cannot
      // continue.
      throw (T) thrown;
    }
  }
}
