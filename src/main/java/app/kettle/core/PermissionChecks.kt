/*
 * Answers whether the app holds given runtime permissions, both as Context extensions and through
 * the PermissionChecks object, which forwards each call with the context as an argument. On
 * Android versions older than the one that introduced a permission, the version-gated checks
 * return true without asking the system.
 */
package app.kettle.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Only API 29 and above checks the permission, and both the API 28 branch and the branch below it
 * return true.
 */
fun Context.hasActivityRecognition(): Boolean =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        true
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        hasPermission("android.permission.ACTIVITY_RECOGNITION")
    } else {
        true
    }

fun Context.hasPermission(
    permission: String,
): Boolean = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Below API 29 this returns true without any check.
 */
fun Context.hasBackgroundLocation(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        hasPermission("android.permission.ACCESS_BACKGROUND_LOCATION")
    } else {
        true
    }

fun Context.hasFineLocation(): Boolean = hasPermission("android.permission.ACCESS_FINE_LOCATION")

/** The checks above, called with the context as an argument. */
object PermissionChecks {
    fun hasActivityRecognition(context: Context): Boolean = context.hasActivityRecognition()

    fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)

    fun hasBackgroundLocation(context: Context): Boolean = context.hasBackgroundLocation()

    fun hasFineLocation(context: Context): Boolean = context.hasFineLocation()
}
