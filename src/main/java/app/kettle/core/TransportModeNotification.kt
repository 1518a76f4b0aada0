/*
 * Builds a low-importance notification announcing transport mode inference, once per instance,
 * from the SDK's application context. The notification property's initializer runs
 * buildNotification, which also stores the system NotificationManager and the app icon. On Android
 * O and later it registers the channel first.
 */
package app.kettle.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.brinelio.kettle.core.api.KettleSdk

class TransportModeNotification(private val notificationId: Int) {
    private var contentIntent: PendingIntent? = null
    private var notificationManager: NotificationManager? = null

    /**
     * Must stay declared after notificationManager, because initializers run in declaration order
     * and a later "= null" initializer would overwrite the manager set here.
     */
    val notification: Notification = buildNotification(
        KettleSdk.getInstance().context, "Transport Mode Inference", "Predicting current transport mode..."
    )

    companion object {
        // Shared by all instances; each build rewrites it with the same application icon.
        private var smallIconResId = 0
    }

    private fun buildNotification(context: Context, title: String, text: String): Notification {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The app's own icon, as the SDK's other notification shows; a notification needs one.
        smallIconResId = context.applicationInfo.icon

        // Notification channels exist only from API 26, so older devices use the channel-less
        // builder.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "com.brinelio.mmi.inference.notif"
            val channelName = "Mobility Mode Inference"
            val description = "Notification delivered when your current transport mode is being inferred."
            val importance = NotificationManager.IMPORTANCE_LOW

            val channel: NotificationChannel = NotificationChannel(channelId, channelName, importance)
            channel.description = description

            val builder = NotificationBuilders.newBuilder(context, channelId)
            // Creating a channel whose ID already exists does not add a duplicate.
            notificationManager?.createNotificationChannel(channel)

            builder.setSmallIcon(smallIconResId)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build()
        } else {
            Notification.Builder(context)
                .setSmallIcon(smallIconResId)
                .setContentTitle(title)
                .setContentText(text)
                .build()
        }
    }
}
