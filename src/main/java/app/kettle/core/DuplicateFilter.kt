/*
 * Filters BLE scan results in two ways: isUniquePacket keeps a bounded set of exact
 * address-plus-record bytes, and isDuplicate keeps device addresses in an expiring cache. Before
 * Android O, the cache also sets the scan speed: an empty cache raises it, and cache removals
 * lower it unless the "lowerFreq" marker entry remains.
 */
package app.kettle.core

import android.os.Build
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.nio.ByteBuffer
import java.util.HashSet
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class DuplicateFilter {
    /**
     * Buffers compare by their remaining bytes, so identical address and record content counts as
     * one packet.
     */
    private val seenPackets = HashSet<ByteBuffer>()
    private lateinit var detectedPackets: Cache<String, Long>
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    init {
        // 5% of 180 seconds, rounded up
        val cleanUpPeriod = 180 * 0.05
        // Runs cleanUp every ceil(9.0) = 9 seconds, so expired entries are evicted and the
        // listener fires even without cache reads.
        scheduler.scheduleAtFixedRate(
            { detectedPackets.cleanUp() },
            Math.ceil(cleanUpPeriod).toLong(),
            Math.ceil(cleanUpPeriod).toLong(),
            TimeUnit.SECONDS
        )
        // Only key presence matters, and values are always 0L. Entries expire the configured
        // period after writing, capped at 500.
        detectedPackets = CacheBuilder.newBuilder()
            .maximumSize(500)
            .expireAfterWrite(
                ConfigManager.get().configuration.beacon.default.duplicatePeriodMillis,
                TimeUnit.MILLISECONDS
            )
            .removalListener<String, Long> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    lowerScanFrequency()
                }
            }
            .softValues()
            .build<String, Long>()
    }

    fun clearSeen() {
        seenPackets.clear()
    }

    fun isUniquePacket(bluetoothScanResult: BleScanResult): Boolean {
        val deviceIdBytes = bluetoothScanResult.device.address.toByteArray(Charsets.US_ASCII)
        val scannedBytes = bluetoothScanResult.scanRecord.bytes

        val idAndScannedBytes = ByteBuffer.allocate(deviceIdBytes.size + scannedBytes.size)
            .apply {
                put(deviceIdBytes)
                put(scannedBytes)
                // Sets the position back to 0 so equals and hashCode see all bytes.
                rewind()
            }

        // At 1000 entries the set stops growing until clearSeen, and new packets still count as
        // unique.
        return when (seenPackets.size) {
            // At 1000 stored packets, only check without adding
            1000 -> !seenPackets.contains(idAndScannedBytes)
            else -> seenPackets.add(idAndScannedBytes)
        }
    }

    fun isDuplicate(bluetoothScanResult: BleScanResult): Boolean {
        val previousResultTime = detectedPackets.getIfPresent(
            bluetoothScanResult.device.address
        )
        // The emptiness check runs before the marker is written, and the marker then delays
        // lowering until it expires.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            raiseScanFrequency()
            detectedPackets.put("lowerFreq", 0L)
        }

        if (previousResultTime != null) {
            return true
        } else {
            // A known address is never rewritten, so its duplicate window starts at the first
            // sighting.
            detectedPackets.put(bluetoothScanResult.device.address, 0L)
        }
        return false
    }

    private fun lowerScanFrequency() {
        if (detectedPackets.getIfPresent("lowerFreq") == null) {
            KettleLogger.logInfo("DPD", "Lowering scan frequency")
            BeaconScanManager.get().startScan(
                ConfigManager.get().configuration.beacon.scanPeriodMillis,
                ConfigManager.get().configuration.beacon.scanBetweenPeriodMillis
            )
        }
    }

    private fun raiseScanFrequency() {
        if (detectedPackets.size() == 0L) {
            KettleLogger.logInfo("DPD", "Raising scan frequency")
            BeaconScanManager.get().startScan(
                ConfigManager.get().configuration.beacon.priorityScanPeriodMillis,
                ConfigManager.get().configuration.beacon.priorityScanBetweenPeriodMillis
            )
        }
    }

    companion object
}
