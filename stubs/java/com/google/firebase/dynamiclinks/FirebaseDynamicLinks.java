// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks of firebase-dynamic-links (see README, "Stand-ins").
// The real one also resolves short links through Firebase's servers; this one reads long dynamic
// links, whose deep link travels in the "link" query parameter (https://x.page.link/?link=...).
// An intent without one gives a null result, as the real one does.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null || data.isOpaque()) {
            return Tasks.forResult(null);
        }
        String link = data.getQueryParameter("link");
        if (link == null || link.isEmpty()) {
            return Tasks.forResult(null);
        }
        Uri deepLink = Uri.parse(link);
        if (deepLink.getScheme() == null) {
            return Tasks.forException(new IllegalArgumentException("Dynamic link carries an invalid deep link: " + link));
        }
        return Tasks.forResult(new PendingDynamicLinkData(deepLink));
    }
}
