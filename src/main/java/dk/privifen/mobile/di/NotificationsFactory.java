/*
 * Supplies a TopicSubscriber by passing a NotificationTopicStorage from its provider to
 * ServiceModule.provideDataPushManager on each get call, and throws if the result is null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.notifications.NotificationTopicStorage;
import dk.privifen.mobile.feature.notifications.TopicSubscriber;
import javax.inject.Provider;

public final class NotificationsFactory implements Factory<TopicSubscriber> {
    private final ServiceModule module;
    /**
     * The single source of dependencies. It is called once per get, just before the module method.
     */
    private final Provider<NotificationTopicStorage> provider;

    public NotificationsFactory(ServiceModule module, Provider<NotificationTopicStorage> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static NotificationsFactory create(ServiceModule module, Provider<NotificationTopicStorage> provider) {
        return new NotificationsFactory(module, provider);
    }

    @Override
    public TopicSubscriber get() {
        TopicSubscriber provideDataPushManager = this.module.provideDataPushManager(this.provider.get());
        // Throws NullPointerException instead of letting a null from the module be injected.
        Preconditions.checkNotNull(provideDataPushManager, "Cannot return null from a non-@Nullable @Provides method");
        return (TopicSubscriber) provideDataPushManager;
    }
}
