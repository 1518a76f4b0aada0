/*
 * Gives Java and Kotlin callers static access to KettlePublicApi through @JvmStatic companion
 * members, holding no state of its own. Each method forwards to KettlePublicApi, turning
 * ProviderType and ConsentType arrays into lists of their value before the call. Lists read back
 * are turned into those enums again.
 */
package app.consent

import android.content.Context

import app.config.KettleConfig

import com.brinelio.kettle.core.api.KettlePublicApi

import consent.ConsentType
import consent.ProviderType

import java.net.MalformedURLException
import java.security.NoSuchAlgorithmException

import org.json.JSONException

/**
 * Fachada estática sobre o KettlePublicApi.
 */
abstract class KettleFacade {
    companion object {
        @JvmStatic
        fun initialize(kettleConfig: KettleConfig, applicationContext: Context) {
            KettlePublicApi.initialize(kettleConfig, applicationContext)
        }

        @JvmStatic
        fun setExternalId(externalId: String?) {
            KettlePublicApi.externalId = externalId
        }

        @JvmStatic
        fun setPushToken(pushToken: String?) {
            KettlePublicApi.pushToken = pushToken
        }

        @JvmStatic
        val identifier: String
            get() = KettlePublicApi.identifier

        @JvmStatic
        @Throws(JSONException::class)
        fun start(modules: Array<ProviderType>) {
            // Each provider becomes its value, keeping the array's order and any duplicates.
            KettlePublicApi.start(modules.map { it.value })
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun stop(modules: Array<ProviderType>?) {
            // A null array is passed on as null, not as an empty list, so KettlePublicApi decides
            // what a null stop means.
            KettlePublicApi.stop(modules?.map { it.value })
        }

        @JvmStatic
        val isStarted: Boolean
            get() = KettlePublicApi.started

        @JvmStatic
        val enabledProviders: List<ProviderType>
            get() = KettlePublicApi.enabledProviders.mapNotNull {
                when (it) {
                    ProviderType.LOCATION.value -> ProviderType.LOCATION
                    ProviderType.BLUETOOTH.value -> ProviderType.BLUETOOTH
                    ProviderType.ACTIVITY.value -> ProviderType.ACTIVITY
                    else -> null
                }
            }

        @JvmStatic
        @JvmOverloads
        fun grantConsents(consents: Array<ConsentType>, onFinished: (Boolean) -> Unit = {}) {
            KettlePublicApi.grant(consents.map { it.value }, onFinished)
        }

        @JvmStatic
        @JvmOverloads
        fun revokeConsents(consents: Array<ConsentType>, onFinished: (Boolean) -> Unit = {}) {
            KettlePublicApi.revoke(consents.map { it.value }, onFinished)
        }

        @JvmStatic
        val grantedConsents: List<ConsentType>
            get() = KettlePublicApi.grantedConsents.mapNotNull {
                when (it) {
                    ConsentType.SURVEYS.value -> ConsentType.SURVEYS
                    ConsentType.ANALYTICS.value -> ConsentType.ANALYTICS
                    ConsentType.CAMPAIGNS.value -> ConsentType.CAMPAIGNS
                    ConsentType.ADS.value -> ConsentType.ADS
                    else -> null
                }
            }

        @JvmStatic
        fun setMetadata(type: String, customJson: String) {
            KettlePublicApi.setMetadata(type, customJson)
        }

        @JvmStatic
        fun addCustomEvent(type: String, customJson: String) {
            KettlePublicApi.addCustomEvent(type, customJson)
        }

        @JvmStatic
        fun deleteCollectedData(onFinished: (Boolean) -> Unit) {
            KettlePublicApi.deleteCollectedData(onFinished)
        }

        @JvmStatic
        val privacyDashboard: String
            @Throws(MalformedURLException::class, NoSuchAlgorithmException::class, JSONException::class)
            get() = KettlePublicApi.getPrivacyDashboard()
    }
}
