/*
 * Creates an H3Indexer only when the device lists one of three ARM ABIs and the location
 * configuration has h3Enabled; in every other case h3Client stays null, so callers must check it.
 * The decision is made once, in init, from the configuration as it reads at construction. The
 * companion supplies the instance through LazySingleton with the private constructor.
 */
package app.kettle.core

import android.content.Context
import android.os.Build

class H3Setup private constructor(private val context: Context) {

    var h3Client: H3Indexer? = null
        private set

    init {
        val abis = arrayOf("arm64-v8a", "armeabi", "armeabi-v7a")
        val deviceAbis = Build.SUPPORTED_ABIS
        var isAbiSupported = false
        // log every supported abi, not only the first match
        for (abi in abis) {
            if (deviceAbis.contains(abi)) {
                KettleLogger.logDebugRemote("H3", "Abi $abi is supported")
                isAbiSupported = true
            }
        }
        if (isAbiSupported) {
            if (ConfigManager.get().configuration.location.h3Enabled) {
                // A constructor that throws an Exception leaves h3Client null instead of failing
                // the creation of H3Setup.
                h3Client = try {
                    H3Indexer()
                } catch (e: Exception) {
                    null
                }
            } else {
                KettleLogger.logInfoRemote("H3", "Abi supported - Skipping h3 initialization due to configuration")
            }
        } else {
            KettleLogger.logVerboseRemote("H3", "Abi not supported - Skipping h3 initialization")
        }
    }

    companion object : LazySingleton<H3Setup>(::H3Setup)
}
