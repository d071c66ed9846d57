// Stand-in for com.rudderstack.android.sdk.core.RudderOption of RudderStack's Android SDK, which is
// not served (see README, "Stand-ins"). Per-call options; the app passes none, so it carries none.
package com.rudderstack.android.sdk.core;

public class RudderOption {
}
