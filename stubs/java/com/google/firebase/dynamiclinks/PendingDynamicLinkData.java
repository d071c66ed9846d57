// Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData of firebase-dynamic-links (see README, "Stand-ins").
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link the dynamic link carries. */
    public Uri getLink() {
        return link;
    }
}
