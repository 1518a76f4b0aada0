package app.kettle.core

import android.content.Context
import com.google.common.cache.CacheBuilder
import java.util.concurrent.TimeUnit

/**
 * Maps Beacon MAC addresses to their Eddystone TLM packets.
 */
class EddystoneTelemetryCache private constructor(context: Context) {
	companion object: LazySingleton<EddystoneTelemetryCache>({
		EddystoneTelemetryCache(it)
	})

	/**
	 * Holds at most 200 packets, and Guava evicts entries beyond that. There is one entry per MAC
	 * string, so a newer packet replaces the older one. Scan-result lookups use device.address, so
	 * keys must match that format.
	 */
	private val cache = CacheBuilder.newBuilder().maximumSize(200).expireAfterWrite(5, TimeUnit.MINUTES).softValues().build<String, TlmPacket>()

	/**
	 * Finds the TLM packet for a beacon.
	 * @param beaconPacket The beacon.
	 * @return The TLM packet, or null if it doesn't exist.
	 */
	fun findTelemetry(beaconPacket: Beacon) = cache.getIfPresent(beaconPacket.macAddress)

	/**
	 * Caches the TLM packet for a beacon.
	 * @param eddystoneTelemetryPacket The TLM packet.
	 */
	fun cacheTelemetry(eddystoneTelemetryPacket: TlmPacket) = cache.put(eddystoneTelemetryPacket.macAddress, eddystoneTelemetryPacket)

	/**
	 * Checks if a beacon with the scan result has a TLM packet cached.
	 * @param bluetoothScanResult The scan result.
	 * @return True if the beacon has a TLM packet cached, false otherwise.
	 */
	fun hasTelemetry(bluetoothScanResult: BleScanResult) = cache.getIfPresent(bluetoothScanResult.device.address) != null
}
