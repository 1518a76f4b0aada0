/*
 * Encodes iBeacon fields as big-endian byte arrays.
 */
package app.kettle.core

import java.nio.ByteBuffer
import java.util.UUID

/**
 * Big-endian byte forms of the values an iBeacon advertisement carries.
 */
object UnsignedByte {
    /**
     * ByteBuffer is big-endian by default, so the 16 bytes hold the most significant half followed
     * by the least significant half, which is the order of the UUID's string form.
     */
    fun uuidToBytes(uuid: UUID): ByteArray =
        ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()

    /** The low 16 bits of value as two bytes (an iBeacon major or minor). */
    fun intToBytes(value: Int): ByteArray = byteArrayOf((value shr 8).toByte(), value.toByte())
}
