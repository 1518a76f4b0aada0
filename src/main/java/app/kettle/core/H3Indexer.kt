/*
 * Maps a latitude and longitude to an H3 cell at the configured resolution and returns it as an
 * H3Dto. The DTO holds the cell's string and numeric forms, its resolution class and its pentagon
 * flag. The result is null when the native library failed to load or any step throws.
 */
package app.kettle.core

import com.brinelio.kettle.core.model.dto.H3Dto
import com.uber.h3core.H3Core

class H3Indexer {
    private var h3: H3Core? = null

    init {
        try {
            System.loadLibrary("h3-java")
            h3 = H3Core.newInstance()
        } catch (e: UnsatisfiedLinkError) {
            // native library unavailable: indexing stays disabled
        }
    }

    fun indexLocation(lat: Double, lng: Double): H3Dto? {
        // If loading failed in init, h3 stayed null and every call returns null.
        val lib = h3 ?: return null
        return try {
            val h3Resolution = ConfigManager.getInstance().configuration.location.h3Resolution
            // Resolutions outside H3's 0..15 range fall back to 10; for example, a configured -1
            // or 16 yields 10, while 7 is used as is.
            val resolution = if (h3Resolution < 0 || h3Resolution > 15) {
                10
            } else {
                h3Resolution
            }

            val index = lib.latLngToCellAddress(lat, lng, resolution)
            H3Dto(
                    index,
                    lib.stringToH3(index),
                    if (lib.isResClassIII(index)) 3 else 2,
                    lib.isPentagon(index),
            )
        } catch (e: Exception) {
            null
        }
    }
}
