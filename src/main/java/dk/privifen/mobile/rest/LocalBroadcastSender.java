/*
 * Posts in-process local broadcasts that tell the app its access token has expired or become
 * invalid.
 */
package dk.privifen.mobile.rest;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

public final class LocalBroadcastSender {

    private final Context context;

    private final Logger logger;

    public LocalBroadcastSender(Context context) {
        this.context = context;
        this.logger = LoggerFactory.instance.getLogger(LocalBroadcastSender.class);
    }

    /**
     * Each broadcast is an Intent with only an action string and no extras, so receivers must
     * register for exp_token or invalid_token exactly.
     */
    private void sendBroadcast(String action) {
        // Print log
        logger.error("sendingBroadcast with action " + action);

        // Local broadcast
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(action);
        localBroadcastManager.sendBroadcast(intent);
    }

    public final void notifyExpiredToken() {
        sendBroadcast("exp_token");
    }

    public final void notifyInvalidToken() {
        sendBroadcast("invalid_token");
    }
}
