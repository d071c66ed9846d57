package dk.privifen.mobile.feature.deeplink;

/**
 * Switch table over the ordinals of DeepLinkHandler.Action
 */
public final class DeepLinkActionSwitchMap {
    /**
     * One slot per Action constant, sized from values() so adding constants keeps indexes in
     * range.
     */
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$deeplink$DeepLinkHandler$Action = new int[DeepLinkHandler.Action.values().length];

    static {
        // Only RESERVE gets a case number; every other ordinal stays 0.
        $SwitchMap$dk$privifen$mobile$feature$deeplink$DeepLinkHandler$Action[DeepLinkHandler.Action.RESERVE.ordinal()] = 1;
    }
}
