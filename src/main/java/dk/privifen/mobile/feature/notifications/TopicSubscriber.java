/*
 * Manages Firebase Cloud Messaging topic subscriptions for a bike, the current trip and the
 * current user. Each topic name is saved in NotificationTopicStorage so it can be unsubscribed
 * later. Names are a fixed prefix plus an id, so trip 42 becomes "trip_42". Trip and user
 * subscriptions first unsubscribe the stored topic of the same kind, so a new one replaces the
 * old; subscribeToBikeStatus does not do this. Storage is updated as soon as a subscribe request
 * is issued, and the request's outcome is only logged.
 */
package dk.privifen.mobile.feature.notifications;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class TopicSubscriber {
    private final Logger logger;

    private final NotificationTopicStorage topicStorage;

    public TopicSubscriber(NotificationTopicStorage notificationTopicStorage) {
        Intrinsics.checkParameterIsNotNull(notificationTopicStorage, "notificationTopicStorage");
        this.topicStorage = notificationTopicStorage;
        this.logger = LoggerFactory.Companion.create(TopicSubscriber.class);
    }

    public final void subscribeToBikeStatus(String tabletImei) {
        Intrinsics.checkParameterIsNotNull(tabletImei, "tabletImei");
        // The id is appended to "bikes_", so "123" gives "bikes_123"; the id must be non-null.
        String bikeTopic = "bikes_" + tabletImei;
        logger.debug("subscribeToBikeStatus " + bikeTopic, new Object[0]);
        // The listener runs when the request completes and only logs success or failure; a failed
        // subscribe is not retried and is still stored below.
        FirebaseMessaging.getInstance().subscribeToTopic(bikeTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                String result = it.isSuccessful() ? "Success" : "Failure";
                logger.info("subscribeToBikeStatus topic " + bikeTopic + " result " + result);
            }
        });
        // The topic is stored right away rather than on completion, so a later unsubscribe targets
        // it even if the subscribe is still pending or has failed.
        topicStorage.setBikeTopic(bikeTopic);
    }

    public final void unsubscribeFromBikeStatus() {
        // With nothing stored, this is the bare "bikes_" prefix, and that is the topic
        // unsubscribed.
        String bikeTopic = topicStorage.getBikeTopic();
        logger.info("unsubscribeFromTopic " + bikeTopic);
        // The unsubscribe result is not observed, and the stored name is not cleared.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(bikeTopic);
    }

    public final void subscribeToTrip(long tripId) {
        // Drops the previously stored trip topic before adding the new one; on the first call this
        // targets the bare "trip_" prefix.
        unsubscribeFromTrip();
        // The numeric id is appended directly, so tripId 42 gives "trip_42".
        String tripTopic = "trip_" + tripId;
        FirebaseMessaging.getInstance().subscribeToTopic(tripTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                String result = it.isSuccessful() ? "Success" : "Failure";
                logger.info("subscribeToTrip topic " + tripTopic + " result " + result);
            }
        });
        // Saved right after the request is issued, so the next subscribeToTrip or
        // unsubscribeFromTrip acts on this topic.
        topicStorage.setTripTopic(tripTopic);
    }

    public final void unsubscribeFromTrip() {
        String bikeTopic = topicStorage.getTripTopic();
        logger.info("unsubscribeFromTopic " + bikeTopic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(bikeTopic);
    }


    public final void subscribeToUser(long userId) {
        // Same replace-then-subscribe order as subscribeToTrip, so a new user topic displaces the
        // old one.
        unsubscribeFromUser();
        String userTopic = "user_" + userId;
        FirebaseMessaging.getInstance().subscribeToTopic(userTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                String result = it.isSuccessful() ? "Success" : "Failure";
                logger.info("subscribeToUser topic " + userTopic + " result " + result);
            }
        });
        topicStorage.setUserTopic(userTopic);
    }

    /**
     * The stored name is left in place, so calling this again unsubscribes from the same topic a
     * second time.
     */
    public final void unsubscribeFromUser() {
        String userTopic = topicStorage.getUserTopic();
        logger.info("unsubscribeFromTopic " + userTopic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(userTopic);
    }

}
