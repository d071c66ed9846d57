// Stand-in for com.google.firebase.iid.InstanceIdResult of firebase-iid (see README, "Stand-ins").
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
