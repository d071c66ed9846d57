/*
 * Obtains a NotificationTopicStorage from AppProvidersModule.provideTopicPreferences, with no
 * other inputs, and refuses a null result.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.notifications.NotificationTopicStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dependency injection factory for the AppProvidersModule, providing the notification topic storage.
 */
public final class NotificationsFactory2 implements Factory<NotificationTopicStorage> {
  private final AppProvidersModule module;

  public NotificationsFactory2(AppProvidersModule module) {
    this.module = module;
  }

  public static NotificationsFactory2 create(AppProvidersModule module) {
    return new NotificationsFactory2(module);
  }

  @Override
  public NotificationTopicStorage get() {
    // The module method takes no arguments, so only the module is stored. Each get() call asks the
    // module again.
    NotificationTopicStorage topicPreferences = module.provideTopicPreferences();
    // A null value from the module raises NullPointerException with this message.
    Preconditions.checkNotNull(topicPreferences, "Cannot return null from a non-@Nullable @Provides method");
    return topicPreferences;
  }
}
