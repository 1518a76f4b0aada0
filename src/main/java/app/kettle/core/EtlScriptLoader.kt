/*
 * Sends the ETL input of a time range to the location aggregation endpoint and reports success
 * through a callback. The configuration decides whether anything is sent.
 */
package app.kettle.core

import com.brinelio.kettle.core.model.dto.ETLInputDto

/**
 * Loads the ETL input (the stored activities and locations of a time range) into the location
 * aggregation store: one POST of the input as JSON, when aggregation is enabled.
 */
class EtlScriptLoader private constructor() {
    companion object : LazySingleton<EtlScriptLoader>({ EtlScriptLoader() })

    /** onFinished gets true when the store accepted the input. */
    fun runEtl(input: ETLInputDto, onFinished: (Boolean) -> Unit) {
        val aggregation = ConfigManager.get().configuration.aggregation
        val url = if (aggregation.enabled) Endpoint.LOCATION_AGGREGATION.getUrl(aggregation.url) else null
        // When aggregation is disabled, or getUrl yields no URL, false is reported and no request
        // is made.
        if (url == null) {
            onFinished(false)
            return
        }
        val json = JsonHelper.encode(ETLInputDto.serializer(), input)
        // onFinished runs on the calling thread after sendPost returns; any outcome but SUCCESS
        // counts as false.
        onFinished(NetworkRequests.sendPost(url, json).responseStatus == Outcome.SUCCESS)
    }
}
