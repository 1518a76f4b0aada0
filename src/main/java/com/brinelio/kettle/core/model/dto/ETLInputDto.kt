/*
 * Serializable payload bundling activity and location inputs; each list defaults to empty when
 * absent.
 */
package com.brinelio.kettle.core.model.dto

import kotlinx.serialization.Serializable

@Serializable
data class ETLInputDto(
  val activities: List<ETLActivityInputDto> = emptyList(),
  val locations: List<ETLLocationInputDto> = emptyList()
) {
  companion object
}
