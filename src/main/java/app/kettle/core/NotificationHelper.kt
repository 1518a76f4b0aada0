/*
 * Builds the ongoing notification used for foreground work and registers the low-importance
 * channel it is posted to. createNotificationChannel must run before the notification is posted on
 * API 26+, and both use the same channel id. The title and text come from saved prefs, or from the
 * configured location defaults when no pref is set.
 */
package app.kettle.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brinelio.kettle.core.api.KettleSdk

object NotificationHelper {
    /**
     * Throws if the package's own ApplicationInfo cannot be read; its icon is used as the small
     * icon.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun createForegroundNotification(context: Context): Notification {
        // Values saved under fg_title and fg_text take precedence; a missing key yields null,
        // which selects the configured default.
        val fgTitle = KettleSdk.getInstance().getPrefs().getString("fg_title", null)
        val fgText = KettleSdk.getInstance().getPrefs().getString("fg_text", null)

        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Tapping the notification opens this deep link in a new task, clearing any existing task.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kettle://home.example"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This channel id must match the one created in createNotificationChannel, or the
        // notification is not posted on API 26+.
        return NotificationCompat.Builder(context, "kettle_notification_channel")
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(fgTitle ?: ConfigManager.getInstance().configuration.location.foregroundContentTitle)
                .setContentText(fgText ?: ConfigManager.getInstance().configuration.location.foregroundContentText)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build()
    }

    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26, so older versions skip this step, and
        // NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Low importance makes the notification silent.
            val notificationChannel =
                    NotificationChannel("kettle_notification_channel", "Kettle Notifications", NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
