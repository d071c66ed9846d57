/*
 * Maps each DeepLinkHandler.DeepLinkAction ordinal to a switch case number. Only RESERVE gets case
 * 1, and every other ordinal stays 0.
 */
package dk.privifen.mobile.feature.deeplink;

/**
 * Switch table over the ordinals of DeepLinkHandler.DeepLinkAction
 */
public final class DeepLinkActionSwitchMap {
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$deeplink$DeepLinkHandler$Action = new int[DeepLinkHandler.DeepLinkAction.values().length];

    static {
        $SwitchMap$dk$privifen$mobile$feature$deeplink$DeepLinkHandler$Action[DeepLinkHandler.DeepLinkAction.RESERVE.ordinal()] = 1;
    }
}
