package com.brinelio.kettle.core.model.dto

import core.YearBucketing
import com.brinelio.kettle.common.model.DemographicProfile
import kotlinx.serialization.Serializable

@Serializable
class DemographicProfileDto(
  val timestamp: Long,
  val birthYear: Int?,
  val aggregatedBirthYear: Int?,
  val gender: Int?
) {
  companion object {
    fun from(demographicProfile: DemographicProfile): DemographicProfileDto {
      // A null birth year leaves aggregatedBirthYear null. Otherwise the year goes to a
      // YearBucketing index, moves down to the start of its 5-year bucket and converts back,
      // while the raw year is still sent.
      val bucketed = demographicProfile.birthYear?.let { birthYear ->
        val yearIndex = YearBucketing.toYearIndex(birthYear)
        val bucketStart = YearBucketing.bucketStart(yearIndex, 5)
        YearBucketing.fromYearIndex(bucketStart)
      }
      return DemographicProfileDto(
        timestamp = demographicProfile.timestamp,
        birthYear = demographicProfile.birthYear,
        aggregatedBirthYear = bucketed,
        gender = demographicProfile.gender?.numericValue
      )
    }
  }
}
