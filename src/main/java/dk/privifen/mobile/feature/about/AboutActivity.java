/*
 * Shows the about screen: a title, a body and an optional link parsed from the config's about
 * JSON, then a "powered by" line with a bolded name part, then a version label. onCreate fills
 * every view after injection, and setupAboutLink runs only when the parsed info carries a link.
 * All view access goes through findView, which caches each lookup by id for the life of the
 * activity. The back button is logged to analytics before the default back handling runs.
 */
package dk.privifen.mobile.feature.about;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.ViewUtilsKt;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.HashMap;

public final class AboutActivity extends BaseActivity {
  private HashMap viewCache;

  private final void setupAboutLink(String termsLink) {
    // Reached only when aboutInfo has a link, so this is the one place that makes the link view
    // visible.
    GobikeTextView activityAboutAboutLink = (GobikeTextView) findView(ResourceIds.activity_about_about_link);
    Intrinsics.checkExpressionValueIsNotNull(activityAboutAboutLink, "activity_about_about_link");
    ViewUtilsKt.setVisible$default(activityAboutAboutLink, true, 0, 2, null);
    String link = getString(R.string.info_about_link);
    Intrinsics.checkExpressionValueIsNotNull(link, "getString(R.string.info_about_link)");
    String linkPart = getString(R.string.caption_here);
    Intrinsics.checkExpressionValueIsNotNull(linkPart, "getString(R.string.caption_here)");
    // The same string resource is loaded again, so indexes found in link line up with this
    // spannable text. For example, with link "Read more here" and linkPart "here", indexOf gives
    // 10 and the span covers 10 to 14.
    SpannableString linkExclusion = new SpannableString((CharSequence) getString(R.string.info_about_link));
    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. If linkPart does not occur in link, indexOf
    // returns -1 and setSpan throws, so both strings must stay consistent wherever they are
    // defined.
    linkExclusion.setSpan((Object) (new URLSpan(termsLink)), StringsKt.indexOf(link, linkPart, 0, false),
        StringsKt.indexOf(link, linkPart, 0, false) + linkPart.length(), 33);
    GobikeTextView aboutLinkView = (GobikeTextView) findView(ResourceIds.activity_about_about_link);
    Intrinsics.checkExpressionValueIsNotNull(aboutLinkView, "activity_about_about_link");
    aboutLinkView.setText((CharSequence) linkExclusion);
    aboutLinkView = (GobikeTextView) findView(ResourceIds.activity_about_about_link);
    Intrinsics.checkExpressionValueIsNotNull(aboutLinkView, "activity_about_about_link");
    // Without LinkMovementMethod the URLSpan is drawn, but taps on it do nothing.
    aboutLinkView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  public String getAnalyticsScreenName() {
    return ScreenName.ABOUT.getKey();
  }

  // Caches looked-up views by id
  public View findView(int id) {
    // The map is created on first use. Null lookups are stored as null and are therefore retried
    // on each call.
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public void onBackPressed() {
    // Logged before super.onBackPressed, which may finish the activity.
    getAnalyticsLogger().logButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    getActivitySubcomponent().inject(this);
    // fromJson rethrows any JSON error unchanged, so a malformed or incomplete about JSON ends
    // onCreate with that exception.
    AboutInfo aboutInfo = AboutInfo.companion.fromJson(getConfig().getAboutJson(), getConfig().getTermsLink());
    GobikeTextView activityAboutAboutTitle = (GobikeTextView) findView(ResourceIds.activity_about_about_title);
    Intrinsics.checkExpressionValueIsNotNull(activityAboutAboutTitle, "activity_about_about_title");
    activityAboutAboutTitle.setText((CharSequence) aboutInfo.getAboutTitle());
    // The variable named activityAboutAboutTitle is reused from here on for the info, powered-by
    // and version views, each fetched by its own id.
    activityAboutAboutTitle = (GobikeTextView) findView(ResourceIds.activity_about_about_info);
    Intrinsics.checkExpressionValueIsNotNull(activityAboutAboutTitle, "activity_about_about_info");
    activityAboutAboutTitle.setText((CharSequence) aboutInfo.getAboutBody());
    String aboutLink = aboutInfo.getAboutLink();
    if (aboutLink != null) {
      setupAboutLink(aboutLink);
    }

    activityAboutAboutTitle = (GobikeTextView) findView(ResourceIds.about_activity_powered_by);
    Intrinsics.checkExpressionValueIsNotNull(activityAboutAboutTitle, "about_activity_powered_by");
    SpannableStringBuilder poweredBy = (new SpannableStringBuilder(
        getString(R.string.view_about_label_powered_by))).append(" ");
    Intrinsics.checkExpressionValueIsNotNull(poweredBy, "SpannableStringBuilder(g…             .append(\" \")");
    // Only part 1 of the name is bold. With a 10-character label,
    // the trailing space makes the span start at 11.
    StyleSpan p2 = new StyleSpan(Typeface.BOLD);
    int start = ((CharSequence) poweredBy).length();
    poweredBy.append((CharSequence) getString(R.string.component_any_name_part_1));
    int end = ((CharSequence) poweredBy).length();
    // The space and part 2 appended afterwards stay unbolded.
    poweredBy.setSpan(p2, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    poweredBy
        .append(" ").append(getString(R.string.component_any_name_part_2));
    activityAboutAboutTitle.setText((CharSequence) poweredBy);
    activityAboutAboutTitle = (GobikeTextView) findView(ResourceIds.about_activity_version);
    Intrinsics.checkExpressionValueIsNotNull(activityAboutAboutTitle, "about_activity_version");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    String versionFormat = getString(R.string.view_about_label_version);
    Intrinsics.checkExpressionValueIsNotNull(versionFormat, "getString(R.string.view_about_label_version)");
    // The format string gets exactly one argument, the fixed version text from the one-element
    // array, so one placeholder such as %s receives it. String.format applies the default locale.
    String version = String.format(versionFormat, Arrays.copyOf(new Object[]{"63.39.2"}, 1));
    Intrinsics.checkExpressionValueIsNotNull(version, "java.lang.String.format(format, *args)");
    activityAboutAboutTitle.setText((CharSequence) version);
  }
}
