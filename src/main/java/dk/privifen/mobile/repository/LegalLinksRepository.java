/*
 * Wraps the terms URL from AppConfig and the privacy-policy link into a TcAndPpLinks value
 * delivered as a Single.
 */
package dk.privifen.mobile.repository;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.model.TcAndPpLinks;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Provides the T&C and PP links as a Single.
 * The T&C link comes from config.
 *
 * */
public final class LegalLinksRepository {

    private final AppConfig config;

    public LegalLinksRepository(@NotNull AppConfig config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        this.config = config;
    }

    @Nullable
    private String resolvePpLink() {
        return null;
    }


    /**
     * Single.just evaluates its argument immediately, so the config is read when getLegalLinks is
     * called rather than when the Single is subscribed. Each call yields a new Single.
     */
    @NotNull
    public final Single<TcAndPpLinks> getLegalLinks() {
        Single links = Single.just(new TcAndPpLinks(this.config.getTermsUrl(), this.resolvePpLink()));
        Intrinsics.checkExpressionValueIsNotNull(links, "Single.just(TcAndPpLinks…nUrl(), resolvePpLink()))");
        return links;
    }
}
