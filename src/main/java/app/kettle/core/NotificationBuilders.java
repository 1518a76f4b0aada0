/*
 * Creates a Notification.Builder for a context and channel id; that constructor needs API level 26
 * or higher.
 */
package app.kettle.core;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
