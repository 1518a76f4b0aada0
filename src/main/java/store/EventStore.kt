package store

import android.content.Context

/**
 * The device information store of one SDK instance, built on the application context it serves.
 */
class EventStore(val context: Context)
