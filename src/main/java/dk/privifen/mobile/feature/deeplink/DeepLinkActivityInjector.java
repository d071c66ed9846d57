/*
 * Sets the activity's deepLinkProcessor field to the given handler, replacing any earlier value.
 */
package dk.privifen.mobile.feature.deeplink;

/**
 * Injector method
 */
public final class DeepLinkActivityInjector {

    public static void injectProcessor(DeepLinkActivity activity, DeepLinkHandler processor) {
        activity.deepLinkProcessor = processor;
    }
}
