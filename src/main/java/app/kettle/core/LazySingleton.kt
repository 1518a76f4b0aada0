package app.kettle.core

import android.content.Context
import com.brinelio.kettle.core.api.KettleSdk

abstract class LazySingleton<T : Any>(creator: (Context) -> T) {
  @Volatile private var value: T? = null
  private var creator: ((Context) -> T)? = creator

  open fun get() = getOrCreate(KettleSdk.getInstance().context)

  fun getInstance() = get()

  /** True once the instance exists; asking does not create it. */
  fun isCreated() = value != null
  
  // Double-checked creation; the creator is released once the instance exists
  open fun getOrCreate(context: Context): T {
    // value is volatile, so this unlocked read sees an instance published by another thread.
    value?.let { return it }
    val created = synchronized(this) {
      value?.let { return@synchronized it }
      // Only the first caller's context is used; dropping creator releases what it captured.
      creator!!(context)
                             .also { value = it }
                             .also { creator = null }
    }
    return created
  }
}
