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
      // YearBucketing index, shifts 5 steps and converts back, while the raw year is still sent.
      val bucketed = demographicProfile.birthYear?.let { birthYear ->
        val yearIndex = YearBucketing.toYearIndex(birthYear)
        val shifted = YearBucketing.shift(yearIndex, 5)
        YearBucketing.fromYearIndex(shifted)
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
