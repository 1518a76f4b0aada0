/*
 * An immutable telemetry reading for one device, built by EddystoneParser and stored in
 * EddystoneTelemetryCache.
 */
package app.kettle.core

/**
 * timestamp is copied from BleScanResult.timestampNanos.
 */
data class TlmPacket(
  val macAddress: String,
  val timestamp: Long,
  val temperature: Float,
  val batteryMilliVolts: Int,
) {
  /**
   * The timestamp is left out of this text form.
   */
  override fun toString(): String =
    "{ macAddress: $macAddress, temperature: $temperature, batteryMilliVolts: $batteryMilliVolts"
}
