package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

/**
 * The remote SDK configuration. Every section has a default, so an empty JSON object decodes to
 * the default configuration; Configuration(false) is the same with the SDK switched off.
 */
@Serializable
data class Configuration(
    val sdkEnabled: Boolean = true,
    val privacyConfig: PrivacyConfiguration = PrivacyConfiguration(),
    val configConfig: ConfigConfig = ConfigConfig(),
    val upload: UploadConfiguration = UploadConfiguration(),
    val customEvent: CustomEventConfiguration = CustomEventConfiguration(),
    val appMetric: AppMetricConfiguration = AppMetricConfiguration(),
    val demographicProfile: DemographicProfileConfiguration = DemographicProfileConfiguration(),
    val aggregation: LocationAggregationConfiguration = LocationAggregationConfiguration(),
    val activityTransition: ActivityTransitionConfiguration = ActivityTransitionConfiguration(),
    val etl: EtlConfiguration = EtlConfiguration(),
    val beacon: BeaconConfiguration = BeaconConfiguration(),
    val location: LocationConfiguration = LocationConfiguration(),
    val locationProfile: LocationProfileConfiguration = LocationProfileConfiguration(),
    val wifi: WifiConfiguration = WifiConfiguration(),
    val mmi: MMIConfiguration = MMIConfiguration(),
    val sustainability: SustainabilityConfiguration = SustainabilityConfiguration(),
    val schedules: List<ScheduleTimeConfiguration>? = null,
)

/** Where metric events go; null uses the endpoint's default path. */
@Serializable
data class AppMetricConfiguration(val url: String? = null)

/** Where the demographic profile goes; null uses the endpoint's default path. */
@Serializable
data class DemographicProfileConfiguration(val url: String? = null)

/** How long the ETL tables keep their rows; 1,209,600,000 ms is 14 days. */
@Serializable
data class EtlConfiguration(val purgePeriodMillis: Long = 14L * 24L * 60L * 60L * 1000L)
