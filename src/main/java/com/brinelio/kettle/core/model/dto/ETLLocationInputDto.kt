/*
 * Builds a kotlinx-serializable record from an EtlLocation: the from factory copies coordinates
 * and horizontal accuracy, formats the timestamp as a UTC string, and fills absent vertical
 * accuracy or speed with -1.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.EtlLocation
import app.kettle.core.TimeUtils
import kotlinx.serialization.Serializable
import java.util.Date
import java.util.UUID

@Serializable
data class ETLLocationInputDto(
    val id: String,
    val timestamp: String,
    val latitude: Double,
    val longitude: Double,
    val hacc: Float,
    // -1 marks an accuracy or speed the location did not report
    val vacc: Float = -1f,
    val speed: Float = -1f
) {
    companion object {
        /**
         * Date(Long) reads location.timestamp as epoch milliseconds, and each call draws a new
         * random UUID, so converting the same location twice gives two DTOs with different ids.
         */
        fun from(location: EtlLocation): ETLLocationInputDto {
            return ETLLocationInputDto(
                id = UUID.randomUUID().toString(),
                timestamp = TimeUtils.formatUtc(Date(location.timestamp)),
                latitude = location.latitude,
                longitude = location.longitude,
                hacc = location.horizontalAccuracy,
                vacc = location.verticalAccuracy ?: -1f,
                speed = location.speed ?: -1f
            )
        }
    }
}
